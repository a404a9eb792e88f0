/*
 * Shows a stored insured record: the relation, the guardian and child names, both ID numbers
 * masked with '*', and, when the record has a policy id, the end date and the policy number.
 * onCreate finishes the host activity if there is no current user. onCreateView inflates the
 * layout and onViewCreated binds the row fields and the claim button. showInsuredInfo writes into
 * those bound fields, so it works only after onViewCreated has run.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

/**
 * 投保详情页面
 */
public class TaiKangInsuredDetailFragment extends Fragment {

    private SettingItemView relationItem = null;

    private SettingItemView parentNameItem = null;

    private SettingItemView parentIdcardItem = null;

    private SettingItemView kidNameItem = null;

    private SettingItemView kidIdcardItem = null;

    private SettingItemView hurtItem = null;

    private SettingItemView insuranceNumberItem = null;

    private View insuredInfoLayout = null;

    private View detailInfoLayout = null;

    private User user = null;

    /**
     * Keeps the text before the first space, splits it on '-' and joins the first three parts with
     * the localized year, month and day units. Input shaped like "A-B-C time" gives A, year unit,
     * B, month unit, C, day unit. On any failure, such as null input or fewer than three parts,
     * the input comes back unchanged.
     */
    private String formatDate(String dateStr) {
        String result = dateStr;
        try {
            String datePart = dateStr.split(" ")[0];
            String[] parts = datePart.split("-");
            StringBuffer buffer = new StringBuffer();
            buffer.append(parts[0]).append(getString(R.string.year_china));
            buffer.append(parts[1]).append(getString(R.string.month_china));
            buffer.append(parts[2]).append(getString(R.string.day_china));
            result = buffer.toString();
        } catch (Exception exception) {
            // ignore
        }
        return result;
    }

    /**
     * 理赔
     */
    final void onCompensateClick() {
        // The account string is copied to the clipboard before the help screen opens, so it is
        // ready to paste there.
        copyHotlineToClipboard(getActivity());
        Intent intent = new Intent(getActivity(), InsuranceCompensateHelpAcitivity.class);
        getActivity().startActivity(intent);
        ActivityTransitionUtil.overrideTransition(getActivity(), R.anim.push_left_acc, 0);
    }

    /**
     * 复制客服帐号到剪切板
     */
    public static void copyHotlineToClipboard(Context context) {
        // Uses the older android.text ClipboardManager and replaces whatever the clipboard held
        // with a fixed account string.
        ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        m.setText("taikangonline");
    }

    private void bindViews(View view) {
        relationItem = (SettingItemView) view.findViewById(R.id.body_relation);
        parentNameItem = (SettingItemView) view.findViewById(R.id.body_family_name);
        parentIdcardItem = (SettingItemView) view.findViewById(R.id.body_family_idcard);
        kidNameItem = (SettingItemView) view.findViewById(R.id.body_name);
        kidIdcardItem = (SettingItemView) view.findViewById(R.id.body_info_idcard);
        hurtItem = (SettingItemView) view.findViewById(R.id.body_insurance_hurt);
        insuranceNumberItem = (SettingItemView) view.findViewById(R.id.body_insurance_number);

        insuredInfoLayout = view.findViewById(R.id.insured_info_layout);
        detailInfoLayout = view.findViewById(R.id.insure_detail_info_layout);
    }

    /**
     * Returns an empty string when the record has no start time; otherwise it puts the formatted
     * end time into the insure_end_time template.
     */
    private String buildEndTimeText(TaiKangInsuredInfo insuredInfo) {
        String endDate = "";
        if (!TextUtils.isEmpty(insuredInfo.getInsstarttime())) {
            endDate = String.format(getString(R.string.insure_end_time), formatDate(insuredInfo.getInsendtime()));
        }
        return endDate;
    }

    public void showInsuredInfo(TaiKangInsuredInfo insuredInfo) {
        // The detail section is made visible on every call, whatever the record holds.
        detailInfoLayout.setVisibility(View.VISIBLE);

        relationItem.setContent(insuredInfo.getParent());
        parentNameItem.setContent(insuredInfo.getParentName());
        // Both ID numbers go through maskText with '*' before they are shown; the names are shown
        // as they are.
        parentIdcardItem.setContent(CommonUtils.maskText(insuredInfo.getParentIdcard(), '*'));
        kidNameItem.setContent(insuredInfo.getKidname());
        kidIdcardItem.setContent(CommonUtils.maskText(insuredInfo.getKididcard(), '*'));

        // A record without a policy id hides the whole policy section, leaving the end-date and
        // number rows unset.
        if (TextUtils.isEmpty(insuredInfo.getInsid())) {
            insuredInfoLayout.setVisibility(View.GONE);
        } else {
            insuredInfoLayout.setVisibility(View.VISIBLE);
            hurtItem.setContent(buildEndTimeText(insuredInfo));
            insuranceNumberItem.setContent(insuredInfo.getInsid());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = WatchApplication.getCurrentUser();
        // The host activity is asked to finish; user stays null in that case.
        if (user == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.taikang_insured_detail_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        Button applyCompenstateBtn = (Button) view.findViewById(R.id.apply_compenstate_btn);
        // The claim button is wired here, after bindViews, to a listener that receives this
        // fragment.
        applyCompenstateBtn.setOnClickListener(new InsuredDetailRefreshClickListener(this));
    }
}

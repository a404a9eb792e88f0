/*
 * Read-only view of an enrolled policy. showInfo fills the rows from an info object and masks the
 * ID numbers, and it shows the policy section only when a policy id is present. openHelp copies a
 * fixed account string to the clipboard, then opens the compensation help screen with a slide-in
 * transition. The fragment asks its activity to finish when there is no current user.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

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
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.activity.insurance.InsuranceCompensateHelpAcitivity;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

/**
 * 太康保险详情页面
 */
public class TaiKangInsuredAntilostDetailFragment extends Fragment {

    private SettingItemView relationItem = null;
    private SettingItemView familyNameItem = null;
    private SettingItemView familyIdCardItem = null;
    private SettingItemView nameItem = null;
    private SettingItemView idCardItem = null;
    private SettingItemView insuranceHurtItem = null;
    private SettingItemView insuranceNumberItem = null;
    private View insuredInfoLayout = null;
    private View detailInfoLayout = null;
    private User user = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = WatchApplication.getCurrentUser();
        // finish() does not stop this fragment at once, so view creation may still run; user is
        // not read again in the shown code.
        if (user == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taikang_insured_antilost_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        Button applyCompenstateBtn = (Button) view.findViewById(R.id.apply_compenstate_btn);
        // bindViews sets every field that showInfo writes to, so showInfo must not be called
        // before the view exists.
        applyCompenstateBtn.setOnClickListener(new DetailRefreshClickListener(this));
    }

    private void bindViews(View view) {
        relationItem = (SettingItemView) view.findViewById(R.id.body_relation);
        familyNameItem = (SettingItemView) view.findViewById(R.id.body_family_name);
        familyIdCardItem = (SettingItemView) view.findViewById(R.id.body_family_idcard);
        nameItem = (SettingItemView) view.findViewById(R.id.body_name);
        idCardItem = (SettingItemView) view.findViewById(R.id.body_info_idcard);
        insuranceHurtItem = (SettingItemView) view.findViewById(R.id.body_insurance_hurt);
        insuranceNumberItem = (SettingItemView) view.findViewById(R.id.body_insurance_number);
        insuredInfoLayout = view.findViewById(R.id.insured_info_layout);
        detailInfoLayout = view.findViewById(R.id.insure_detail_info_layout);
    }

    /**
     * Returns empty text when there is no start time; otherwise it puts the formatted end time
     * into the insure_end_time template.
     */
    private String getInsureTimeText(TaiKangInsuredAntilostInfo info) {
        if (!TextUtils.isEmpty(info.getInsstarttime())) {
            return String.format(getString(R.string.insure_end_time), formatDate(info.getInsendtime()));
        } else {
            return "";
        }
    }

    /**
     * Takes the part before the first space, splits it on '-', and joins the three parts with the
     * localized year, month and day suffixes, keeping leading zeros. If this fails, for example on
     * null or fewer than three parts, the input is returned unchanged.
     */
    private String formatDate(String insendtime) {
        try {
            String[] time = insendtime.split(" ");
            String time0 = time[0];
            String[] t = time0.split("-");
            StringBuffer buffer = new StringBuffer();
            buffer.append(t[0]).append(getString(R.string.year_china)).append(t[1]).append(getString(R.string.month_china)).append(t[2]).append(getString(R.string.day_china));
            insendtime = buffer.toString();
        } catch (Exception e) {
        }
        return insendtime;
    }

    public void showInfo(TaiKangInsuredAntilostInfo info) {
        detailInfoLayout.setVisibility(View.VISIBLE);
        relationItem.setContent(info.getParent());
        familyNameItem.setContent(info.getParentName());
        // ID numbers go through CommonUtils.mask with '*' before display; the relation and name
        // rows show raw values.
        familyIdCardItem.setContent(CommonUtils.mask(info.getParentIdcard(), '*'));
        nameItem.setContent(info.getKidname());
        idCardItem.setContent(CommonUtils.mask(info.getKididcard(), '*'));
        // With no policy id, the whole policy section is hidden and its rows are not filled.
        if (TextUtils.isEmpty(info.getInsid())) {
            insuredInfoLayout.setVisibility(View.GONE);
        } else {
            insuredInfoLayout.setVisibility(View.VISIBLE);
            insuranceHurtItem.setContent(getInsureTimeText(info));
            insuranceNumberItem.setContent(info.getInsid());
        }
    }

    /**
     * Copies to the clipboard before leaving; the transition override follows startActivity so it
     * applies to that launch.
     */
    final void openHelp() {
        copyOnlineAccount(getActivity());
        Intent intnet = new Intent(getActivity(), InsuranceCompensateHelpAcitivity.class);
        getActivity().startActivity(intnet);
        ActivityTransitionUtil.overrideTransition(getActivity(), R.anim.push_left_acc, 0);
    }

    /**
     * Static so other screens can call it; it replaces whatever text the clipboard held.
     */
    public static void copyOnlineAccount(Context context) {
        ClipboardManager mClipboardManger = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        mClipboardManger.setText("taikangonline");
    }
}

/*
 * Collects the guardian and child details needed to enroll the current device in anti-loss
 * insurance, checks that every row is filled, and submits them as one request. onCreate closes the
 * screen when there is no current user; otherwise it inflates the form, and initViews attaches a
 * click listener to each SettingItemView row and pre-fills rows from cached info. validateInput,
 * buildRequest and executeRequest form the submit path. buildRequest also copies the field values
 * into insuredInfo, which onActivateSuccess marks active and broadcasts once handleSubmitResult
 * sees a success code. submitTask is shared state that keeps at most one request running, and
 * onDestroy cancels it.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.InsurePrivacyView;
import com.qihoo360.antilostwatch.ui.activity.insurance.ProvincePicker;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.SimpleResponse;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureParams;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

public class InsuranceAntilostOpenAcitivty extends ScrollerBaseUIActivity {

    /**
     * Root of the inflated form; every row is looked up under it, so it must exist before
     * initViews runs.
     */
    protected View contentView = null;
    protected SettingItemView relationItem = null;
    protected SettingItemView familyNameItem = null;
    protected SettingItemView familyIdCardItem = null;
    protected SettingItemView familyPhoneItem = null;
    protected SettingItemView familyEmailItem = null;
    protected SettingItemView nameItem = null;
    protected SettingItemView idCardItem = null;
    protected SettingItemView addressItem = null;
    /**
     * Set in onCreate only after the user check, so it stays null when the screen finishes early.
     */
    InputMethodManager inputMethodManager;
    /**
     * The single in-flight submission: executeRequest replaces it only when it is not RUNNING, and
     * onDestroy cancels it if it still is.
     */
    protected AsyncRequestTask submitTask = null;
    protected LoadingDialog loadingDialog = null;
    protected User user = null;
    /**
     * Holds the values from the most recent buildRequest call, so whatever onActivateSuccess
     * broadcasts matches what was last submitted.
     */
    protected TaiKangInsuredAntilostInfo insuredInfo = new TaiKangInsuredAntilostInfo();
    protected Handler handler = new Handler();
    private TextView chooseInsureTitle = null;
    protected InsurePrivacyView privacyView = null;
    protected Button openInsuranceButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a current user there is no device id for the request or the cache lookup, so the
        // screen closes before inflating anything and the view fields stay null.
        super.onCreate(savedInstanceState);
        setTitleText(R.string.insure_antilost_title);
        initTitleBar();
        user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The layout id comes from an overridable hook, so a subclass can supply another form; it
        // must still contain every id that initViews looks up.
        contentView = getLayoutInflater().inflate(getContentLayoutId(), null);
        addMainView(contentView);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task still RUNNING is cancelled; a finished or never-started task needs no
        // cleanup.
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel2(true);
        }
    }

    /**
     * Overridable hook for the form layout used by onCreate.
     */
    protected int getContentLayoutId() {
        return R.layout.taikang_insured_antilost_open_layout;
    }

    private void initViews() {
        relationItem = (SettingItemView) contentView.findViewById(R.id.body_relation);
        familyNameItem = (SettingItemView) contentView.findViewById(R.id.body_family_name);
        familyIdCardItem = (SettingItemView) contentView.findViewById(R.id.body_family_idcard);
        familyPhoneItem = (SettingItemView) contentView.findViewById(R.id.body_family_phone_number);
        familyEmailItem = (SettingItemView) contentView.findViewById(R.id.body_family_email);
        // Starts the phone row with the number stored in preferences; fillInsuredInfo runs later
        // and may replace it with the cached value.
        familyPhoneItem.setContent(WatchApplication.getPreferences().getPhoneNumber());
        relationItem.setSummary(R.string.insured_identity_introduce);
        familyEmailItem.setSummary(R.string.insured_email_introduce);
        nameItem = (SettingItemView) contentView.findViewById(R.id.body_name);
        idCardItem = (SettingItemView) contentView.findViewById(R.id.body_info_idcard);
        addressItem = (SettingItemView) contentView.findViewById(R.id.body_family_address);
        idCardItem.setSummary(R.string.where_find_boby_idcard_introduce);
        bindRelationListener();
        bindFieldListeners();

        // These lookups use the activity's findViewById, which searches the whole window rather
        // than only contentView.
        chooseInsureTitle = (TextView) findViewById(R.id.choose_insure_title);
        chooseInsureTitle.setText(Html.fromHtml(getString(R.string.insurance_service_beneficiary_title)));
        privacyView = (InsurePrivacyView) findViewById(R.id.privacy_layout);
        privacyView.setPrivacyText(Html.fromHtml(getString(R.string.insure_antilost_privacy)));
        // The agreement box starts checked, so the agreement test in validateInput passes unless
        // the user unchecks it.
        privacyView.setCheckbox(true);
        openInsuranceButton = (Button) contentView.findViewById(R.id.open_insurance_btn);
        openInsuranceButton.setOnClickListener(new OpenSubmitClickListener(this));
        // Runs last, so cached values overwrite defaults set above, such as the phone number from
        // preferences.
        fillInsuredInfo();
    }

    /**
     * Pre-fills five rows from this user's cached info; relation, email and address are never
     * filled here. A null result or any exception leaves the form as it is, so a missing or broken
     * cache only means the user types everything.
     */
    private void fillInsuredInfo() {
        try {
            TaiKangDoctorInfo taiKangDoctorInfo = InsuranceCacheUtil.loadDoctorInfo(user.getId());
            if (taiKangDoctorInfo != null) {
                familyNameItem.setContent(taiKangDoctorInfo.getParentName());
                familyIdCardItem.setContent(taiKangDoctorInfo.getParentIdcard());
                familyPhoneItem.setContent(taiKangDoctorInfo.getParentphone());
                nameItem.setContent(taiKangDoctorInfo.getKidname());
                idCardItem.setContent(taiKangDoctorInfo.getKididcard());
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Overridable so a subclass can attach a different way of picking the relation.
     */
    protected void bindRelationListener() {
        relationItem.setOnClickListener(new RelationshipPickerClickListener(this));
    }

    /**
     * Builds a single-choice list with one row per entry in last; every row whose text equals
     * checkText gets the check-on icon and the others get check-off. A null checkText marks no
     * row, and an empty array yields a dialog with only a title.
     */
    protected void showRelationDialog(final String[] last,
            final String checkText) {
        final CustomDialog d = new CustomDialog(context);
        // Divider params: full width, height from menu_item_line_width, inset by the same margin
        // on both sides.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(
                        R.dimen.menu_item_line_width));
        int margin = context.getResources().getDimensionPixelSize(
                R.dimen.menu_item_padding_horizontal);
        p.setMargins(margin, 0, margin, 0);
        View r = layoutInflater.inflate(R.layout.layout_dialog_root, null);
        LinearLayout root = (LinearLayout) r.findViewById(R.id.view_root);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < last.length; i++) {
            String item = last[i];
            View item_view = layoutInflater.inflate(
                    R.layout.layout_choice_relation_dialog_item, null);
            // Each row gets its own listener from the overridable factory, and the listener is
            // given the dialog.
            item_view.setOnClickListener(createDialogItemListener(d));
            ((TextView) item_view.findViewById(R.id.text)).setText(item);

            ImageView icon = (ImageView) item_view.findViewById(R.id.state);
            if (item.equals(checkText)) {
                icon.setImageResource(R.drawable.icon_validity_check_on);
            } else {
                icon.setImageResource(R.drawable.icon_validity_check_off);
            }

            root.addView(item_view);
            // With 3 entries, rows 0 and 1 get the middle background and a divider after them, and
            // row 2 gets the bottom background with no divider, giving 3 rows and 2 dividers.
            if (i < last.length - 1) {
                root.addView(layoutInflater.inflate(R.layout.menu_item_line_margin, null), p);
                item_view.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);
            } else {
                item_view.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
            }
        }

        d.setTitle(R.string.choose_relationship_dialog_title);
        d.setBodyView(r);
        d.show();
    }

    protected View.OnClickListener createDialogItemListener(final CustomDialog d) {
        return new DialogItemClickListener(this, d);
    }

    /**
     * Each row gets its own listener instance holding this activity; the listener's class decides
     * what the row's tap does.
     */
    protected void bindFieldListeners() {
        familyIdCardItem.setOnClickListener(new IdCardClickListener(this));
        familyNameItem.setOnClickListener(new FamilyNameClickListener(this));
        familyEmailItem.setOnClickListener(new EmailClickListener(this));
        nameItem.setOnClickListener(new AntilostFormOwner(this));
        idCardItem.setOnClickListener(new FamilyIdCardClickListener(this));
        familyPhoneItem.setOnClickListener(new OpenClickListener(this));
        addressItem.setOnClickListener(new OpenRefreshClickListener(this));
    }

    /**
     * Pre-fills the editor with the phone row's current text and passes FamilyPhoneConfirmListener
     * to the dialog's OK button.
     */
    final void showPhoneNumberDialog() {
        EditText editText = createPhoneEditText(
                R.string.body_famliy_phone_number_hint, familyPhoneItem.getContent(), 12);
        showEditDialog(R.string.body_famliy_phone_number_title, editText,
                new FamilyPhoneConfirmListener(this));
    }

    /**
     * Each create*EditText helper inflates a layout for one kind of input, so input type and
     * limits come from that layout. Each then sets the hint and the current text and places the
     * cursor after the text.
     */
    protected EditText createNameEditText(int hint, String content, int length) {
        EditText editText = (EditText) layoutInflater.inflate(
                R.layout.edit_username_layput, null);
        editText.setHint(hint);
        editText.setText(content);
        moveCursorToEnd(editText);
        return editText;
    }

    protected EditText createEmailEditText(int hint, String content, int length) {
        EditText editText = (EditText) layoutInflater.inflate(
                R.layout.edit_email_layput, null);
        editText.setHint(hint);
        editText.setText(content);
        moveCursorToEnd(editText);
        return editText;
    }

    protected EditText createIdCardEditText(int hint, String content) {
        EditText editText = (EditText) layoutInflater.inflate(
                R.layout.edit_idcard_layput, null);
        editText.setHint(hint);
        editText.setText(content);
        moveCursorToEnd(editText);
        return editText;
    }

    protected EditText createPhoneEditText(int hint, String content, int length) {
        EditText editText = (EditText) layoutInflater.inflate(
                R.layout.edit_phone_number_layput, null);
        editText.setHint(hint);
        editText.setText(content);
        moveCursorToEnd(editText);
        return editText;
    }

    /**
     * Putting the selection at the text length makes typing append; with empty text the cursor
     * sits at 0.
     */
    private void moveCursorToEnd(EditText editText) {
        Editable text = editText.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * Hosts any editor view in a dialog. The show and dismiss listeners each receive the editor,
     * OK receives the caller's listener together with the dialog and editor, and Cancel receives
     * the dialog.
     */
    protected void showEditDialog(int title, View editText,
            final ConfirmListener listener) {
        final CustomDialog inputDialog = new CustomDialog(context);
        inputDialog.setTitle(title);
        inputDialog.setContentView(editText);
        inputDialog.setOnShowListener(new KeyboardShowListener(this, editText));
        inputDialog.setPositiveButton(R.string.ok, new DialogButtonClickListener(this, listener,
                inputDialog, editText), R.style.dialog_button_default);
        inputDialog
                .setNegativeButton(R.string.cancel, new CloseDialogListener(this, inputDialog),
                        R.style.dialog_button_default);
        inputDialog
                .setOnDismissListener(new HideKeyboardOnDismissListener(this, editText));
        inputDialog.show();
    }

    /**
     * Shows a province picker in a dialog; the OK listener is given both the picker and the
     * dialog, so it can read the choice and close the dialog.
     */
    protected void showAddressDialog() {
        final CustomDialog provicePickerDialog = new CustomDialog(context);
        final ProvincePicker provincePicker = new ProvincePicker(context);
        provicePickerDialog.setPositiveButton(R.string.ok, new SetContentClickListener(this, provincePicker,
                provicePickerDialog), R.style.dialog_button_default);
        provicePickerDialog.setNegativeButton(R.string.cancel, new DismissDialogListener(this,
                provicePickerDialog), R.style.dialog_button_default);
        provicePickerDialog.setTitle(R.string.body_info_address);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centers the picker inside the fixed body area.
        layoutParams.gravity = Gravity.CENTER;
        provicePickerDialog.setFixBodyView(provincePicker.getView(), layoutParams);
        provicePickerDialog.show();
    }

    /**
     * Reads each row once into the request parameters and mirrors the same values into
     * insuredInfo, so a new field must be added in both places. device_id and the info's uid both
     * come from the user id. Empty rows are not checked here; validateInput is what rejects them.
     */
    protected InsureRequest buildRequest() {
        InsureParams params = new InsureParams();
        params.putParam("device_id", user.getId());
        params.putParam("parent", relationItem.getContent());
        params.putParam("parent_name", familyNameItem.getContent());
        params.putParam("parent_id", familyIdCardItem.getContent());
        params.putParam("parent_phone", familyPhoneItem.getContent());
        params.putParam("parent_email", familyEmailItem.getContent());
        params.putParam("kid_name", nameItem.getContent());
        params.putParam("kid_id", idCardItem.getContent());
        params.putParam("kid_province", addressItem.getContent());
        // Fixed type code sent with every request from this form.
        params.putParam("ins_type", "FD");
        insuredInfo.setUid(user.getId());
        insuredInfo.setParent(relationItem.getContent());
        insuredInfo.setParentName(familyNameItem.getContent());
        insuredInfo.setParentphone(familyPhoneItem.getContent());
        insuredInfo.setParentIdcard(familyIdCardItem.getContent());
        insuredInfo.setParentEmail(familyEmailItem.getContent());
        insuredInfo.setKidname(nameItem.getContent());
        insuredInfo.setKididcard(idCardItem.getContent());
        insuredInfo.setKidProvince(addressItem.getContent());
        return params;
    }

    /**
     * Checks the rows in screen order and stops at the first empty one, showing only that row's
     * message. For example, with name and address both empty, only the name message appears. The
     * agreement box is checked last, so it is reported only when every row is filled.
     */
    protected boolean validateInput() {
        if (TextUtils.isEmpty(relationItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_realation_for_me_not_empty);
            return false;
        }

        if (TextUtils.isEmpty(familyNameItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_famliy_name_hint);
            return false;
        }

        if (TextUtils.isEmpty(familyIdCardItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_famliy_idcard_hint);
            return false;
        }

        if (TextUtils.isEmpty(familyPhoneItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_famliy_phone_number_hint);
            return false;
        }

        if (TextUtils.isEmpty(familyEmailItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_famliy_emdail_hint);
            return false;
        }

        if (TextUtils.isEmpty(nameItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_info_name_hint);
            return false;
        }

        if (TextUtils.isEmpty(idCardItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_info_idcard_hint);
            return false;
        }

        if (TextUtils.isEmpty(addressItem.getContent())) {
            ToastUtil.showToastById(context, R.string.body_info_address_empty_tip);
            return false;
        }

        if (privacyView.isAgreed() == false) {
            ToastUtil.showToastById(context, R.string.choose_open_insure_antilost_tip);
            return false;
        }

        return true;
    }

    /**
     * Forwards the code and message to ErrorHandler with a fixed last argument.
     */
    protected void showError(int errcode, String errMsg) {
        ErrorHandler.showErrorCode(context, errcode, errMsg, 2);
    }

    /**
     * A call made while the previous task is RUNNING is dropped, which absorbs repeated taps; a
     * task in any other state is replaced. The listener is set before startRequest so no result is
     * missed.
     */
    protected void executeRequest(InsureRequest request) {
        if (submitTask == null || submitTask.getStatus() != AsyncTask.Status.RUNNING) {
            submitTask = new AsyncRequestTask();
            submitTask.setListener(taskListener);
            submitTask.startRequest(request);
        }
    }

    /**
     * Created when the activity is constructed, so it exists before executeRequest can use it.
     */
    protected RequestListener taskListener = new OpenCallback(this);

    /**
     * Empty content and any exception during parsing both show a generic error with code 0. A
     * missing retcode defaults to 1, which counts as failure, and a missing errcode defaults to 0.
     * Only retcode 0 with errcode 100 counts as success. For example, retcode 0 with errcode 5
     * shows the server message with code 0, and retcode 3 with errcode 7 shows it with code 7.
     */
    protected void handleSubmitResult(int status, String content) {
        if (TextUtils.isEmpty(content) == false) {
            SimpleResponse simpleResponse = new SimpleResponse();
            JsonParser jsonParser = new JsonParser(simpleResponse, null);
            try {
                jsonParser.parseJson(content);
                int retcode = simpleResponse.optInt("retcode", 1);
                int errcode = simpleResponse.optInt("errcode", 0);
                if (retcode == 0) {
                    if (errcode == 100) {
                        onActivateSuccess();
                    } else {
                        showError(0, simpleResponse.getString("errmsg"));
                    }
                } else {
                    showError(errcode, simpleResponse.getString("errmsg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError(0, "");
            }
        } else {
            showError(0, "");
        }
    }

    /**
     * Marks insuredInfo with device status 1 before broadcasting it, so receivers see the policy
     * as active; this relies on buildRequest having filled insuredInfo for this submission.
     */
    protected void onActivateSuccess() {
        String msg = getString(R.string.taikang_insured_active_success);
        showSuccessDialog(msg);
        insuredInfo.setDeviceStatus(1);
        TaiKangInsuredAntilostFragment.sendInsureChange(context, insuredInfo);
    }

    /**
     * Not cancelable, so the dialog closes only through its OK button's listener.
     */
    protected void showSuccessDialog(final String msg) {
        final CustomDialog d = new CustomDialog(context);
        d.setMessage(msg);
        d.setTitle(R.string.taikang_insured_active_success_title);
        d.setCancelable(false);
        d.setPositiveButton(R.string.ok, new BackDialogClickListener(this, d),
                R.style.dialog_button_default);
        d.show();
    }

    /**
     * A new dialog is made only when none is showing, so repeated calls do not stack dialogs; any
     * failure to show is ignored.
     */
    protected void showLoading() {
        try {
            if (loadingDialog == null || loadingDialog.isShowing() == false) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage(context.getString(R.string.submit_info_ing));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    protected void hideLoading() {
        try {
            // Dismissal is skipped while the activity is finishing, and any exception is ignored.
            if (isFinishing() == false && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}

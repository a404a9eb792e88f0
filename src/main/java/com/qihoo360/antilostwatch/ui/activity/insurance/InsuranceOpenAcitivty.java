/*
 * Collects the guardian's and the insured elder's details through a form of clickable rows, each
 * opening its own input dialog or picker, and sends them as one insurance activation request.
 * initViews finds the rows, prefills the phone from preferences and then overwrites name, ID and
 * phone rows from a cached profile for the current user id when one exists. validateInput,
 * buildSubmitRequest and startInsureTask supply the submit steps: check every row and the
 * agreement box, copy the rows into request parameters and the shared insuredInfo, and run at most
 * one request at a time. handleResponse turns the reply into either a success dialog plus a
 * broadcast of insuredInfo, or an error message.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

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
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.ErrorHandler;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureParams;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.SimpleResponse;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

public class InsuranceOpenAcitivty extends ScrollerBaseUIActivity {

	/**
	 * 键盘输入管理器
	 */
	InputMethodManager inputMethodManager;
	protected View rootView = null;
	/**
	 * 输入家长信息
	 */
	protected SettingItemView relationView = null, parentNameView = null, parentIdcardView = null, 
			parentPhoneView = null, parentEmailView = null;
	/**
	 * 输入被保人即老人的信息
	 */
	protected SettingItemView kidNameView = null, kidIdcardView = null, kidAddressView = null;
	/**
	 * 在线激活任务
	 */
	protected AsyncRequestTask insureTask = null;
	protected LoadingDialog loadingDialog = null;
	/**
	 * 当前登录的帐号信息
	 */
	protected User user = null;
	
	/**
	 * Filled by buildSubmitRequest and broadcast by onActivateSuccess; the same object is reused,
	 * so each submit overwrites every field the previous one set.
	 */
	protected TaiKangInsuredInfo insuredInfo = new TaiKangInsuredInfo();

	/**
	 * Handler for this activity.
	 */
	protected Handler handler = new Handler();

	/**
	 * 选择投保后，需要选择受益人的友好提示文本
	 */
	private TextView chooseInsureTitle = null;
	/**
	 * 隐私授权协议，以及授权选择框
	 */
	protected InsurePrivacyView privacyView = null;
	/**
	 * 开启投保按钮
	 */
	protected Button openButton = null;

	/**
	 * 网络请求监听器
	 */
	protected RequestListener taskListener = new InsureOpenRequestListener(this);

	/**
	 * Putting the selection at the text length places the caret after any prefilled text, e.g. at
	 * 11 for an 11-character phone number, so typing continues at the end.
	 */
	private void moveCursorToEnd(EditText editText){
		Editable text = editText.getText();
		Selection.setSelection(text, text.length());
	}
	
	private void initViews() {
		relationView = (SettingItemView)rootView.findViewById(R.id.body_relation);
		parentNameView = (SettingItemView)rootView.findViewById(R.id.body_family_name);
		parentIdcardView = (SettingItemView)rootView.findViewById(R.id.body_family_idcard);
		parentPhoneView = (SettingItemView)rootView.findViewById(R.id.body_family_phone_number);
		parentEmailView = (SettingItemView)rootView.findViewById(R.id.body_family_email);
		// This value can still be replaced, because loadInsuredInfo runs at the end of initViews
		// and sets the phone row from the cache.
		parentPhoneView.setContent(WatchApplication.getPreferences().getPhoneNumber());
		
		relationView.setSummary(R.string.insured_identity_introduce);
		parentEmailView.setSummary(R.string.insured_email_introduce);

		kidNameView = (SettingItemView)rootView.findViewById(R.id.body_name);
		kidIdcardView = (SettingItemView)rootView.findViewById(R.id.body_info_idcard);
		kidAddressView = (SettingItemView)rootView.findViewById(R.id.body_family_address);
		kidIdcardView.setSummary(R.string.where_find_boby_idcard_introduce);
				
		bindRelationClick();
		bindFieldClicks();

        // Found through the activity's findViewById rather than rootView, unlike the form rows
        // above.
        chooseInsureTitle = (TextView)findViewById(R.id.choose_insure_title);
        chooseInsureTitle.setText(Html.fromHtml(getString(R.string.insurance_service_beneficiary_title)));
        privacyView = (InsurePrivacyView)findViewById(R.id.privacy_layout);
        privacyView.setPrivacyText(Html.fromHtml(getString(R.string.insurance_privacy)));
        // The agreement starts checked, so the last check in validateInput passes unless the user
        // clears the box.
        privacyView.setCheckbox(true);
        
		openButton = (Button)rootView.findViewById(R.id.open_insurance_btn);
		openButton.setOnClickListener(new InsuranceOpenSubmitClickListener(this));
		// Runs last so cached values win over the phone number prefilled above.
		loadInsuredInfo();
	}

	/**
	 * Fills five rows from the cached profile for the current user id; relation, email and address
	 * are left untouched. A null profile changes nothing, and any exception while loading or
	 * setting is swallowed, so a missing or broken cache does not stop the screen from opening.
	 */
	private void loadInsuredInfo(){
		try {
			TaiKangDoctorInfo doctorInfo = InsuranceCacheUtil.loadDoctorInfo(user.getId());
			if(doctorInfo != null){
				parentNameView.setContent(doctorInfo.getParentName());
				parentIdcardView.setContent(doctorInfo.getParentIdcard());
				parentPhoneView.setContent(doctorInfo.getParentphone());
				kidNameView.setContent(doctorInfo.getKidname());
				kidIdcardView.setContent(doctorInfo.getKididcard());
			}
		}catch(Exception e){
			
		}
	}
	
    /**
     * The phone dialog starts with the row's current content; ParentPhoneDialogListener receives
     * the confirmed input.
     */
    final void showPhoneDialog() {
        EditText et = createPhoneEditText(R.string.body_famliy_phone_number_hint, parentPhoneView.getContent(), 12);
        showInputDialog(R.string.body_famliy_phone_number_title, et, new ParentPhoneDialogListener(this));
    }

	/**
	 * 获取布局
	 * @return 布局
	 */
	protected int getContentLayoutId() {
		return R.layout.taikang_insured_open_layout;
	}

	/**
	 * 创建与父母关系选择按钮的监听器
	 * @param dialog 关系选择对话框
	 * @return 选择按钮监听器
	 */
	protected View.OnClickListener createChoiceListener(CustomDialog dialog) {
		// Every row of the relation dialog gets its own listener, each holding the same dialog
		// that contains the rows.
		return new PickerItemClickListener(this, dialog);
	}
	
	/**
	 * Each call inflates a new EditText from its own layout, so no dialog reuses another's field,
	 * then sets the hint and starting text with the caret after it; the username, ID card and
	 * email factories below follow the same steps.
	 */
	protected EditText createPhoneEditText(int hintResId, String text, int maxLength){
		EditText editText = (EditText)inflater.inflate(R.layout.edit_phone_number_layput, null);
		editText.setHint(hintResId);
		editText.setText(text);
		moveCursorToEnd(editText);
		return editText;
	}
	
	/**
	 * A new dialog is built on every call; the same inputView is handed to the show, confirm and
	 * dismiss listeners so all three work on the one field, while Cancel only dismisses.
	 */
	protected void showInputDialog(int titleResId, View inputView, InputConfirmCallback inputBack){
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(titleResId);
		dialog.setContentView(inputView);
		dialog.setOnShowListener(new DialogShowSoftInputListener(this, inputView));
		dialog.setPositiveButton(R.string.ok, new ConfirmClickListener(this, inputBack, dialog, inputView),
				R.style.dialog_button_default);
		dialog.setNegativeButton(R.string.cancel, new DismissClickListener(this, dialog),
				R.style.dialog_button_default);
    	dialog.setOnDismissListener(new DialogDismissHideInputListener(this, inputView));
		dialog.show();
	}

	/**
	 * Success needs retcode 0 and errcode 100; a missing retcode defaults to 1 and a missing
	 * errcode to 0, so a reply lacking them counts as failure. Example: retcode 0 with errcode 7
	 * shows errmsg under code 0, while retcode 3 with errcode 7 passes 7 to the error handler. An
	 * empty reply or any exception shows code 0 with empty text.
	 */
	protected void handleResponse(int requestType, String response){
		if(TextUtils.isEmpty(response)){
			showErrorMessage(0, "");
			return;
		}
		SimpleResponse body = new SimpleResponse();
		JsonParser parser = new JsonParser(body, null);
		try{
			parser.parseJson(response);
			int retcode = body.optInt("retcode", 1);
			int errcode = body.optInt("errcode", 0);
			if(retcode == 0) {
				if(errcode == 100) {
					onActivateSuccess();
				} else {
					showErrorMessage(0, body.getString("errmsg"));
				}
			} else {
				showErrorMessage(errcode, body.getString("errmsg"));
			}
		}catch(Exception e){
			e.printStackTrace();
			showErrorMessage(0, "");
		}
	}
	
	/**
	 * Allows one request at a time: while the previous task is RUNNING a new request is dropped,
	 * not queued. A finished or pending task is discarded and replaced by a new one wired to
	 * taskListener.
	 */
	protected void startInsureTask(InsureRequest task){
		if(insureTask != null) {
			if(insureTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			} else {
				insureTask = null;
			}
		}
		insureTask = new AsyncRequestTask();
		insureTask.setListener(taskListener);
		insureTask.startRequest(task);
	}

	/**
	 * Builds one row per item and marks with the "on" icon every item equal to activeItem, none if
	 * it matches nothing. Example with three items: rows 0 and 1 get the middle background and a
	 * divider after them, row 2 gets the bottom background and no divider. An empty array gives a
	 * dialog with only a title.
	 */
	protected void showRelationDialog(String[] items, String activeItem){
		CustomDialog dialog = new CustomDialog(activity);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources()
						.getDimensionPixelSize(R.dimen.menu_item_line_width));
		int margin = activity.getResources().getDimensionPixelSize(
				R.dimen.menu_item_padding_horizontal);
		lp.setMargins(margin, 0, margin, 0);

		final View dialogView = inflater.inflate(
				R.layout.layout_dialog_root, null);
		final LinearLayout viewRoot = (LinearLayout)dialogView.findViewById(R.id.view_root);
		viewRoot.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < items.length; ++i) {
			final View item = inflater.inflate(
					R.layout.layout_choice_relation_dialog_item, null);
			item.setOnClickListener(createChoiceListener(dialog));

			TextView tv = (TextView) item.findViewById(R.id.text);
			tv.setText(items[i]);
			ImageView state = (ImageView) item.findViewById(R.id.state);
			if (items[i].equals(activeItem)) {
				state.setImageResource(R.drawable.icon_validity_check_on);
			} else {
				state.setImageResource(R.drawable.icon_validity_check_off);
			}

			viewRoot.addView(item);
			if (i < items.length - 1) {
				viewRoot.addView(inflater.inflate(R.layout.menu_item_line_margin, null), lp);
				item.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);
			} else {
				item.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
			}
		}

		dialog.setTitle(R.string.choose_relationship_dialog_title);
		dialog.setBodyView(dialogView);
		dialog.show();
	}
	
	protected EditText createUsernameEditText(int hintResId, String text, int maxLength){
		EditText editText = (EditText)inflater.inflate(R.layout.edit_username_layput, null);
		editText.setHint(hintResId);
		editText.setText(text);
		moveCursorToEnd(editText);
		return editText;
	}

	/**
	 * Checks the eight rows in screen order and stops at the first empty one, so only that row's
	 * toast appears; the agreement box is checked last. Returns true only when all eight rows are
	 * non-empty and the box is checked. Only emptiness is tested here, not format.
	 */
	protected boolean validateInput(){
		boolean isValid = false;
		if(TextUtils.isEmpty(relationView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_realation_for_me_not_empty);
		}else if(TextUtils.isEmpty(parentNameView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_famliy_name_hint);
		}else if(TextUtils.isEmpty(parentIdcardView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_famliy_idcard_hint);
		}else if(TextUtils.isEmpty(parentPhoneView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_famliy_phone_number_hint);
		}else if(TextUtils.isEmpty(parentEmailView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_famliy_emdail_hint);
		}else if(TextUtils.isEmpty(kidNameView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_info_name_hint);
		}else if(TextUtils.isEmpty(kidIdcardView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_info_idcard_hint);
		}else if(TextUtils.isEmpty(kidAddressView.getContent())){
			ToastUtil.showToastById(activity, R.string.body_info_address_empty_tip);
		}else if(!privacyView.isAgreed()){
			ToastUtil.showToastById(activity, R.string.choose_open_insure_tip);
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Binds the seven remaining editable rows, each to a listener holding this activity; the
	 * relation row is bound separately in bindRelationClick.
	 */
	protected void bindFieldClicks() {
		parentIdcardView.setOnClickListener(new IdCardClickListener(this));
		parentNameView.setOnClickListener(new FamilyNameClickListener(this));
		parentEmailView.setOnClickListener(new EmailClickListener(this));
		kidNameView.setOnClickListener(new BabyNameClickListener(this));
		kidIdcardView.setOnClickListener(new OpenIdCardClickListener(this));
		parentPhoneView.setOnClickListener(new InsuranceOpenClickListener(this));
		kidAddressView.setOnClickListener(new InsuranceCancelClickListener(this));
	}

	protected void bindRelationClick(){
		relationView.setOnClickListener(new RelationshipPickListener(this));
	}

	/**
	 * A new ProvincePicker is built for each dialog; OK hands the picker and the dialog to
	 * ProvinceConfirmListener, Cancel only dismisses, and the picker view is set as a fixed body,
	 * full width and centred.
	 */
	protected void showAddressDialog() {
		CustomDialog dialog = new CustomDialog(activity);
		final ProvincePicker pickerView = new ProvincePicker(activity);
		dialog.setPositiveButton(
				R.string.ok,
				new ProvinceConfirmListener(this, pickerView, dialog),
				R.style.dialog_button_default);
		dialog.setNegativeButton(
				R.string.cancel,
				new DismissDialogListener(this, dialog),
				R.style.dialog_button_default);
		dialog.setTitle(R.string.body_info_address);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		dialog.setFixBodyView(pickerView.getView(), params);
		dialog.show();
	}

	protected EditText createIdcardEditText(int defaultHintResId, String defaultText) {
		EditText editText = (EditText)inflater.inflate(R.layout.edit_idcard_layput, null);
		editText.setHint(defaultHintResId);
		editText.setText(defaultText);
		moveCursorToEnd(editText);
		return editText;
	}

	/**
	 * Callers pass 0 when no server code is known, with the fallback text shown through
	 * ErrorHandler.
	 */
	protected void showErrorMessage(int errorCode, String defaultText) {
		ErrorHandler.showErrorCode(activity, errorCode, defaultText, 0);
	}

	protected EditText createEmailEditText(int defaultHintResId, String defaultText, int maxLength) {
		EditText editText = (EditText)inflater.inflate(R.layout.edit_email_layput, null);
		editText.setHint(defaultHintResId);
		editText.setText(defaultText);
		moveCursorToEnd(editText);
		return editText;
	}

	/**
	 * Does not make a second dialog while one is showing. The dialog cannot be cancelled by the
	 * user, so it stays until dismissLoading; any exception while showing is swallowed.
	 */
	protected void showLoading() {
		try {
			if(loadingDialog != null && loadingDialog.isShowing())
				return;
			
			loadingDialog = new LoadingDialog(activity);
			loadingDialog.setMessage(activity.getString(R.string.submit_info_ing));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}catch (Exception e) {
			
		}
	}

	/**
	 * Skipped once the activity is finishing, and errors from dismissing are ignored. The field is
	 * not cleared afterwards, so showLoading relies on isShowing to decide whether to build a new
	 * dialog.
	 */
	protected void dismissLoading() {
		try {
			if(!isFinishing() && loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}catch(Exception e) {
			
		}
	}
	
	/**
	 * Every row's content goes both into a request parameter and into insuredInfo, so the two hold
	 * the same values; the address row feeds kid_province. Only the request is returned, while
	 * insuredInfo is kept for onActivateSuccess.
	 */
	protected InsureRequest buildSubmitRequest(){
		InsureParams request = new InsureParams();
		request.putParam("device_id", user.getId());
		request.putParam("parent", relationView.getContent());
		request.putParam("parent_name", parentNameView.getContent());
		request.putParam("parent_id", parentIdcardView.getContent());
		request.putParam("parent_phone", parentPhoneView.getContent());
		request.putParam("parent_email", parentEmailView.getContent());
		request.putParam("kid_name", kidNameView.getContent());
		request.putParam("kid_id", kidIdcardView.getContent());
		request.putParam("kid_province", kidAddressView.getContent());
		insuredInfo.setUid(user.getId());
		insuredInfo.setParent(relationView.getContent());
		insuredInfo.setParentName(parentNameView.getContent());
		insuredInfo.setParentphone(parentPhoneView.getContent());
		insuredInfo.setParentIdcard(parentIdcardView.getContent());
		insuredInfo.setParentEmail(parentEmailView.getContent());
		insuredInfo.setKidname(kidNameView.getContent());
		insuredInfo.setKididcard(kidIdcardView.getContent());
		insuredInfo.setKidProvince(kidAddressView.getContent());
		return request;
	}

	/**
	 * Device status is set to 1 before sendInsureChange, so receivers of the broadcast get the
	 * activated state.
	 */
	protected void onActivateSuccess(){
		showSuccessDialog(getString(R.string.taikang_insured_active_success));
		insuredInfo.setDeviceStatus(1);
		TaiKangInsuredFragment.sendInsureChange(activity, insuredInfo);
	}

	/**
	 * Not cancellable, so the OK button, whose listener holds this activity and the dialog, is the
	 * only way out.
	 */
	protected void showSuccessDialog(String result){
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setMessage(result);
		dialog.setTitle(R.string.taikang_insured_active_success_title);
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.ok, new DismissAndBackListener(this, dialog),
				R.style.dialog_button_default);
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.insure_title);
		initBaseView();
		
		user = WatchApplication.getCurrentUser();
		// Without a current user the activity finishes before inflating anything, since initViews,
		// loadInsuredInfo and buildSubmitRequest all read user.
		if(user == null) {
			finish();
			return;
		}
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// rootView must exist before initViews, which finds the form rows in it.
		rootView = getLayoutInflater().inflate(getContentLayoutId(), null);
		addMainView(rootView);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a task still RUNNING when the screen is destroyed is cancelled; finished or pending
		// tasks are left alone.
		if(insureTask != null) {
			AsyncTask.Status status = insureTask.getStatus();
			if(status == AsyncTask.Status.RUNNING) {
				insureTask.cancel2(true);
			}
		}
	}
	
}

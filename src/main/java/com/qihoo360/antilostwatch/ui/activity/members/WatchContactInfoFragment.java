/*
 * Edits an existing watch contact or adds a new one. onCreateView reads the launching intent into
 * initial values and seeds the current ones from them; onViewCreated builds the form. Icon, name,
 * phone and group then change through click listeners, activity results, the address-book import
 * and a QR lookup, and each change reruns updateSubmitState, which refreshes the group label and
 * decides whether submit is enabled. Submitting and QR lookup send asynchronous requests. Their
 * JSON replies are handled by handleSubmitResponse and handleQrResult, which close the shared
 * loading dialog before acting.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.members.model.KidInfo;
import com.qihoo360.antilostwatch.ui.activity.members.request.KidInfoRequest;
import com.qihoo360.antilostwatch.ui.activity.members.request.MemberSaveRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

import java.util.ArrayList;
import java.util.List;

public class WatchContactInfoFragment extends Fragment {

	/**
	 * Index of the chosen head icon. It is compared with initialIcon to detect an edit and is sent
	 * as the icon parameter.
	 */
	int currentIcon = 0;
	private String uid;
	private User user;

	private LoadingDialog loadingDialog;
	private SettingItemView headIconItem;
	private ImageView headIcon;
	private TextView nameText;
	private SettingItemView nameItem;
	private SettingItemView phoneItem;
	private SettingItemView groupItem;
	private LinearLayout groupRoot;
	/**
	 * Group code. updateSubmitState shows 0, 1, 2 and -1 as the all, call, watch and none labels,
	 * and -1 always disables submit.
	 */
	int currentGroup;
	/**
	 * name, phone and order hold the intent's values as they were on opening; a non-null order
	 * puts the form in edit mode and is sent as idx.
	 */
	private String name;
	private String phone;
	private String order;
	/**
	 * Current, edited name and number, compared with name and phone in edit mode.
	 */
	String contactName;
	String phoneNumber;
	private MyDBHelper dbHelper;
	private Button submitButton;
	private View helpItem;

	/**
	 * The four request codes let onActivityResult tell apart contact pick, icon choice, group
	 * choice and QR scan results.
	 */
	final private int requestCodeScan = 1001;
	final private int requestCodeIcon = 1002;
	final private int requestCodeGroup = 1003;
	final private int requestCodeQr = 1004;
	private int initialIcon = 0;
	private int initialGroup = -1;
	Context context;
	InputMethodManager inputMethodManager;
	/**
	 * -1 when the intent carries no invite_state.
	 */
	int inviteState = 0;
	String qid;

	/**
	 * Seven large previews indexed by icon; showPreviewIcon clamps any index into 0 to 6 before
	 * using it.
	 */
	private final int[] previewIcons = new int[] { R.drawable.watch_contact_preview_0,
			R.drawable.watch_contact_preview_1, R.drawable.watch_contact_preview_2,
			R.drawable.watch_contact_preview_3, R.drawable.watch_contact_preview_4,
			R.drawable.watch_contact_preview_5, R.drawable.watch_contact_preview_6 };

	RadioButton radioButton;

	/**
	 * Listeners are built once with this fragment and attached to rows in onViewCreated.
	 */
	private View.OnClickListener headIconListener = new ContactIconPickListener(this);
	private View.OnClickListener nameListener = new ContactNameEditListener(this);
	private View.OnClickListener phoneListener = new PhoneEditListener(this);
	private View.OnClickListener groupListener = new OpenGroupClick(this);

	private View.OnClickListener submitListener = new AddMemberClick(this);

	/**
	 * Shows the icon twice, as a small image on the icon row and as a large preview in headIcon.
	 * Out-of-range indices are clamped first, so 9 becomes 6 and -2 becomes 0, while the
	 * currentIcon field itself is left as it was.
	 */
	private void showPreviewIcon(int icon) {
		if (icon < 0) {
			icon = 0;
		} else if (icon > previewIcons.length - 1) {
			icon = previewIcons.length - 1;
		}

		int previewIcon = previewIcons[icon];
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER);

		// The row image uses the same clamped index, so both views always show the same icon.
		image.setImageResource(EnvUtil.getHeadIconRes(icon));
		int padding = context
				.getResources().getDimensionPixelSize(R.dimen.big_list_item_padding);
		image.setPadding(padding, 0, padding, 0);
		headIconItem.setRightLayoutView(image);
		headIconItem.getRightLayout().setVisibility(View.VISIBLE);

		headIcon.setImageResource(previewIcon);
		updateSubmitState();
	}

	/**
	 * Builds a MemberSaveRequest that always carries device_id and icon; name, phone, group and
	 * qid are added only when non-empty, so blank fields are omitted rather than sent empty.
	 */
	final void submitContactInfo(int icon, String name, String phone, String group, String qid,
			String inviteState) {
		showLoading(null);
		ContactSaveCallback callback = new ContactSaveCallback(this, this, uid);

		MemberSaveRequest request = new MemberSaveRequest();

		request.putParam("device_id", uid);
		request.putParam("icon", icon);
		// idx is present only when editing, which identifies the existing entry.
		if (order != null) {
			request.putParam("idx", order);
		}
		if (name != null && name.length() > 0) {
			request.putParam("cor_name", name);
		}

		if (phone != null && phone.length() > 0) {
			request.putParam("phone_number", phone);
		}
		if (group != null && group.length() > 0) {
			request.putParam("group", group);
		}
		if (qid != null && qid.length() > 0) {
			request.putParam("qid", qid);
		}
		// invite_state is sent only alongside a non-empty qid, so without a qid it is dropped even
		// when set.
		if (qid != null && qid.length() > 0) {
			request.putParam("invite_state", inviteState);
		}
		AsyncRequestTask task = new AsyncRequestTask();
		task.setListener(callback);
		task.execute(request);
	}

	/**
	 * Reads the picked contact. The display name is cut to eight characters, and every phone row
	 * for that contact is collected with spaces and dashes stripped. One number goes straight to
	 * setPhone, several open a chooser, and none shows a toast. Any exception, for example missing
	 * contact permission, shows the address-book error toast.
	 */
	private void loadContactFromIntent(Intent data) {
		try {
			Uri uri = data.getData();
			Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				String name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if (name == null) {
					name = "";
				}

				// For example, a ten-character name "ABCDEFGHIJ" becomes "ABCDEFGH".
				if (name.length() > 8) {
					name = name.substring(0, 8);
				}
				List<String> phones = new ArrayList<String>();
				if (cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					// Selects the phone rows whose CONTACT_ID equals the picked contact's _ID.
					Cursor phonesCursor = context
							.getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
											+ contactId, null, null);

					if (phonesCursor != null && phonesCursor.moveToFirst()) {
						while (!phonesCursor.isAfterLast()) {
							String phone = phonesCursor
									.getString(phonesCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (phone != null) {
								// For example, "12-34 56" becomes "123456". Numbers that end up
								// blank are skipped.
								phone = phone.replace(" ", "");
								phone = phone.replace("-", "");
								if (phone.trim().length() > 0) {
									phones.add(phone);
								}
							}
							phonesCursor.moveToNext();
						}

						// The cursor is closed only on this path, after the loop has consumed
						// every row.
						if (!phonesCursor.isClosed()) {
							phonesCursor.close();
						}
					}

				}

				if (phones.size() > 0) {
					if (phones.size() == 1) {
						String phone = phones.get(0);

						setPhone(phone);
					} else {
						showPhoneChooser(name, phones);
					}
				} else {
					ToastUtil.showToastById(context, R.string.no_find_phone_no);
				}
			} else {
				ToastUtil.showToastById(context, R.string.no_find_mobile_phone_right);
			}

		} catch (Exception e) {
			ToastUtil.showToastById(context, R.string.whitelist_error_not_open_addressbook);
			e.printStackTrace();
		}
	}

	/**
	 * Static entry point that forwards a new name to setName.
	 */
	static void updateName(WatchContactInfoFragment fragment, String name) {
		fragment.setName(name);
	}

	/**
	 * Static entry point that forwards a submit reply to handleSubmitResponse.
	 */
	static void onSubmitResponse(WatchContactInfoFragment fragment, String json, String phone) {
		fragment.handleSubmitResponse(json, phone);
	}

	/**
	 * Creates the dialog lazily as non-cancelable and reuses it. A null msg shows the default
	 * loading text, and failures while showing are swallowed.
	 */
	private void showLoading(String msg) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setCancelable(false);
			}
			String newMsg = msg == null ? context.getString(R.string.loading_msg) : msg;
			loadingDialog.setLoadingText(newMsg);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A reply counts as success only when retcode is 0. If parsing throws, isOk stays false and
	 * errCode stays -1, so the generic error for -1 is shown. On success the JSON is cached under
	 * uid, RESULT_OK is set and the screen is left.
	 */
	void handleSubmitResponse(String json, String phone) {
		boolean isOk = false;
		int errCode = -1;
		dismissLoading();
		try {
			JsonResponse parseResult = new JsonResponse();
			JsonParser parser = new JsonParser(parseResult, null);
			parser.parseJson(json);
			isOk = parseResult.getInt("retcode") == 0;
			if (!isOk) {
				errCode = parseResult.getInt("errcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isOk) {
			CacheUtil.saveCachedData(json, uid, 13);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().onBackPressed();
		} else {
			// errcode 2 gets the phone-number message; every other code goes through ErrorHelper's
			// default text.
			if (errCode == 2) {
				ErrorHelper.showErrorResId(context, errCode,
						R.string.watch_contact_phone_number_error);
			} else {
				ErrorHelper.showError(context, errCode);
			}
			// These four codes also close the screen, passing is_need_reload so the caller
			// reloads.
			if (errCode == 181 || errCode == 183 || errCode == 186 || errCode == 187) {
				Intent refreshIntent = new Intent();
				refreshIntent.putExtra("is_need_reload", true);
				getActivity().setResult(Activity.RESULT_OK, refreshIntent);
				getActivity().onBackPressed();
			}
		}
	}

	/**
	 * Lists each number as a radio button whose id is its index in phones, with separators between
	 * buttons. For three numbers the ids are 0, 1 and 2, two separators are added, and only the
	 * last button gets the bottom background.
	 */
	private void showPhoneChooser(String name, final List<String> phones) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogContent = inflater.inflate(R.layout.layout_dialog_root, null);

		LinearLayout root = (LinearLayout) dialogContent.findViewById(R.id.view_root);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(
						R.dimen.menu_item_line_width));
		int horizontalMargin = context.getResources().getDimensionPixelSize(
				R.dimen.menu_item_padding_horizontal);
		lineLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);

		for (int i = 0; i < phones.size(); i++) {
			String p = phones.get(i);
			RadioButton radioButton = new RadioButton(context);
			radioButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
					.getDrawable(R.drawable.selector_radiobutton_ic), null, null, null);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setId(i);
			radioButton.setText(p);
			radioButton.setTextColor(context.getResources().getColor(R.color.text_grey));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimensionPixelSize(R.dimen.dialog_content_text_size));
			radioButton.setOnClickListener(new SelectRadioClick(this));
			root.addView(radioButton);
			if (i < phones.size() - 1) {
				root.addView(LayoutInflater.from(context)
						.inflate(R.layout.menu_item_line_no_margin, null), lineLayoutParams);
				radioButton.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);
			} else {
				radioButton.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
			}

		}

		final CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(R.string.add_contacts);
		dialog.setBodyView(dialogContent);
		dialog.setNegativeButton(R.string.cancel, new CancelDialogFragmentClick(this, dialog),
				R.style.button_default);
		dialog.setPositiveButton(R.string.ok, new PhoneDialogConfirmListener(this, dialog),
				R.style.button_default);
		dialog.show();

	}

	/**
	 * Fetches the ORMLite helper with the application context on first use and caches it in
	 * dbHelper.
	 */
	private MyDBHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = (MyDBHelper) OpenHelperManager.getHelper(context.getApplicationContext(),
					MyDBHelper.class);
		}
		return dbHelper;
	}

	private void setGroup(int type) {
		currentGroup = type;
		updateSubmitState();
	}

	/**
	 * A null name leaves the current name and views unchanged, but the submit state is still
	 * recomputed.
	 */
	void setName(String name) {
		if (name != null) {
			contactName = name;
			nameItem.setContent(contactName);
			nameText.setText(contactName);
		}
		updateSubmitState();
	}

	private void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The length check runs after filtering, so only 2 to 20 characters are accepted. For example,
	 * "+86 10-1234" becomes "+86101234" (9 characters) and is stored, while "a-b" filters to ""
	 * and triggers the too-short toast.
	 */
	final void setPhone(String phone) {
		if (phone != null && phone.length() != 0) {
			phone = filterDigits(phone);
			if (phone.length() < 2) {
				ToastUtil.showToastById(context, R.string.watch_contact_phone_too_short);
			} else if (phone.length() > 20) {
				ToastUtil.showToastById(context, R.string.watch_contact_phone_too_long);
			} else {
				phoneNumber = phone;
				phoneItem.setContent(phoneNumber);
				updateSubmitState();
			}
		} else {
			ToastUtil.showToastById(context, R.string.watch_contact_phone_is_null);
		}
	}

	/**
	 * Keeps digits, plus a '+' only when it is the first character. For example, "+1 2" gives
	 * "+12", but " +12" gives "12" because there the '+' sits at index 1.
	 */
	private String filterDigits(String src) {
		StringBuffer sb = new StringBuffer();
		char temp;
		int length = src.length();
		for (int i = 0; i < length; i++) {
			temp = src.charAt(i);
			if (i == 0 && temp == '+') {
				sb.append(temp);
			} else {
				if (temp >= '0' && temp <= '9') {
					sb.append(temp);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Tests the phone from the launching intent, not the edited number. onViewCreated uses it to
	 * choose between add and edit layouts.
	 */
	final boolean isPhoneEmpty() {
		return phone == null || phone.length() == 0;
	}

	/**
	 * Null name and number become "" first. In add mode (order null) submit needs both to be
	 * non-empty. In edit mode it needs any of icon, name, phone or group to differ from the
	 * initial values, so changing only the icon from 2 to 3 enables it. Group -1 overrides both
	 * cases.
	 */
	private void updateSubmitState() {
		if (contactName == null) {
			contactName = "";
		}
		if (phoneNumber == null) {
			phoneNumber = "";
		}
		// Group codes outside -1 to 2 leave the label unchanged.
		if (currentGroup == 0) {
			groupItem.setContent(context.getString(R.string.watch_contact_group_all));
		} else if (currentGroup == 1) {
			groupItem.setContent(context.getString(R.string.watch_contact_group_call));
		} else if (currentGroup == -1) {
			groupItem.setContent(context.getString(R.string.watch_contact_group_none));
		} else if (currentGroup == 2) {
			groupItem.setContent(context.getString(R.string.watch_contact_group_watch));
		}

		boolean enabled = false;
		if (order == null) {
			enabled = contactName.length() > 0 && phoneNumber.length() > 0;
		} else {
			enabled = initialIcon != currentIcon || !name.equals(contactName)
					|| !phone.equals(phoneNumber) || initialGroup != currentGroup;
		}
		if (currentGroup == -1) {
			enabled = false;
		}
		submitButton.setEnabled(enabled);
	}

	/**
	 * Sends a KidInfoRequest with device_id and, when non-null, the scanned qr text; the loading
	 * dialog stays up until handleQrResult dismisses it.
	 */
	private void submitQrCode(String qr) {
		showLoading((String) null);
		ContactLoadCallback callback = new ContactLoadCallback(this, this);
		FormRequest request = new KidInfoRequest();
		request.putParam("device_id", uid);
		if (qr != null) {
			request.putParam("qr", qr);
		}
		AsyncRequestTask task = new AsyncRequestTask();
		task.setListener(callback);
		task.execute(request);
	}

	final void showAddHelp() {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(R.string.prompt);
		dialog.setMessage(getString(R.string.watch_contact_add_watch_help_content));
		dialog.setNegativeButton(R.string.i_know, new PhoneDialogCancelListener(this, dialog),
				R.style.button_default);
		dialog.show();
	}

	/**
	 * On retcode 0 the reply's kid_name and phone_number fill the form, falling back to the
	 * current values when absent. kid_gender 1 selects icon 6 and anything else icon 5. Parse
	 * failures fall through to the error branch with errCode -1.
	 */
	final void handleQrResult(String json) {
		boolean ok = false;
		int errCode = -1;
		dismissLoading();
		try {
			KidInfo result = new KidInfo();
			JsonParser parser = new JsonParser(result, null);
			parser.parseJson(json);
			ok = result.getInt("retcode") == 0;
			if (ok) {
				String kidName = result.optString("kid_name", contactName);
				String kidPhone = result.optString("phone_number", phoneNumber);
				int gender = result.optInt("kid_gender", 0);
				if (gender == 1) {
					currentIcon = 6;
				} else {
					currentIcon = 5;
				}
				setName(kidName);
				setPhone(kidPhone);
				showPreviewIcon(currentIcon);
				updateSubmitState();
			} else {
				errCode = result.getInt("errcode");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (ok) {
			// After a successful lookup the phone row is locked, so the number from the QR lookup
			// cannot be edited by hand.
			phoneItem.setEnabled(false);
			phoneItem.setArrowVisable(View.INVISIBLE);
		} else {
			// errcode 2 shows the QR-specific message; other codes use ErrorHelper's default text.
			if (errCode == 2) {
				ErrorHelper.showErrorResId(context, errCode,
						R.string.watch_contact_qr_error);
			} else {
				ErrorHelper.showError(context, errCode);
			}
		}
	}

	public WatchContactInfoFragment() {

	}

	/**
	 * The scanner is opened with type 1, and its result returns through onActivityResult under
	 * requestCodeQr.
	 */
	public void startCaptureScan() {
		Intent intent = new Intent(context, CaptureActivity.class);
		intent.putExtra("type", 1);
		startActivityForResult(intent, requestCodeQr);
		ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
	}

	/**
	 * Each branch acts only on RESULT_OK with non-null data. The contact-pick branch also starts
	 * DelayedActivityReadyTask on a new thread whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestCodeScan) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				loadContactFromIntent(data);
			}
			new Thread(new DelayedActivityReadyTask(this)).start();
		} else if (requestCode == requestCodeIcon) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Icon and group fall back to 0 when the extra is missing.
				currentIcon = data.getIntExtra("icon", 0);
				showPreviewIcon(currentIcon);
			}
		} else if (requestCode == requestCodeGroup) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				int type = data.getIntExtra("group", 0);
				setGroup(type);
			}
		} else if (requestCode == requestCodeQr) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String qrCode = data.getStringExtra("qrcode");
				submitQrCode(qrCode);
			}
		}
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is taken from the activity here and is used by every later helper. The user
		// lookup runs only when uid is already set; otherwise, or when no row matches or the query
		// throws, the application's current user is used.
		context = getActivity();
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (uid != null) {
			try {
				user = (User) getDbHelper().getUserDao().queryBuilder().where().eq("id", uid).queryForFirst();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (user == null) {
			user = WatchApplication.getCurrentUser();
		}
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Missing name and phone become "", and the current values are copied from the initial
		// ones. This makes edit mode start with submit disabled until something changes.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			uid = intent.getStringExtra("uid");
			order = intent.getStringExtra("order");
			initialIcon = intent.getIntExtra("icon", 0);
			name = intent.getStringExtra("name");
			phone = intent.getStringExtra("phone");
			initialGroup = intent.getIntExtra("group", -1);
			qid = intent.getStringExtra("qid");
			inviteState = intent.getIntExtra("invite_state", -1);

			if (name == null) {
				name = "";
			}
			if (phone == null) {
				phone = "";
			}
			currentIcon = initialIcon;
			contactName = name;
			phoneNumber = phone;
			currentGroup = initialGroup;
		}
		return inflater.inflate(R.layout.layout_watch_contact_info_frament, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the loading dialog so it does not stay on screen after the view is gone.
		dismissLoading();
	}

	/**
	 * Binds rows and listeners. It relies on user having been set in onCreate. The group row
	 * starts visible only for an admin whose device is type three, though the add/edit branch
	 * below can change that.
	 */
	@Override
	public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
		headIconItem = (SettingItemView) view.findViewById(R.id.layout_headicon);
		headIconItem.setOnClickListener(headIconListener);
		headIcon = (ImageView) view.findViewById(R.id.head_icon);
		nameText = (TextView) view.findViewById(R.id.name_text);
		nameItem = (SettingItemView) view.findViewById(R.id.layout_name);
		nameItem.setOnClickListener(nameListener);
		if (name != null) {
			nameItem.setContent(name);
			nameText.setText(name);
		}

		phoneItem = (SettingItemView) view.findViewById(R.id.layout_phone);

		groupRoot = (LinearLayout) view.findViewById(R.id.layout_group_root);
		groupItem = (SettingItemView) view.findViewById(R.id.layout_group);
		if (user.isAdmin() && DeviceTypeHelper.isTypeThree(user)) {
			groupRoot.setVisibility(View.VISIBLE);
		} else {
			groupRoot.setVisibility(View.GONE);
		}

		View watchView = view.findViewById(R.id.watch_view);
		View topSpace = view.findViewById(R.id.top_space);
		int typeCategory = DeviceTypeHelper.getUserTypeCategory(user);
		// Type category 3 shows the watch view in place of the top spacer.
		if (typeCategory == 3) {
			watchView.setVisibility(View.VISIBLE);
			topSpace.setVisibility(View.GONE);
		} else {
			watchView.setVisibility(View.GONE);
			topSpace.setVisibility(View.VISIBLE);
		}

		submitButton = (Button) view.findViewById(R.id.submit);
		submitButton.setOnClickListener(submitListener);

		phoneItem.setOnClickListener(phoneListener);
		// An empty intent phone means adding: the group row is editable unless the initial group
		// is 2, in which case it is hidden. Otherwise the form is editing: the phone is shown, the
		// group is locked, and the phone is also locked for group 2.
		if (isPhoneEmpty()) {
			if (initialGroup == 2) {
				groupRoot.setVisibility(View.GONE);
				groupItem.setEnabled(false);
				groupItem.setArrowVisable(View.INVISIBLE);
			} else {
				groupRoot.setVisibility(View.VISIBLE);
				groupItem.setEnabled(true);
				groupItem.setArrowVisable(View.VISIBLE);
				groupItem.setOnClickListener(groupListener);
			}
			submitButton.setText(R.string.watch_contact_add_button);
		} else {
			phoneItem.setContent(phone);
			if (initialGroup == 2) {
				phoneItem.setEnabled(false);
				phoneItem.setArrowVisable(View.INVISIBLE);
			}
			groupItem.setEnabled(false);
			groupItem.setArrowVisable(View.INVISIBLE);
			submitButton.setText(R.string.watch_contact_edit_button);
		}
		helpItem = view.findViewById(R.id.item_help);
		helpItem.setOnClickListener(new ContactInfoFragmentClickListener(this));
		// Group 2 shows the help item and titles the name row as a name rather than a
		// relationship.
		if (initialGroup == 2) {
			helpItem.setVisibility(View.VISIBLE);
			nameItem.setTitle(R.string.watch_contact_name);
		} else {
			helpItem.setVisibility(View.GONE);
			nameItem.setTitle(R.string.watch_contact_relationship);
		}
		// Called last because showPreviewIcon runs updateSubmitState, which needs groupItem and
		// submitButton already bound.
		showPreviewIcon(initialIcon);

	}
}

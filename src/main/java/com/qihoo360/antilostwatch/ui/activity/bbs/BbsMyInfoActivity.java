/*
 * Shows the signed-in user's forum profile: a head image, a nickname and one row per topic entry.
 * On creation it draws any cached profile JSON first, then requests fresh data. A successful
 * response replaces the cache and redraws every view. Nickname edits and new head images are
 * posted as form requests carrying the Q and T values from preferences, and on success each one
 * re-fetches the profile, so the screen shows only server data. onDestroy clears the handler
 * callback, detaches the image listener and stops this activity's own Volley queue.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.bbs.model.TopicItem;
import com.qihoo360.antilostwatch.ui.activity.bbs.model.TopicMapFactory;
import com.qihoo360.antilostwatch.ui.activity.bbs.model.UserTopicInfo;
import com.qihoo360.antilostwatch.ui.activity.bbs.request.MyTopicRequest;
import com.qihoo360.antilostwatch.ui.activity.bbs.request.UpdateHeadImageRequest;
import com.qihoo360.antilostwatch.ui.activity.bbs.request.UpdateNickRequest;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

import java.io.File;
import java.util.ArrayList;

public class BbsMyInfoActivity extends ScrollerBaseUIActivity{

	private final int typeNormal = 1;
	private final int typeTopic = 2;
	private final int typeMine = 3;

	InputMethodManager inputMethodManager;
	/**
	 * Created in onCreate with messageCallback before any request starts, then cleared and set to
	 * null in onDestroy.
	 */
	CallbackHandler callbackHelper = null;
	// Cleared while the head image picker is open; DelayResetRunnable sets it again.
	boolean clickEnabled = true;

	private LoadingDialog loadingDialog;

	// image
	private LruImageCache imageCache = null;
	private ImageToFileLoader imageLoader = null;
	private RequestQueue requestQueue = null;
	private HeadImageLoadListener defaultImageListener = null;

	// refresh User information
	RoundedImageView headImage;
	TextView nickNameView;
	String nickName;
	private String headUrl;
	private ArrayList topicList = new ArrayList();
	private LinearLayout topicContainer;

	/**
	 * Only installs the back click listener; profile data is loaded by loadCachedInfo and
	 * fetchUserInfo.
	 */
	private void loadData() {
		setBackClickListener(new BbsMyInfoBackClickListener(this));
	}

	private void initViews(View v) {
		// image cache
		requestQueue = Volley.newRequestQueue(context, null, 1);
		imageCache = LruImageCache.getInstance();
		defaultImageListener = new HeadImageLoadListener(this,this);
		imageLoader = new ImageToFileLoader(requestQueue, imageCache);
		imageLoader.setDefaultImageListener(defaultImageListener);
		headImage = (RoundedImageView) v.findViewById(R.id.head_img);
		headImage.setOnClickListener(viewClickListener);
		nickNameView = (TextView) v.findViewById(R.id.nick_name);
		nickNameView.setOnClickListener(viewClickListener);
		topicContainer = (LinearLayout) v.findViewById(R.id.my_list);
		// headUrl is still null on this first call, so the placeholder drawable is shown until
		// profile data arrives.
		refreshHeadImage();
	}

	private Handler.Callback messageCallback = new InfoMessageHandler(this);

	/**
	 * Parses with the topic type map so that "topic" yields TopicItem entries. A retcode of 0 is
	 * success; any other retcode reads errcode. A parse exception leaves isSuccess false and
	 * errorCode -1, which is what reaches ErrorHelper. The cache flag is true only for network
	 * responses.
	 */
	void parseUserInfo(String jsonText, boolean cache) {
		UserTopicInfo jsonEntity = new UserTopicInfo();
		boolean isSuccess = false;
		int errorCode = -1;
		try {
			JsonParser parser = new JsonParser();
			parser.setResult(jsonEntity);
			parser.setTypes(TopicMapFactory.create());
			parser.parseJson(jsonText);
			int retCode = jsonEntity.getInt("retcode");
			if (retCode == 0) {
				isSuccess = true;
			} else {
				errorCode = jsonEntity.getInt("errcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSuccess) {
			if(cache){
				// Only fresh network JSON is stored; loadCachedInfo passes false, so replaying the
				// cache never rewrites it.
				cacheUserInfo(jsonText);
			}
			headUrl = jsonEntity.getString("head");
			nickName = jsonEntity.getString("name");
			// Clearing before addAll keeps a second fetch from duplicating rows; for example, 3
			// cached topics followed by 3 fetched topics leaves 3, not 6.
			topicList.clear();
			topicList.addAll((ArrayList) jsonEntity.get("topic"));
			refreshViews();
		} else {
			ErrorHelper.showError(context, errorCode);
		}
	}

	/**
	 * Any exception thrown while dismissing is ignored, so onDestroy can call this even when no
	 * dialog was ever created.
	 */
	final void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates one non-cancelable dialog on first use and reuses it afterwards. A null text falls
	 * back to loading_msg, and a dialog that is already showing only has its message replaced.
	 */
	private void showLoading(String text) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setCancelable(false);
			}
			String message = text;
			if (message == null) {
				message = context.getString(R.string.loading_msg);
			}
			loadingDialog.setMessage(message);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Attaches device_id only when there is a current user. The response goes to
	 * UploadResultCallback, which is given this activity.
	 */
	private void fetchUserInfo() {
		UploadResultCallback callback = new UploadResultCallback(this);
		FormRequest formRequest = new MyTopicRequest();
		User user = WatchApplication.getCurrentUser();
		if (user != null) {
			formRequest.putParam("device_id", user.getId());
		}
		RequestThread requestThread = new RequestThread();
		requestThread.setListener(callback);
		requestThread.startRequest(formRequest);
	}
	
	/**
	 * Uses the same "" and 19 arguments that loadCachedInfo reads back.
	 */
	private void cacheUserInfo(String jsonText){
		CacheUtil.saveCachedData(jsonText,"", 19);
	}

	/**
	 * Sends nothing when the new name equals the current nickName. For example, "Tom" resubmitted
	 * as "Tom" shows no loading dialog and starts no request.
	 */
	void updateNickname(String nickname) {
		if (!nickname.equals(nickName)) {
			showLoading(null);
			BbsMyInfoUploadCallback callback = new BbsMyInfoUploadCallback(this);
			FormRequest formRequest = new UpdateNickRequest();
			formRequest.putParam("nickname", nickname);
			String q = WatchApplication.getPreferences().getQ();
			String t = WatchApplication.getPreferences().getT();
			formRequest.putParam("Q", q);
			formRequest.putParam("T", t);
			RequestThread requestThread = new RequestThread();
			requestThread.setListener(callback);
			requestThread.startRequest(formRequest);
		}
	}

	/**
	 * On success the profile is re-fetched instead of setting nickName locally. errcode 105 shows
	 * the server's errmsg text; any other code, or -1 after a parse failure, shows the generic
	 * message for that code.
	 */
	void handleNicknameResponse(String jsonText) {
		boolean isSuccess = false;
		int errorCode = -1;
		JsonResponse jsonEntity = new JsonResponse();
		try {
			JsonParser parser = new JsonParser(jsonEntity, null);
			parser.parseJson(jsonText);
			int retCode = jsonEntity.getInt("retcode");
			if (retCode == 0) {
				isSuccess = true;
			} else {
				errorCode = jsonEntity.getInt("errcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSuccess) {
			fetchUserInfo();
		} else {
			if (errorCode == 105) {
				String msg = jsonEntity.getString("errmsg");
				ErrorHelper.showErrorMessage(context, errorCode, msg);
			} else {
				ErrorHelper.showError(context, errorCode);
			}
		}
	}

	/**
	 * Proceeds only when photoPath names an existing regular file. The image is re-encoded into
	 * .head_image_temp.png under the storage path, and the folder is created if needed. Both sides
	 * of the loaded bitmap must be at least 150, otherwise a toast is shown: a 200x120 result is
	 * rejected, a 150x150 one is sent. Every upload overwrites the same temp file, which is posted
	 * as "pic".
	 */
	private void uploadHead(String photoPath) {
		File photoFile = new File(photoPath);
		String realPath = null;
		if (photoFile.exists() && photoFile.isFile()) {
			String localPath = EnvUtil.getStoragePath();
			File localFolder = new File(localPath);
			if (!localFolder.exists() || !localFolder.isDirectory()) {
				localFolder.mkdirs();
			}
			realPath = new File(localPath, ".head_image_temp.png").getAbsolutePath();
		}
		if (realPath != null) {
			Bitmap bitmap = BitmapUtils.loadCompressedBitmap(photoPath, 150);
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			if (bitmapWidth >= 150 && bitmapHeight >= 150) {
				BitmapUtils.saveBitmap(context, bitmap, realPath, Bitmap.CompressFormat.PNG, 100);
				showLoading(null);
				UploadMessageCallback callback = new UploadMessageCallback(this);
				UpdateHeadImageRequest formRequest = new UpdateHeadImageRequest();
				formRequest.setFile("pic", realPath);
				String q = WatchApplication.getPreferences().getQ();
				String t = WatchApplication.getPreferences().getT();
				formRequest.putParam("Q", q);
				formRequest.putParam("T", t);
				RequestThread requestThread = new RequestThread();
				requestThread.setListener(callback);
				requestThread.startRequest(formRequest);
			} else {
				ToastUtil.showToastById(context, R.string.bbs_my_edit_head_error);
			}
		}
	}

	/**
	 * Same response rules as handleNicknameResponse: success re-fetches the profile, errcode 105
	 * shows the server's errmsg, and other codes show the generic error.
	 */
	final void handleHeadResponse(String jsonText) {
		boolean isSuccess = false;
		int errorCode = -1;
		JsonResponse jsonEntity = new JsonResponse();
		try {
			JsonParser parser = new JsonParser(jsonEntity, null);
			parser.parseJson(jsonText);
			int retCode = jsonEntity.getInt("retcode");
			if (retCode == 0) {
				isSuccess = true;
			} else {
				errorCode = jsonEntity.getInt("errcode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSuccess) {
			fetchUserInfo();
		} else {
			if (errorCode == 105) {
				String msg = jsonEntity.getString("errmsg");
				ErrorHelper.showErrorMessage(context, errorCode, msg);
			} else {
				ErrorHelper.showError(context, errorCode);
			}
		}
	}
	/**
	 * reload cached information
	 */
	private void loadCachedInfo(){
		// Draws the last stored profile before the network reply arrives; an empty or missing
		// entry leaves the views untouched.
		String jsonText = CacheUtil.getCachedData("", 19);
		if(!TextUtils.isEmpty(jsonText)){
			parseUserInfo(jsonText, false);
		}
	}

	private void refreshViews() {
		nickNameView.setText(nickName);
		refreshHeadImage();
		fillTopicList();
	}
	
	/**
	 * Rebuilds the list from scratch, one inflated row per TopicItem. The count is shown only when
	 * it is above zero: 3 shows "3", while 0 or a missing count shows an empty string. The row's
	 * URL is stored as its tag for itemClickListener.
	 */
	private void fillTopicList(){
		topicContainer.removeAllViews();
		for(int i = 0;i<topicList.size();i++){
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_bbs_info, null);
			SettingItemView itemView = (SettingItemView)view.findViewById(R.id.item_view);
			TopicItem item = (TopicItem)topicList.get(i);
			itemView.setTitle(item.getString("title"));
			int count = item.optInt("count", 0);
			if(count>0){
				itemView.setContent(""+count);
			}else{
				itemView.setContent("");
			}
			itemView.setTag(item.getString("url"));
			itemView.setOnClickListener(itemClickListener);
			topicContainer.addView(view);
		}
	}
	/**
	 * refresh head image
	 */
	final void refreshHeadImage() {
		// A cached bitmap is set directly. Otherwise get is called with a null listener, so the
		// result reaches the default HeadImageLoadListener registered in initViews.
		if (headUrl == null) {
			headImage.setImageResource(R.drawable.relationship_type_big_1);
		} else {
			LruImageCache cache = (LruImageCache) imageLoader.getImageCache();
			if (cache.isCache(headUrl)) {
				headImage.setImageBitmap(cache.getBitmap(headUrl));
			} else {
				imageLoader.get(headUrl, null);
			}
		}
	}
	
	private View.OnClickListener itemClickListener = new OpenH5ClickListener(this);
	/**
	 * interactive listener
	 */
	private View.OnClickListener viewClickListener = new ButtonClickListener(this);

	/**
	 * Pre-fills the dialog from the text currently displayed, places the caret at the end and
	 * limits input to 14 characters. The save button's listener receives both the edit text and
	 * the dialog.
	 */
	final void showNicknameDialog() {
		String nick = nickNameView.getText().toString();
		View content = inflater.inflate(R.layout.dialog_edittext_view, null);
		EditTextView edittext = (EditTextView) content.findViewById(R.id.edittext);
		edittext.setHint("");
		edittext.setText(nick);
		edittext.setSelection(edittext.getText().length());
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(R.string.bbs_my_edit_nick_name);
		dialog.setContentView(content);
		dialog.setOnShowListener(new ShowKeyboardListener(this,edittext));
		dialog.setOnDismissListener(new HideKeyboardListener(this,edittext));
		dialog.setNegativeButton(R.string.cancel, new DismissDialogListener(this,dialog), R.style.button_default);
		dialog.setPositiveButton(R.string.ok, new BbsMyInfoNameSaveClickListener(this,edittext,dialog), R.style.button_default);
		dialog.show();
	}

	/**
	 * Offers two choices, each with its own listener holding this dialog; a touch outside the
	 * dialog closes it.
	 */
	final void showPhotoDialog() {
		CustomDialog dialog = new CustomDialog(context);
		View content = inflater.inflate(R.layout.dialog_pick_photo, null);
		TextView choosePhotoV = (TextView) content.findViewById(R.id.pick_photo);
		TextView takePhotoV = (TextView) content.findViewById(R.id.take_photo);
		choosePhotoV.setOnClickListener(new BbsMyInfoAvatarClickListener(this,dialog));
		takePhotoV.setOnClickListener(new ChooseHeadImageClickListener(this,dialog));
		dialog.setTitle(R.string.tack_photo_title);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void enableHomeUp() {
		getTitleBar().setHomeUpEnabled(true);
	}

	/**
	 * Only request code 1000 is handled. An upload starts only on RESULT_OK with data.
	 * DelayResetRunnable starts in every case, including cancel, so clickEnabled is restored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK && data != null) {
				String photoPath = data.getStringExtra("result_photo_path");
				uploadHead(photoPath);
			}
			new Thread(new DelayResetRunnable(this)).start();
		}
	}

	/**
	 * Order matters: callbackHelper is ready before any request starts, the view is added before
	 * initViews looks up its children, and loadCachedInfo runs after initViews because
	 * refreshViews writes into those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		callbackHelper = new CallbackHandler();
		callbackHelper.setCallback(messageCallback);
		setTitleText(R.string.bbs_my_title);
		View v = inflater.inflate(R.layout.layout_bbs_my_info_acitvity, null);
		addMainView(v);
		loadData();
		setDragEnabled(true);
		initViews(v);
		loadCachedInfo();
		fetchUserInfo();
		enableHomeUp();
	}

	/**
	 * Stops the request queue so that no further image loads run for this closed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		callbackHelper.clearCallback();
		callbackHelper = null;
		if (defaultImageListener != null) {
			defaultImageListener.detach();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
		dismissLoading();
	}

}

/*
 * Lets the user compose a new forum topic with a title, body text and images held in the inherited
 * selectedImages list, posted to the group named by the group_id extra. Sending requires a
 * non-empty title and non-blank content, gathers the non-empty image paths and posts a
 * SendTopicRequest. On success it broadcasts action_web_refresh and closes through the base back
 * handling. Backing out with any title, content or images asks for confirmation instead.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.bbs.request.SendTopicRequest;

import java.util.ArrayList;

public class BbsSendActivity extends BbsBaseActivity {

	private final int typeDefault = 1;
	CallbackHandler callbackHelper = null;

	// data part
	private String groupId;

	// view part
	private View addInfoView;
	private EditText titleEdit;
	private EditText contentEdit;
	private Button sendButton;
	private GridView imageGrid;
	private BbsImageAdapter gridAdapter;

	private void initViews(View v) {
		addInfoView = v.findViewById(R.id.img_add_info);
		titleEdit = (EditText) v.findViewById(R.id.title);
		contentEdit = (EditText) v.findViewById(R.id.content);
		sendButton = (Button) v.findViewById(R.id.button_send);
		sendButton.setOnClickListener(new BbsSendSubmitClickListener(this));

		imageGrid = (GridView) v.findViewById(R.id.img_gridview);
		gridAdapter = new BbsImageAdapter(context, imageLoader);
		imageGrid.setAdapter(gridAdapter);
		imageGrid.setOnItemClickListener(new BbsSendItemClickListener(this));
	}

	private Handler.Callback messageCallback = new BbsSendHandler(this);
	
	/**
	 * A title of only spaces passes, because only the content is trimmed for the check. Title and
	 * content are sent exactly as typed, and image_url is added only when at least one path
	 * remains.
	 */
	final void submitPost(){
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToastById(context, R.string.bbs_send_input_is_null);
		}else{
			buildChoiceItems();
			ArrayList<String> images = new ArrayList<String>();
			// Null and empty paths in selectedImages are not sent.
			for(String path:(ArrayList<String>) selectedImages){
				if(path!=null && !TextUtils.isEmpty(path)){
					images.add(path);
				}
			}
			showProgress(getString(R.string.bbs_send_loading));
			BbsSendUploadCallback callback = new BbsSendUploadCallback(this);
			FormRequest formRequest = new SendTopicRequest();
			// groupId is "" rather than null when the extra is missing, because onCreate
			// substitutes it.
			formRequest.putParam("group_id", groupId);
			formRequest.putParam("title", title);
			formRequest.putParam("content", content);
			if(images.size()>0){
				formRequest.putParam("image_url", images);
			}
			User user = WatchApplication.getCurrentUser();
			if (user != null) {
				formRequest.putParam("device_id", user.getId());
			}
			RequestThread requestThread = new RequestThread();
			requestThread.setListener(callback);
			requestThread.startRequest(formRequest);
		}
	}

	/**
	 * The progress dialog is closed before parsing so that every outcome dismisses it. A retcode
	 * of 0 is success; a parse exception reports errorCode -1.
	 */
	void handleSendResponse(String jsonText) {
		dismissProgress();
		boolean isSuccess = false;
		int errorCode = -1;
		try {
			JsonResponse jsonEntity = new JsonResponse();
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
			openMyInfo();
			// Goes to the base back handling so the unsent-content confirmation in this class is
			// bypassed after a successful post.
			super.onBackPressed();
		} else {
			ErrorHelper.showError(context, errorCode);
		}
	}
	
	private void openMyInfo() {
		Intent intent = new Intent("action_web_refresh");
		sendBroadcast(intent);
	}

	private void initBackListener() {
		setBackClickListener(new BbsSendBackClickListener(this));
	}


	
	/**
	 * At most one entry shows addInfoView; above 12 entries the first "" entry is dropped, for
	 * example 13 down to 12. The grid adapter always receives the resulting list.
	 */
	private void refreshImageSection(){
		if (selectedImages.size() <= 1) {
			addInfoView.setVisibility(View.VISIBLE);
		} else {
			addInfoView.setVisibility(View.GONE);
			if (selectedImages.size() > 12) {
				selectedImages.remove("");
			}
		}
		if (gridAdapter != null) {
			gridAdapter.setImages(selectedImages);
		}
	}

	@Override
	protected void refreshImageList() {
		refreshImageSection();
	}

	/**
	 * Exits directly only when title and content are both empty and there is at most one image
	 * entry; otherwise the cancel alert is shown.
	 */
	@Override
	public void onBackPressed() {
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && selectedImages.size()<=1){
			super.onBackPressed();
		}else{
			showConfirmDialog(getString(R.string.bbs_send_cancel_alert));
		}
	}

	/**
	 * The groupId default is set before the views are built, and refreshImageSection runs last so
	 * the grid reflects the initial list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("group_id");
		if(groupId==null){
			groupId = "";
		}
		callbackHelper = new CallbackHandler();
		callbackHelper.setCallback(messageCallback);
		setTitleText(R.string.bbs_send_title);
		View v = inflater.inflate(R.layout.layout_bbs_send_acitvity, null);
		addMainView(v);
		initBackListener();
		setDragEnabled(true);
		initViews(v);
		refreshImageSection();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callbackHelper.clearCallback();
		callbackHelper = null;
	}

}

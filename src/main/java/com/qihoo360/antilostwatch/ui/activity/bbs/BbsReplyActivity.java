/*
 * Lets the user write a reply to a forum topic, optionally addressed to a named reply, and attach
 * images held in the inherited selectedImages list. The topic_id, reply_id and reply_name extras
 * default to empty strings. Sending requires non-blank text, collects the non-empty image paths
 * and posts a ReplyTopicRequest. On success it broadcasts action_web_refresh and closes, while
 * backing out with unsent text or images asks for confirmation first.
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
import com.qihoo360.antilostwatch.ui.activity.bbs.request.ReplyTopicRequest;

import java.util.ArrayList;

public class BbsReplyActivity extends BbsBaseActivity {

	private final int typeDefault = 1;
	CallbackHandler callbackHelper = null;

	// data part
	private String topicId;
	private String replyId;
	private String replyName;

	// view part
	private View addInfoView;
	private EditText contentEdit;
	private Button sendButton;
	private GridView imageGrid;
	private BbsImageAdapter gridAdapter;

	private void initViews(View v) {
		addInfoView = v.findViewById(R.id.img_add_info);
		contentEdit = (EditText) v.findViewById(R.id.content);
		// replyName is never null here because onCreate replaces null with "" before initViews
		// runs; an empty name selects the generic hint.
		String hint = TextUtils.isEmpty(replyName)?getString(R.string.bbs_send_input_reply_hint):getString(R.string.bbs_reply_to, replyName);
		contentEdit.setHint(hint);
		sendButton = (Button) v.findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SubmitClickListener(this));

		imageGrid = (GridView) v.findViewById(R.id.img_gridview);
		gridAdapter = new BbsImageAdapter(context, imageLoader);
		imageGrid.setAdapter(gridAdapter);
		imageGrid.setOnItemClickListener(new ReplyImageItemClickListener(this));
	}

	private Handler.Callback messageCallback = new BbsReplyHandler(this);
	
	/**
	 * Whitespace-only content is rejected with a toast, but the text that is sent is not trimmed.
	 * image_url is added only when at least one path survives the filter.
	 */
	final void markEditPrompted(){
		String content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToastById(context, R.string.bbs_reply_input_is_null);
		}else{
			buildChoiceItems();
			ArrayList<String> images = new ArrayList<String>();
			// Empty and null entries in selectedImages are skipped when collecting the paths to send.
			for(String path:(ArrayList<String>) selectedImages){
				if(path!=null && !TextUtils.isEmpty(path)){
					images.add(path);
				}
			}
			showProgress(getString(R.string.bbs_send_loading));
			BbsReplyUploadCallback callback = new BbsReplyUploadCallback(this);
			FormRequest formRequest = new ReplyTopicRequest();
			formRequest.putParam("id", topicId);
			formRequest.putParam("reply_id", replyId);
			formRequest.putParam("content", content);
			// An empty list is left out entirely, so a reply without images carries no image_url
			// parameter.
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
	 * The progress dialog is dismissed first, so it closes on success, server error and parse
	 * failure alike.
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
			// Calls the base implementation directly so the confirmation dialog in this class's
			// onBackPressed is skipped after a successful send.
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
		setBackClickListener(new BackClickListener(this));
	}

	
	/**
	 * At most one entry shows addInfoView. Above 12 entries the first "" entry is removed; for
	 * example, 13 entries including one "" drop to 12. The adapter is refreshed in every case.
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
	 * Leaves directly only when the content is empty and selectedImages has at most one entry.
	 * Uses isEmpty rather than trim, so content of only spaces still asks for confirmation.
	 */
	@Override
	public void onBackPressed() {
		String content = contentEdit.getText().toString();
		if(TextUtils.isEmpty(content) && selectedImages.size()<=1){
			super.onBackPressed();
		}else{
			showConfirmDialog(getString(R.string.bbs_reply_cancel_alert));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicId = getIntent().getStringExtra("topic_id");
		if(topicId==null){
			topicId = "";
		}
		// Missing extras become "", so the request always carries id and reply_id values rather
		// than null.
		replyId = getIntent().getStringExtra("reply_id");
		if(replyId==null){
			replyId = "";
		}
		replyName = getIntent().getStringExtra("reply_name");
		if(replyName==null){
			replyName = "";
		}
		callbackHelper = new CallbackHandler();
		callbackHelper.setCallback(messageCallback);
		setTitleText(R.string.bbs_reply_title);
		View v = inflater.inflate(R.layout.layout_bbs_reply_acitvity, null);
		addMainView(v);
		initBackListener();
		setDragEnabled(true);
		initViews(v);
		// Runs once at start so the add view and grid match the initial image list.
		refreshImageSection();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callbackHelper.clearCallback();
		callbackHelper = null;
	}

}

/*
 * Shows the chat history of the currently selected watch user in a pull-to-refresh list and sends
 * new face, background-text and voice messages from it. Each new outgoing message is first written
 * to the local PushMessage table, then re-read and merged into the list, then sent to the server.
 * Rows are read from the database in pages of ten and handed as a MessageBatch to a MessageSorter
 * thread. The sorter returns its result through onMessagesSorted, which posts it to the
 * main-thread handler, so the adapter is only changed from there. Observer callbacks (tab
 * switches, connection pushes, ItemView) drive resets and reloads, and a proximity sensor switches
 * playback between speaker and earpiece.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.EmoticonCommandRequest;
import com.qihoo360.antilostwatch.command.MessageDeleteRequest;
import com.qihoo360.antilostwatch.command.VoiceSendRequest;
import com.qihoo360.antilostwatch.command.WordEmoticonCommandRequest;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.http.RequestWorker;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ConnectionObservable;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.MessageBatch;
import com.qihoo360.antilostwatch.manager.MessageSorter;
import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.manager.ReflectUtils;
import com.qihoo360.antilostwatch.manager.ResultHolder;
import com.qihoo360.antilostwatch.manager.SortResultListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.manager.VoiceMessageUtil;
import com.qihoo360.antilostwatch.ui.activity.connection.ConnectionResult;
import com.qihoo360.antilostwatch.ui.activity.connection.TextMessageEvent;
import com.qihoo360.antilostwatch.ui.activity.connection.ToolsBarView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.Gate;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMPullDownView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.LongClickListener;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.PlaybackManager;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.Refreshable;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.SendListener;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.StateListener;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.Validator;
import com.qihoo360.antilostwatch.ui.activity.integral.IntegralHonorActivity;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabBaseFragment;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabEvent;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabNotifier;
import com.qihoo360.antilostwatch.ui.util.FileNameUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.ListDialog;
import com.qihoo360.antilostwatch.ui.view.MenuItem;
import com.qihoo360.antilostwatch.ui.view.map_toolbar.OnButtonDragListener;
import com.qihoo360.antilostwatch.update.CheckUpgradeActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.json.JSONObject;

/**
 * IMFragment 即时通讯聊天列表 chatting module
 */
public class IMFragment extends TabBaseFragment implements SensorEventListener, SortResultListener,
		SendListener, LongClickListener, OnCountChangeListener {

	/** 列表适配器 */
	IMListAdapter adapter = null;

	/** 下拉刷新视图 */
	IMPullDownView pullDownView;

	/** 消息列表 */
	ListView listView;

	/**
	 * Obtained in onCreate; the proximity listener is registered in onResume and unregistered in
	 * onPause, so sensor events only arrive while the fragment is resumed.
	 */
	private SensorManager sensorManager;
	/** 主线程消息处理器 */
	CallbackHandler handler = new CallbackHandler();
	/** 尚未执行的请求 */
	private List pendingRequests = new ArrayList();
	/** 当前选择的宿主 */
	User currentUser = null;
	/** 历史消息中最新一条的id */
	private int lastMessageId = 0;
	/** 消息队列处理线程 */
	private MessageSorter messageSorter;

	/** 当前消息列表 */
	List messageList = new ArrayList();

	/** 列表头部视图 */
	private View headerView;

	/** 表情,语音,键盘工具栏 */
	ToolsBarView toolsBar = null;
	/** 是否为可见宿主 */
	private boolean isHostVisible = false;
	boolean touchEnabled = false;
	/** 无数据图样 */
	private View noDataView;

	/**
	 * Given to toolsBar in loadContent and detached again in onDestroy when content was loaded.
	 */
	private ConnectionEventCallback faceLayoutListener = new ConnectionEventCallback(this);
	/** 系统音频管理器，用于切换听筒和扬声器 */
	private AudioManager audioManager = null;

	/**
	 * Created in loadContent and set on ImageCacheManager; onDestroy cancels it before releasing
	 * the image cache.
	 */
	private ImageLoadCallback imageLoadListener = null;
	/** 录音管理器 */
	IMRecorderFragment recorderFragment = null;

	/** 列表对话框菜单 */
	ListDialog listDialog = null;

	/** 消息通道广播监听器 */
	private BroadcastReceiver messageReceiver = new SendTextReceiver(this);
	/**
	 * Installed on handler in onCreate; it receives the what 0 sorted batches from
	 * onMessagesSorted, what 1 connection data from update, and the delayed what 2 message from
	 * handleConnectionEvent.
	 */
	private Handler.Callback handlerCallback = new IMMessageHandler(this);
	private HistoryTouchListener historyTouchListener = new HistoryTouchListener(this);
	/**
	 * Attached to listView in loadContent.
	 */
	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
	/**
	 * Set on listView in loadContent and set back to null in onDestroy.
	 */
	private View.OnTouchListener listTouchListener = new HistoryTouchListener(this);
	/** 下拉刷新监听 */
	private Refreshable refreshListener = new ImItemScrollCallback(this);
	/** 上拉加载监听 */
	private Gate bottomListener = new ImBottomReachedChecker(this);
	/**
	 * Registered with pullDownView together with refreshListener and bottomListener in
	 * loadContent.
	 */
	private Validator topListener = new ImTopReachedChecker(this);
	boolean voiceEnabled = false;
	boolean playing = false;

	/** 工具栏录音监听器 */
	private OnButtonDragListener voiceDragListener = new MapToolbarTouchCallback(this);
	/**
	 * Passed to the IMRecorderFragment found in loadContent.
	 */
	private ResponseCallback recorderCallback = new ItemSelectionListener(this);

	/**
	 * Builds a one-button dialog; the button listener is given the dialog itself.
	 */
	final void showVoiceUnsupportedDialog() {
		CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitle(R.string.device_version_old_title);
		dialog.setMessage(R.string.device_version_no_support_voice_text);
		dialog.setButton(R.string.i_know, new DismissClickListener(this, dialog), R.style.button_default);

		dialog.show();
	}

	/** 统计当前宿主的聊天记录数 */
	private long countMessages(User user) {
		// Stays 0 when user is null or the count query throws SQLException.
		long cnt = 0;
		if (user != null) {
			RuntimeExceptionDao dao = getDbHelper().getPushMessageDao();
			try {
				QueryBuilder builder = dao.queryBuilder();
				// With setCountOf the prepared query yields a row count for countOf instead of
				// rows.
				builder.setCountOf(true);
				// Counts only this user's rows whose type is not in typeCodesB and whose isPending
				// is not 1, the same filter the list queries use.
				builder.where().eq("uid", user.getId()).and().notIn("type", AppConstants.typeCodesB).and()
						.ne("isPending", 1);

				cnt = dao.countOf(builder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cnt;
	}

	/** 获取语音文件存储路径 */
	String resolveFilePath(String url) {
		// The URL is reduced to a file name first, so the path depends only on that name and not
		// on the rest of the URL.
		url = FileNameUtil.fromUrl(url);
		return VoiceLoader.getVoicePath(getActivity(), url);
	}

	/**
	 * Returns every matching row with id greater than or equal to lastId, newest first, or null if
	 * the query throws SQLException.
	 */
	private List queryMessages(String uid, int lastId) {
		List list = null;

		RuntimeExceptionDao dao = getDbHelper().getPushMessageDao();
		try {
			list = dao.queryBuilder().orderBy("id", false).where().eq("uid", uid).and()
					.notIn("type", AppConstants.typeCodesB).and().ge("id", lastId).and().ne("isPending", 1).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 从指定位置以下查询 */
	private List queryMessagePage(String uid, int lastId, boolean[] reached) {
		RuntimeExceptionDao dao = getDbHelper().getPushMessageDao();

		List list = null;
		try {
			// A lastId of 0 means no page has been loaded yet, so the newest matching id is looked
			// up and used as an inclusive upper bound; this yields the ten newest rows.
			if (lastId == 0) {
				PushMessage firstMessage = (PushMessage) dao.queryBuilder().orderBy("id", false).where().eq("uid", uid)
						.and().notIn("type", AppConstants.typeCodesB).and().ne("isPending", 1).queryForFirst();
				if (firstMessage != null) {
					int firstId = firstMessage.getId();
					list = dao.queryBuilder().orderBy("id", false).limit(10).where().eq("uid", uid).and()
							.notIn("type", AppConstants.typeCodesB).and().le("id", firstId).and()
							.ne("isPending", 1).query();
				}
			} else {
				// Later pages use lastId as an exclusive bound, so the oldest row of the previous
				// page is not repeated; for example lastId 41 returns ids 40 down to 31 when they
				// exist.
				list = dao.queryBuilder().orderBy("id", false).limit(10).where().eq("uid", uid)
						.and().notIn("type", AppConstants.typeCodesB).and().lt("id", lastId).and()
						.ne("isPending", 1).query();
			}

			// The list is newest first, so index 0 holds the highest id and the last index the
			// lowest id of the page.
			if (list != null && list.size() > 0) {
				// Looks for a row of type Integer.MIN_VALUE whose id lies inside the page range;
				// for a page with ids 50 to 41 the range checked is 41 to 50 inclusive.
				PushMessage progressMessage = (PushMessage) dao.queryBuilder().orderBy("id", false).where()
						.eq("uid", uid).and().eq("type", Integer.MIN_VALUE).and()
						.ge("id", ((PushMessage) list.get(list.size() - 1)).getId()).and().le("id", ((PushMessage) list.get(0)).getId()).queryForFirst();

				if (progressMessage != null) {
					// reached is a one-element array so the caller gets this flag back beside the
					// returned list.
					reached[0] = true;
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/** 显示图片菜单 */
	private void showPopupMenu(int position, PushMessage message) {
		// 若已经在显示，则忽略
		if (listDialog == null || !listDialog.isShowing()) {
			// A new dialog is built on each call so its items and position always belong to the
			// pressed message.
			listDialog = new ListDialog(getActivity());
			listDialog.setTitleVisibility(8);
			listDialog.setItems(buildMenuItems(message));
			// The listener gets the adapter position; menu order is export first (only for
			// exportable types) and delete last.
			listDialog.setOnItemClickListener(new MessageItemClickListener(this, position));
			listDialog.show();
		}
	}

	/**
	 * Does nothing when there is no current user or the recording path is empty.
	 */
	void saveRecordedVoice(int seconds, String tmpName) {
		// 录音消息存入数据库
		if (currentUser != null && !TextUtils.isEmpty(tmpName)) {
			// Uses the highest id in the table; loadMessagesFrom then loads every row with id at
			// or above it, which brings in the row just created.
			int id = getLastMessageId();
			// The current time in milliseconds becomes the record name, and resolveFilePath later
			// maps the message URL to the final voice file path.
			String recordName = "" + Calendar.getInstance().getTimeInMillis();
			PushMessage message = VoiceMessageUtil.createVoicePushMessage(currentUser, seconds, recordName);
			message.setId(id);
			// 文件名为recordName
			String destName = resolveFilePath(message.getUrl());
			// The database row is created, shown and sent only if moving the temporary recording
			// to its final path succeeds; on failure nothing is stored.
			if (new File(tmpName).renameTo(new File(destName))) {
				getDbHelper().getPushMessageDao().create(message);
				loadMessagesFrom(id, MessageBatch.MODE_APPEND);
				playVoiceMessage(message, true);
			}
		}
	}

	/**
	 * Only opens the badge page when an application-level current user exists; the badge fields
	 * come from the message's JSON extras.
	 */
	private void openBadgeActivity(PushMessage message) {
		User user = WatchApplication.getCurrentUser();
		if (user != null) {
			JSONObject other = message.getOtherByJson();
			Intent intent = new Intent(getActivity(), IntegralHonorActivity.class);
			intent.putExtra("uid", user.getId());
			intent.putExtra("badge_name", other.optString("badge_name"));
			intent.putExtra("badge_content", other.optString("content"));
			intent.putExtra("img_url", other.optString("image_url"));
			startActivity(intent);
			ActivityTransitionUtil.overrideTransition(getActivity(), R.anim.push_left_acc, 0);
		}
	}

	/**
	 * bitmap_id falls back to 0 when the message extras lack it; isNew is passed on to the
	 * response callback.
	 */
	private void sendBitmapMessage(PushMessage message, boolean isNew) {
		FormRequest request = new EmoticonCommandRequest();
		request.putParam("device_id", message.getUid());
		request.putParam("bitmap_id", Integer.valueOf(message.getOtherByJson().optInt("bitmap_id", 0)));

		RequestThread thread = new RequestThread();
		thread.setListener(new SendMessageCallback(this, message, isNew));
		thread.startRequest(request);
	}

	/** 连接状态变化 */
	void handleConnectionEvent(ResultHolder result) {
		// With a current user, a push for that user either clears its new-message flag (tab
		// visible) or republishes unread state; a push for another user schedules handler message
		// 2.
		if (currentUser != null) {
			if (currentUser.getId().equals(result.message)) {
				// 只要宿主在当前列表里 都设置成无红点
				if (isHostVisible) {
					CacheUtil.setHasNewMessage(result.message, false);
				} else {
					// 发送红点到到页头
					postUnreadState();
				}
			} else {
				// Removing an earlier pending message 2 before re-posting it with a 100 ms delay
				// merges a burst of pushes for other users into one delayed message.
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(2, 100L);
			}
		} else {
			// 发送红点到到页头
			postUnreadState();
		}

		// 当前宿主的新消息加载到列表
		if (adapter != null) {
			if (currentUser != null && currentUser.getId().equals(result.message)) {
				// result.code is the id from which rows are reloaded, inclusive, in refresh mode.
				loadMessagesFrom(result.code, MessageBatch.MODE_REFRESH);
			}
		}
	}

	/** 添加表情消息 */
	void addConnectionResult(ConnectionResult result) {
		// Builds a type 27 row with isPending -1 whose extras hold comma-separated key=value
		// pairs, stores it, appends it to the list and then sends it.
		if (currentUser != null && result != null) {
			int id = getLastMessageId();

			PushMessage message = new PushMessage();
			message.setId(id);
			// The row reuses the highest existing id, which loadMessagesFrom uses as its inclusive
			// start id.
			message.setType(27);
			message.setQid(WatchApplication.getPreferences().getQid());
			message.setIsPending(-1);
			message.setTime(new Date(System.currentTimeMillis()));
			message.setUid(currentUser.getId());
			StringBuilder sb = new StringBuilder();
			sb.append("cor_name=").append(currentUser.getCorName()).append(",icon=").append(currentUser.getRelationshipIcon())
					.append(",bitmap_id=").append(result.faceId).append(",bitmap_name=").append(result.name);
			message.setOther(sb.toString());
			getDbHelper().getPushMessageDao().create(message);
			loadMessagesFrom(id, MessageBatch.MODE_APPEND);
			sendBitmapMessage(message, true);
		}
	}

	/** 添加背景文本消息 */
	void addTextMessageEvent(TextMessageEvent event) {
		if (currentUser != null && event != null) {
			// Same flow as addConnectionResult but with type 29 and background_id and content
			// extras, sent through sendBackgroundMessage.
			int id = getLastMessageId();

			PushMessage message = new PushMessage();
			message.setId(id);
			message.setType(29);
			message.setQid(WatchApplication.getPreferences().getQid());
			message.setIsPending(-1);
			message.setTime(new Date(System.currentTimeMillis()));
			message.setUid(currentUser.getId());
			StringBuilder sb = new StringBuilder();
			sb.append("cor_name=").append(currentUser.getCorName()).append(",icon=").append(currentUser.getRelationshipIcon())
					.append(",background_id=").append(event.backgroundId).append(",content=").append(event.content);
			message.setOther(sb.toString());
			getDbHelper().getPushMessageDao().create(message);
			loadMessagesFrom(id, MessageBatch.MODE_APPEND);
			sendBackgroundMessage(message, true);
		}

	}

	/** 定位页面，更新页面 */
	void updateMessageList(List history, int position) {
		// Computed before the list is cleared, so it is how many entries the sorted history has
		// beyond the current list; for example 20 sorted against 10 shown gives 10.
		int smaller = history.size() - messageList.size();

		messageList.clear();
		if (history != null && history.size() > 0) {
			PushMessage message = (PushMessage) history.get(0);
			// The first sorted entry's id becomes lastMessageId, which the next page query uses as
			// its exclusive upper bound.
			lastMessageId = message.getId();

			messageList.addAll(history);
			// history is emptied after its entries are copied, so the batch no longer holds them.
			history.clear();
		}
		adapter.setMessages(messageList);

		if (messageList.size() > 0) {
			if (position == MessageBatch.MODE_APPEND) {
				// Append mode scrolls the list to its end so the new message is visible.
				listView.setSelection(listView.getBottom());
			} else if (position == MessageBatch.MODE_UNSET) {
				// position在头部有预留1个，数据加了1块，所以此处响应的index需要preOffset+1
				if (smaller > 0) {
					// Position 0 is the header view, so the first old entry now sits at 1 +
					// smaller; with 10 added rows the list keeps position 11 at the
					// header-plus-top-view offset, so the view does not jump.
					listView.setSelectionFromTop(1 + smaller,
							headerView.getHeight() + pullDownView.getTopViewHeight());
				} else {
					listView.setSelectionFromTop(1, pullDownView.getTopViewHeight());
				}
			}
		}
	}

	/**
	 * Empty results are dropped without queuing anything.
	 */
	private void dispatchMessages(List result, int notify, int type) {
		if (result.size() > 0) {
			Message message = new Message();
			message.what = 1;

			MessageBatch batch = new MessageBatch();
			batch.mode = type;
			// The batch gets the current entries plus the new rows, and the sorter works on the
			// batch's lists rather than on messageList.
			batch.history.addAll(messageList);
			batch.pending.addAll(result);
			batch.user = currentUser;
			batch.direction = notify;
			message.obj = batch;
			// Queued as what 1 on the sorter thread; the sorted batch returns through
			// onMessagesSorted.
			messageSorter.enqueue(message);
		}
	}

	private void handleTabEvent(int event) {
		switch (event) {
			// 768 only redraws the adapter.
			case 768:
				onMessageResent();
				break;
			// 769 empties the list and the tools bar user and resets playback, leaving no current
			// user.
			case 769:
				resetState();

				if (toolsBar != null) {
					toolsBar.setUser(null);
				}

				clearUnreadCount();
				break;
			// 770 empties the list, takes the application's current user, re-enables pull refresh
			// and loads that user's newest page.
			case 770:
				resetState();
				currentUser = WatchApplication.getCurrentUser();
				if (toolsBar != null) {
					toolsBar.setUser(WatchApplication.getCurrentUser());
				}
				if (pullDownView != null) {
					pullDownView.setIsCloseTopAllowRefersh(false);
				}

				postUnreadState();
				clearUnreadCount();
				loadLatestMessages();
				break;
			default:
				break;
		}
	}

	void openImItem(int position, PushMessage message) {
		// Type 17 rows without a URL get it filled from the stored row before export.
		fillMessageUrl(message);

		// 停止当前播放
		PlaybackManager manager = PlaybackManager.getInstance(getActivity());
		// Playback is reset and its listener cleared before exporting, so playing audio does not
		// compete with the export.
		manager.resetState();

		manager.setListener((StateListener) null);
		manager.exportRecord(getActivity(), message);
	}

	/** 不在版本支持范围内点击 */
	private void onUpgradeClick(PushMessage message) {

		// 仍然未连接上网络
		if (!CommonUtils.isNetworkAvailable(getActivity())) {
			// -10 is passed to ErrorHelper when there is no network; otherwise the upgrade screen
			// opens.
			ErrorHelper.showError(getActivity(), -10);
		} else {
			CheckUpgradeActivity.start(getActivity());
		}
	}

	private void sendBackgroundMessage(PushMessage message, boolean isNew) {
		FormRequest request = new WordEmoticonCommandRequest();
		request.putParam("device_id", message.getUid());
		// background_id falls back to 1 and content to an empty string when the extras lack them.
		request.putParam("background_id", Integer.valueOf(message.getOtherByJson().optInt("background_id", 1)));
		request.putParam("content", message.getOtherByJson().optString("content", ""));

		RequestThread thread = new RequestThread();
		thread.setListener(new SendMessageCallback(this, message, isNew));
		thread.startRequest(request);
	}

	/** 切换音频模式，普通模式用扬声器，通话模式用听筒 */
	private void setAudioMode(int mode) {
		AudioManager manager = getAudioManager();
		// 0 and 2 are AudioManager.MODE_NORMAL and MODE_IN_CALL; the speakerphone is only toggled
		// when it is not already in the wanted state, and other modes leave it alone.
		manager.setMode(mode);
		switch (mode) {
			case 0:
				if (!manager.isSpeakerphoneOn()) {
					manager.setSpeakerphoneOn(true);
				}
				break;
			case 2:
				if (manager.isSpeakerphoneOn()) {
					manager.setSpeakerphoneOn(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The local row and list entry are removed first, then the server request is sent; the server
	 * step is skipped for rows with isPending -2.
	 */
	void deleteMessageAt(int position, PushMessage message) {
		// 删除message
		deleteMessage(position, message);
		sendDeleteRequest(position, message);
	}

	private void resendMessage(PushMessage message) {
		// Only rows with isPending -2 are resent; they are switched to -1 and redrawn before the
		// request starts.
		if (message.getIsPending() == -2) {
			message.setIsPending(-1);
			notifyAdapterChanged();
			sendBackgroundMessage(message, false);
		}
	}

	private void playVoiceMessage(PushMessage message, boolean isNew) {
		// Sends nothing when the computed path is empty or no file exists there; voice_length
		// falls back to 0.
		QHStatAgent.onEvent(getActivity(), "1001004");// 消息-语音

		String destName = resolveFilePath(message.getUrl());

		if (!TextUtils.isEmpty(destName)) {
			File file = new File(destName);
			if (file.exists()) {
				int seconds = message.getOtherByJson().optInt("voice_length", 0);
				VoiceSendRequest request = new VoiceSendRequest();
				request.putParam("device_id", message.getUid());
				request.putParam("voice_length", Integer.valueOf(seconds));
				request.setFilePath(destName);

				RequestThread thread = new RequestThread();
				thread.setListener(new SendVoiceCallback(this, message, isNew));
				thread.startRequest(request);
			}
		}

	}

	/** 从服务器删除消息 */
	private void sendDeleteRequest(int position, PushMessage message) {
		// The request's listener is null, so its outcome is not reported back to this fragment.
		if (message.getIsPending() != -2) {
			MessageDeleteRequest request = new MessageDeleteRequest();
			request.putParam("msgid", Integer.valueOf(message.getId()));
			AsyncRequestTask worker = new AsyncRequestTask();
			worker.setListener((RequestListener) null);
			worker.startRequest(request);
		}
	}

	/** 消息处理 */
	private void handleMessageType(PushMessage message) {
		// Only type 29 is handled; any other type does nothing.
		int type = message.getType();
		switch (type) {
			case 29:
				resendMessage(message);
				break;
			default:
				break;
		}
	}

	/** 删除本地消息 */
	private void deleteMessage(int position, PushMessage message) {
		try {
			// Exportable types first reset playback through clearUnreadCount.
			if (isExportable(message)) {
				clearUnreadCount();
			}

			RuntimeExceptionDao dao = getDbHelper()
					.getPushMessageDao();

			DeleteBuilder builder = dao.deleteBuilder();
			// A row is matched on index, id and time together, since the id alone can be shared by
			// several rows.
			builder.where().eq("index", message.getIndex()).and().eq("id", message.getId()).and().eq("time", message.getTime()).prepare();
			builder.delete();
			// messageList and the adapter are changed at the same position so both stay aligned;
			// any exception skips the toast.
			messageList.remove(position);
			adapter.removeItem(position);

			ToastUtil.showToastById(getActivity(), R.string.delete_success);
		} catch (Exception e) {
		}
	}

	private void fillMessageUrl(PushMessage message) {
		try {
			if (message.getType() == 17 && TextUtils.isEmpty(message.getUrl())) {
				QueryBuilder builder = getDbHelper()
						.getPushMessageDao().queryBuilder();
				PushMessage result = (PushMessage) builder.where().eq("index", message.getIndex()).and()
						.eq("type", message.getType()).and().eq("id", message.getId()).queryForFirst();

				if (result != null && !TextUtils.isEmpty(result.getUrl())) {
					message.setUrl(result.getUrl());
				}
			}
		} catch (Exception e) {
		}
	}

	/** 支持导出的消息类型 */
	final boolean isExportable(PushMessage message) {
		// Only types 16, 17 and 28 qualify; the same check decides the export menu entry and the
		// playback reset on delete.
		switch (message.getType()) {
			case 16:
			case 17:
			case 28:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The result always has the delete entry, preceded by an export entry for exportable types, so
	 * it has one or two items.
	 */
	private ArrayList buildMenuItems(PushMessage message) {
		ArrayList items = new ArrayList();

		// 支持语音导出
		if (isExportable(message)) {
			MenuItem exportItem = new MenuItem();
			exportItem.title = getString(R.string.control_detail_record_export);
			exportItem.data = message;
			items.add(exportItem);
		}

		MenuItem deleteItem = new MenuItem();
		deleteItem.title = getString(R.string.msg_center_delete_title);
		deleteItem.data = message;
		items.add(deleteItem);

		return items;
	}

	private void registerMessageReceiver() {
		try {
			// Registered in onCreate and unregistered in onDestroy; both catch and log any
			// exception.
			IntentFilter filter = new IntentFilter(
					"com.qihoo360.antilostwatch.elder.ACTION_SEND_TEXT_MSG");
			getActivity().registerReceiver(messageReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterMessageReceiver() {
		try {
			getActivity().unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Its only effect is resetState on the PlaybackManager obtained with the application context.
	 */
	private void clearUnreadCount() {
		PlaybackManager.getInstance(WatchApplication.appContext).resetState();

	}

	/**
	 * Publishes a DisplayState with its default fields to QidObservable.
	 */
	final void refreshUnreadState() {

		notifyUnreadCleared();
	}

	/** 从指定位置刷新列表 */
	final void loadLatestMessages() {
		// Needs both a current user and a built adapter, so it does nothing before loadContent.
		if (currentUser != null && adapter != null) {
			boolean[] reached = new boolean[1];
			// 重置标记
			reached[0] = false;
			// lastMessageId 0 gives the newest page; otherwise the page just below the oldest
			// loaded id.
			List messages = queryMessagePage(currentUser.getId(), lastMessageId,
					reached);
			if (messages != null && messages.size() > 0) {
				dispatchMessages(messages, 0, MessageBatch.MODE_UNSET);
				// A short page means no older rows remain, so pull refresh is closed and its
				// indicator stopped; for example 7 rows closes it, while exactly 10 keeps it open
				// and the next pull, if empty, closes it.
				if (messages.size() < 10) {
					// 对于消息低于页大小的情形，关闭手动刷新
					pullDownView.setIsCloseTopAllowRefersh(true);
					pullDownView.onRefreshComplete();
				} else {
					pullDownView.setIsCloseTopAllowRefersh(false);
				}
			} else {
				pullDownView.setIsCloseTopAllowRefersh(true);
				pullDownView.onRefreshComplete();
			}
		}
	}

	private void onMessageResent() {
		notifyAdapterChanged();
	}

	/**
	 * Setting lastMessageId back to 0 makes the next loadLatestMessages start again from the
	 * newest row.
	 */
	private void resetState() {
		lastMessageId = 0;
		currentUser = null;
		messageList.clear();

		if (adapter != null) {
			adapter.setMessages(messageList);
		}
	}

	private void disableOverScroll() {
		try {
			// setOverScrollMode exists from API level 9 on, and it is called through reflection
			// with View.OVER_SCROLL_NEVER.
			if (Build.VERSION.SDK_INT >= 9) {
				// 修改弹簧效果
				Class[] classTypes = new Class[]{Integer.TYPE};
				Object[] args = new Object[]{Integer.valueOf(View.OVER_SCROLL_NEVER)};
				ReflectUtils.invokeMethod(AbsListView.class.getName(),
						"setOverScrollMode", listView, classTypes, args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新页头及底部的红点数量
	private void postUnreadState() {

		// A visible tab clears a set new-message flag and publishes enabled false; a hidden tab
		// publishes the flag's current value; with no user, enabled false is published without an
		// id.
		if (currentUser != null) {
			if (isHostVisible) {
				// 若正在显示某个列表，则关闭其他红点
				// 需要处理正在显示宿主和上报状态切换
				if (CacheUtil.isNewMessage(currentUser.getId())) {
					CacheUtil.setHasNewMessage(currentUser.getId(), false);
					DisplayState state = new DisplayState();
					state.enabled = false;
					state.message = currentUser.getId();
					QidObservable.getInstance().notifyObservers(state);
				}
			} else {
				DisplayState state = new DisplayState();
				if (CacheUtil.isNewMessage(currentUser.getId())) {
					state.message = currentUser.getId();
					state.enabled = true;

					QidObservable.getInstance().notifyObservers(state);
				} else {
					state.enabled = false;
					state.message = currentUser.getId();
					QidObservable.getInstance().notifyObservers(state);
				}
			}
		} else {
			// 不需要更新页头红点
			DisplayState state = new DisplayState();
			state.enabled = false;
			QidObservable.getInstance().notifyObservers(state);
		}
	}

	private void notifyUnreadCleared() {
		DisplayState state = new DisplayState();
		QidObservable.getInstance().notifyObservers(state);
	}

	/** 因为涉及到显示正好是最新的一条的问题,应该用数据库的 */
	private int getLastMessageId() {
		// Takes the highest id across the whole table, not filtered by user; it returns 0 when the
		// table is empty or the query throws.
		PushMessage result = null;
		RuntimeExceptionDao dao = getDbHelper().getPushMessageDao();
		try {
			result = (PushMessage) dao.queryBuilder().orderBy("id", false).queryForFirst();
			if (result != null) {
				return result.getId();
			}
		} catch (SQLException e) {
		}
		return 0;
	}

	private AudioManager getAudioManager() {
		// Created lazily from the application context and then reused.
		if (audioManager == null) {
			Context context = getActivity().getApplicationContext();
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}

	/** 根据消息数量显示或隐藏无数据视图 */
	@Override
	public void onCountChanged(int count) {
		// Uses the application's current user rather than the currentUser field.
		User user = WatchApplication.getCurrentUser();
		// 没有数据，且宿主没有消息出现 显示空白
		if (user != null) {
			if (pullDownView != null && noDataView != null) {
				// The empty view shows only when the adapter has no rows and the database also has
				// no matching rows for that user.
				if (count == 0 && countMessages(user) == 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					noDataView.setVisibility(View.GONE);
				}
			}
		}
	}

	/** 从指定位置加载增量消息 */
	public void loadMessagesFrom(int targetId, int notify) {
		// Reads every row with id at or above targetId and queues it with direction 1 in the given
		// mode.
		if (currentUser != null && adapter != null) {
			List messages = queryMessages(currentUser.getId(), targetId);
			dispatchMessages(messages, 1, notify);
		}
	}

	/**
	 * Rows with isPending 1 or -1 get no menu.
	 */
	@Override
	public void onItemLongClick(View view, int position, PushMessage message) {
		if (message != null) {
			// 发送中，此时不取消，但也不允许发送消息
			if (message.getIsPending() != 1 && message.getIsPending() != -1) {
				showPopupMenu(position, message);
			}
		}
	}

	/**
	 * The clicked view id decides the action: upgrade prompt, resend, badge page, resending a
	 * face, or resending a voice file.
	 */
	@Override
	public void onSend(View view, PushMessage message) {
		switch (view.getId()) {
			case R.id.im_item_other_no_support:
			case R.id.im_item_self_no_support:
				onUpgradeClick(message);
				break;
			case R.id.im_item_self_default:
				handleMessageType(message);
				break;
			case R.id.im_item_badge_text:
				openBadgeActivity(message);
				break;
			case R.id.im_item_self_face:
				sendBitmapMessage(message, false);
				break;
			case R.id.im_item_self_voice:
				playVoiceMessage(message, false);
				break;
			default:
				break;
		}
	}

	/** 消息队列转换 */
	@Override
	public void onMessagesSorted(MessageBatch result) {
		// Hands the sorted batch to handler as what 0, so list updates run where handler runs
		// instead of on the sorter thread.
		handler.sendMessage(handler.obtainMessage(0, result));
	}

	/** 按键时候的通知 */
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/** 设置为可见宿主 */

	@Override
	public void onTabResume() {
		// Marks the tab visible before publishing, so postUnreadState takes its visible path.
		isHostVisible = true;

		// 讲红点状态上报
		postUnreadState();
	}

	/** 初始化页面 */

	@Override
	public void loadContent() {
		// Runs once to build the view; the stub must be inflated before any findViewById below.
		isHostVisible = true;

		contentStub.setLayoutResource(R.layout.layout_im_list_view);
		contentStub.inflate();

		imageLoadListener = new ImageLoadCallback(this);

		ImageCacheManager.getInstance(getActivity()).setListener(imageLoadListener);

		// Item clicks, long clicks and count changes of the adapter all report back to this
		// fragment.
		adapter = new IMListAdapter(getActivity(), null);
		adapter.setItemClickListener((SendListener) this);
		adapter.setItemLongClickListener((LongClickListener) this);
		adapter.setCountListener((OnCountChangeListener) this);

		listView = (ListView) getView().findViewById(R.id.item_list);
		// 设置listView的滑动的顶部弹力效果
		disableOverScroll();

		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.im_list_header, null);
		// The header is added before setAdapter, and it occupies list position 0, which
		// updateMessageList allows for.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(scrollListener);

		// With TRANSCRIPT_MODE_NORMAL the list scrolls to new rows only when it is already at the
		// bottom.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setOnTouchListener(listTouchListener);
		listView.setKeepScreenOn(true);

		// 顶部弹出布局
		pullDownView = (IMPullDownView) getView().findViewById(
				R.id.chatting_pull_down_view);
		// Pull refresh starts enabled; loadLatestMessages closes it when a page is short.
		pullDownView.setTopViewInitialize(true);
		pullDownView.setIsCloseTopAllowRefersh(false);
		pullDownView.setHasbottomViewWithoutscroll(false);
		pullDownView.setOnRefreshAdapterDataListener(refreshListener);
		pullDownView.setOnListViewTopListener(topListener);
		pullDownView.setOnListViewBottomListener(bottomListener);

		// 无数据视图
		noDataView = getView().findViewById(R.id.no_data_layout);

		View bottomBar = getView().findViewById(R.id.bottom_view);
		View topBar = getView().findViewById(R.id.top_view);

		// 初始化工具栏
		toolsBar = (ToolsBarView) getView().findViewById(R.id.tools_bar_view);
		// The tools bar is given the root, top and bottom views for its face layout.
		toolsBar.setupFaceLayout(getView(), topBar, bottomBar);
		toolsBar.setFaceLayoutStateListener(faceLayoutListener);
		toolsBar.setItemVoiceOnDragListener(voiceDragListener);

		// The recorder fragment must be declared in the inflated layout, since its result is used
		// without a null check.
		recorderFragment = (IMRecorderFragment) getFragmentManager().findFragmentById(
				R.id.im_recorder);
		recorderFragment.setCallback(recorderCallback);

		// 发送红点到到页头
		postUnreadState();

		// Unread state is published before the first page is loaded.
		loadLatestMessages();
	}

	/** 不可见宿主 */

	@Override
	public void markInactive() {
		// Marks the tab hidden, hides the tools bar and publishes unread state for the hidden
		// case.
		super.markInactive();
		isHostVisible = false;

		if (toolsBar != null) {
			toolsBar.hideToolsBar();
		}
		// 讲红点状态上报
		postUnreadState();
	}

	@Override
	protected void showLoading() {
	}

	@Override
	public void refreshData() {
	}

	/** 刷新列表 */
	public void notifyAdapterChanged() {
		// Safe before loadContent because a missing adapter is skipped.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The observers, handler callback and started sorter are set up before any content load
		// can queue a batch.
		super.onCreate(savedInstanceState);
		currentUser = WatchApplication.getCurrentUser();

		ConnectionObservable.getInstance().addObserver(this);
		ItemView.getInstance().addObserver(this);

		Context context = getActivity().getApplicationContext();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		handler.setCallback(handlerCallback);
		messageSorter = new MessageSorter();
		messageSorter.setListener(this);
		messageSorter.start();

		registerMessageReceiver();
	}

	@Override
	public void onDestroy() {
		// Cleanup order: receiver, observers, sorter thread, queued requests, handler callback,
		// playback, then view listeners and caches.
		super.onDestroy();
		unregisterMessageReceiver();
		isHostVisible = false;

		ConnectionObservable.getInstance().deleteObserver(this);
		ItemView.release();
		messageSorter.quit();

		// Each queued worker is cancelled before the list is emptied.
		Iterator iterator = pendingRequests.iterator();
		while (iterator.hasNext()) {
			RequestWorker worker = (RequestWorker) iterator.next();
			worker.cancel(true);
		}
		pendingRequests.clear();
		handler.clearCallback();

		PlaybackManager.releaseInstance();
		try {

			// View-related listeners are cleared only when loadContent has run, since the views
			// are null otherwise; any exception here is swallowed.
			if (contentLoaded) {
				listView.setOnTouchListener(null);
				adapter.setItemClickListener((SendListener) null);
				toolsBar.setFaceLayoutStateListener(null);
			}
			// 释放数据监听
			if (imageLoadListener != null) {
				imageLoadListener.cancel();
			}
			// 释放图片缓存
			ImageCacheManager.release();

			if (listDialog != null) {
				listDialog.dismiss();
				listDialog.setOnItemClickListener((AdapterView.OnItemClickListener) null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback is reset and the proximity listener removed whenever the fragment pauses.
		PlaybackManager.getInstance(WatchApplication.appContext).resetState();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows that may have changed while paused before the sensor listener is registered
		// again.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Reacts only after content is loaded and while the page's menu is visible.
		if (contentLoaded && isMenuVisible()) {
			PlaybackManager playbackManager = PlaybackManager.getInstance(getActivity());
			float[] values = event.values;
			if (values != null) {
				if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
					// A reading equal to the sensor's maximum range selects normal mode with the
					// speaker; a nearer reading selects in-call mode with the earpiece, but only
					// when canAcceptNew is true.
					if (values[0] == event.sensor.getMaximumRange()) {
						setAudioMode(0);
					} else if (playbackManager.canAcceptNew()) {
						setAudioMode(2);
					}
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/** 当前页不可见 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		// When hidden, playback is reset and any open item menu is dismissed.
		if (!visible) {
			clearUnreadCount();
			if (listDialog != null) {
				listDialog.dismiss();
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Tab events of type 1 carry an Integer code that handleTabEvent dispatches.
		if (observable instanceof TabNotifier) {
			TabEvent tabEvent = (TabEvent) data;
			switch (tabEvent.type) {
				case 1:
					//选择状态
					handleTabEvent(
							((Integer) tabEvent.data).intValue());
					break;
				default:
					break;
			}
		} else if (observable instanceof ConnectionObservable) {
			// Connection data goes to handler as what 1 instead of being handled directly in this
			// callback.
			handler.sendMessage(handler.obtainMessage(1, data));
		} else if (observable instanceof ItemView) {
			// An ItemView notification empties the list and pushes the empty list to the adapter
			// when one exists.
			messageList.clear();
			if (adapter != null) {
				adapter.setMessages(messageList);
			}
		}
	}
}

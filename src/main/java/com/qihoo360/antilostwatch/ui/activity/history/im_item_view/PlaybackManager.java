/*
 * Process-wide coordinator for playing, tracking and exporting voice push messages. play() marks
 * the message read in the database, remembers it and starts the application's VoicePlayer with
 * this manager as listener. Player callbacks become PlaybackState snapshots, stored in
 * playbackState and sent through the CallbackHandler to handleMessage, which forwards them to the
 * one StateListener. A VoiceLoader started in the constructor queues files for export, and its
 * callbacks set the state field that play() checks before starting. pendingFlag, set when playback
 * finishes, decides whether play() ignores a repeat and what resetState does.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.qihoo360.antilostwatch.AppConstants;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.FileUtils;
import com.qihoo360.antilostwatch.manager.PlaybackListener;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.VoiceLoadListener;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.manager.VoicePlayer;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放管理类
 */
public class PlaybackManager implements Handler.Callback, VoiceLoadListener,
		PlaybackListener {

	/**
	 * Built lazily by getInstance and cleared by releaseInstance, so a later getInstance creates a
	 * fresh manager.
	 */
	private static PlaybackManager instance = null;
	private VoiceLoader worker;
	private Context context = null;
	private MyDBHelper dbHelper = null;
	/**
	 * Written by the VoiceLoadListener callbacks and reset by release; play() starts only while it
	 * is 0.
	 */
	private int state = 0;
	/**
	 * Set by onFinish and cleared by onPause and resetState.
	 */
	private AtomicBoolean pendingFlag = new AtomicBoolean(false);
	private StateListener listener = null;
	private CallbackHandler player = null;
	private PushMessage currentMessage = null;
	/**
	 * Latest snapshot; postState replaces it before the listener is told.
	 */
	private PlaybackState playbackState = new PlaybackState();

	private PlaybackManager(Context context) {
		// Keeps the application context, which startDownload and resetState cast to
		// WatchApplication.
		this.context = context.getApplicationContext();
		initWorker();
		player = new CallbackHandler();
		player.setCallback(this);
	}

	private User queryUser(String id) {
		User user = null;
		try {
			user = getDbHelper().getUserDao().queryBuilder().where()
					.eq("id", id).queryForFirst();
		} catch (final Exception e) {
		}
		return user;
	}

	public static PlaybackManager getInstance(Context context) {
		// The argument matters only on the first call; later calls return the existing manager.
		if (instance == null) {
			instance = new PlaybackManager(context);
		}
		return instance;
	}

	private void postState(int state, int arg1, int arg2) {
		final PlaybackState s = new PlaybackState();
		s.state = state;
		s.max = arg1;
		s.current = arg2;
		// The listener hears this through handleMessage case 0, while playbackState is already
		// updated, so getPlaybackState can be ahead of the listener.
		player.obtainMessage(0, s).sendToTarget();
		playbackState = s;
	}

	private void dispatchState(PlaybackState state) {
		if (listener != null) {
			listener.onStateChanged(state.state, state.max, state.current);
		}
	}

	/**
	 * Updates both the object and the isread column of the row with this id; a failure is only
	 * printed, so play() still goes on.
	 */
	private void markRead(PushMessage currentMessage) {
		try {
			currentMessage.setIsread(1);
			UpdateBuilder ub = getDbHelper()
					.getPushMessageDao().updateBuilder();
			ub.updateColumnValue("isread", 1);
			ub.where().eq("id", currentMessage.getId()).prepare();
			ub.update();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the shared VoicePlayer, makes this manager its listener and plays by uid, url and seq;
	 * the PlaybackListener callbacks below follow from this call.
	 */
	private void startDownload(PushMessage message) {
		final VoicePlayer voicePlayer = ((WatchApplication) context)
				.getAppSession();
		voicePlayer.stop();
		voicePlayer.setListener(this);
		voicePlayer.play(message.getUid(), message.getUrl(), message.getSeq());
	}

	private void enqueueDownload(PushMessage message) {
		MediaUrl url = new MediaUrl(message.getUrl());
		// Skips queueing a file the loader already has, so repeated exports add no duplicates.
		if (!worker.checkDownloaded(url)) {
			worker.enqueue(url);
		}
	}

	public static void releaseInstance() {
		if (instance != null) {
			instance.release();
			instance = null;
		}
	}

	private void initWorker() {
		worker = new VoiceLoader(context);
		worker.setListener(this);
		worker.start();
	}

	private void stopWorker() {
		if (worker != null) {
			worker.quit();
			worker.setListener((VoiceLoadListener) null);
		}
	}

	/**
	 * With no pending finish, it installs a fresh default snapshot and tells the listener
	 * directly; otherwise it only clears the flag and stops the shared player, leaving the
	 * snapshot as is.
	 */
	public void resetState() {
		if (!pendingFlag.get()) {
			playbackState = new PlaybackState();
			dispatchState(playbackState);
		} else {
			pendingFlag.set(false);
			((WatchApplication) context).getAppSession().stop();
		}
	}

	// VoiceLoadListener 接口实现

	@Override
	public void onDownloadResult(int result, MediaUrl url) {
		state = 0;
	}

	@Override
	public void onDownloadStart(MediaUrl url) {
		state = 1;
	}

	@Override
	public void onDownloadSuccess(MediaUrl url) {
		if (state == 2) {
			postState(2, 0, 0);
		}
		state = 0;
	}

	// PlaybackListener 接口实现

	@Override
	public void onFinish(String identify, int what) {
		// Makes play() ignore the same message until resetState or onPause clears the flag, then
		// posts code 5.
		pendingFlag.set(true);
		postState(5, 0, 0);
	}

	@Override
	public void onProgress(int max, int progress) {
		postState(6, max, progress);
	}

	@Override
	public void onPause(String identify, int what) {
		pendingFlag.set(false);
		// Unlike the other callbacks, this notifies the listener at once on the calling thread
		// instead of through the handler.
		playbackState = new PlaybackState();
		if (listener != null) {
			dispatchState(playbackState);
		}
	}

	@Override
	public void onResume(String identify, int what) {
		postState(1, 0, 0);
	}

	@Override
	public void onError(String identify, int what, int extra) {
		postState(4, 0, 0);
		VoicePlayer.showError(context, extra);
	}

	public void exportRecord(Context context, PushMessage message) {
		currentMessage = message;
		MediaUrl manager = new MediaUrl(message.getUrl());
		// The downloaded file sits under voiceDir by its MediaUrl search key, and whether it
		// exists decides between copying and queueing a download.
		File file = new File(AppConstants.voiceDir + "/" + manager.getSearchKey());
		if (file.exists()) {
			User user = queryUser(message.getUid());
			// With no matching user, nothing is copied and no toast appears.
			if (user != null) {
				String timeStr = DateFormat.format("yyyyMMddkkmmss",
						message.getTime()).toString();
				StringBuffer fileName = new StringBuffer()
						.append(user.getNameMemo().trim()).append("-")
						.append(timeStr).append(".amr");
				// Example: a name memo ' a/b c ' trims to 'a/b c', giving 'a/b c-<time>.amr',
				// which becomes 'a_bc-<time>.amr' after the replaces.
				String name = fileName.toString().replace("/", "_")
						.replace("\\", "_").replace(" ", "");
				String target = CommonUtils.getExportDir() + name;
				try {
					FileUtils.copyFile(file.getAbsolutePath(), target);
					String info = context.getString(
							R.string.control_detail_record_export_finish,
							target);
					ToastUtil.showToast(context, info);
				} catch (final Exception e) {
					ToastUtil.showToastById(context,
							R.string.control_detail_record_export_error);
				}
			}
		} else {
			enqueueDownload(message);
			ToastUtil.showToastById(context,
					R.string.control_detail_record_export_null);
		}
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	/**
	 * True for the same object, or for equal id and type plus equal urls, where two empty or null
	 * urls count as equal; false when nothing is current.
	 */
	public boolean isSameMessage(PushMessage message) {
		boolean same = false;
		if (currentMessage != null) {
			if (message == currentMessage) {
				same = true;
			} else if (message.getId() == currentMessage.getId()
					&& message.getType() == currentMessage.getType()) {
				String url = message.getUrl();
				String url2 = currentMessage.getUrl();
				if (TextUtils.isEmpty(url) && TextUtils.isEmpty(url2)) {
					same = true;
				} else {
					same = url.equals(url2);
				}
			}
		}
		return same;
	}

	public void play(PushMessage message) {
		// After a finish, a repeat of the same message is ignored; a different message first goes
		// through resetState, which clears the flag and stops the player.
		if (pendingFlag.get()) {
			if (isSameMessage(message)) {
				return;
			} else {
				resetState();
			}
		}
		// Nothing starts while the loader's callbacks have left state at 1.
		if (state == 0) {
			markRead(message);
			currentMessage = message;
			playbackState = new PlaybackState();
			startDownload(message);
		}
	}

	/**
	 * False only when no finish is pending and the snapshot code is 4, 7 or 8.
	 */
	public boolean canAcceptNew() {
		if (!pendingFlag.get()) {
			switch (playbackState.state) {
			case 4:
			case 7:
			case 8:
				return false;
			}
		}
		return true;
	}

	public MyDBHelper getDbHelper() {
		// ORMLite counts helpers taken with getHelper, and release() returns this one through
		// releaseHelper only if it was taken.
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(
					context.getApplicationContext(), MyDBHelper.class);
		}
		return dbHelper;
	}

	public PlaybackState getPlaybackState() {
		return playbackState;
	}

	public void release() {
		stopWorker();
		listener = null;
		state = 0;
		// listener is already null here, so resetState tells no one, but it still stops the shared
		// player if a finish was pending.
		resetState();
		if (dbHelper != null) {
			OpenHelperManager.releaseHelper();
		}
		player.clearCallback();
		currentMessage = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dispatchState((PlaybackState) msg.obj);
			break;
		}
		return false;
	}
}

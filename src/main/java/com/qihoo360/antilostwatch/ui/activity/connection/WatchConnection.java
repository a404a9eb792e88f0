package com.qihoo360.antilostwatch.ui.activity.connection;

import android.content.Context;
import android.os.Handler;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.push.PushEventListener;
import com.qihoo360.antilostwatch.push.PushRequestManager;
import com.qihoo360.antilostwatch.push.PushStage;

import java.sql.SQLException;
import java.util.Date;

/**
 * Runs a locate or record push request for the watch and turns push stages into UI messages.
 */
public class WatchConnection extends BaseConnection
{

	private PushRequestManager recorder;
	private PushEventListener pushListener = new ConnectionEventListener(this);

	public WatchConnection(Context context, int i, Handler handler)
	{
		super(context, i, handler);
	}

	final String buildErrorMessage(int i, PushStage pushstage)
	{
		String s = null;
		if (i == BaseConnection.STATE_LOCATION)
		{
			// Only locate_failed gives a message; the other checks add nothing, so every other
			// stage returns null.
			if (pushstage != PushStage.locate_start
					&& pushstage != PushStage.locate_transfer
					&& pushstage == PushStage.locate_failed)
			{
				if (isDeviceOffline())
				{
					// Falls back to the default watch name when no watch is set.
					String name = user == null ? context.getString(R.string.addwatch_default_name) : user.getNameMemo();
					s = context.getString(R.string.remotecontrol_location_new_failed_poweroff, new Object[] {
							CommonUtils.getWatchName(context), CommonUtils.getWatchName(context), name
					});
				} else
				{
					s = context.getString(R.string.remotecontrol_location_new_failed, new Object[] {
							CommonUtils.getWatchName(context)
					});
				}
			}
		} else
		if (i == BaseConnection.STATE_RECORDER && pushstage != PushStage.record_start
				&& pushstage != PushStage.record_start_5SND
				&& pushstage != PushStage.record_start_10SND
				&& pushstage != PushStage.record_transfer
				&& pushstage == PushStage.record_failed)
		{
			if (isDeviceOffline())
			{
				String name = user == null ? context.getString(R.string.addwatch_default_name) : user.getNameMemo();
				s = context.getString(R.string.remotecontrol_recorder_new_failed_poweroff, new Object[] {
						CommonUtils.getWatchName(context), CommonUtils.getWatchName(context), name
				});
			} else
			{
				s = context.getString(R.string.remotecontrol_recorder_new_failed, new Object[] {
						CommonUtils.getWatchName(context)
				});
			}
		}
		return s;
	}

	// Offline when there is no track, the last track is older than 70 minutes, or its b_r value is at most 1
	private boolean isDeviceOffline()
	{
		// Without a current user this method returns false.
		boolean offline = true;
		if (WatchApplication.getCurrentUser() != null)
		{
			int minutes = getMinutesSinceLastTrack();
			// -1 means no track exists; more than 70 minutes since the last track counts as
			// offline.
			if (minutes == -1 || minutes > 70)
				return offline;
			Track track = getLatestTrack();
			if (track != null && track.getB_r() <= 1)
				return offline;
		}
		return false;
	}

	private Track getLatestTrack()
	{
		Track track = null;
		User user = WatchApplication.getCurrentUser();
		if (user != null)
		{
			try
			{
				// Takes the newest track for the current user, ordered by time descending; a query
				// failure gives null.
				track = (Track) ((MyDBHelper) OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class))
						.getTrackDao().queryBuilder().orderBy("time", false).where().eq("uid", user.getId())
						.queryForFirst();
			} catch (SQLException e)
			{
				e.printStackTrace();
				track = null;
			}
		}
		return track;
	}

	private int getMinutesSinceLastTrack()
	{
		Track track = getLatestTrack();
		int minutes;
		if (track == null)
		{
			minutes = -1;
		} else
		{
			long time = track.getTime().getTime();
			// Whole minutes since the track time, rounded down: for example 150,000 ms gives 2.
			minutes = (int) ((new Date().getTime() - time) / 60000L);
		}
		return minutes;
	}

	public boolean checkRequest(String s)
	{
		// Creates the manager on demand before resuming any pending request for this id.
		if (recorder == null)
			createRecorder(s);
		return recorder.resumePending(s);
	}

	protected void createRecorder(String s)
	{
		// Only STATE_LOCATION and STATE_RECORDER create a manager; any other type leaves it null, so
		// setListener fails.
		if (state == BaseConnection.STATE_LOCATION)
			recorder = new PushRequestManager(context, 15);
		else
		if (state == BaseConnection.STATE_RECORDER)
			recorder = new PushRequestManager(context, 16);
		recorder.setListener(pushListener);
	}

	@Override
	protected void onStop()
	{
		// The manager is stopped and dropped so the next start creates a new one.
		if (recorder != null)
		{
			recorder.stop();
			recorder = null;
		}
		if (listener != null)
			listener.onDisconnected();
	}

	@Override
	protected void onResult(String s)
	{
		if (recorder == null)
			createRecorder(s);
		// Tracking starts before the start notice, so onStart is posted after the request is under
		// way.
		recorder.startTracking(s);
		if (listener != null)
			if (handler != null)
				handler.post(new NotifyRunnable(this));
			else
				listener.onConnected();
	}
}

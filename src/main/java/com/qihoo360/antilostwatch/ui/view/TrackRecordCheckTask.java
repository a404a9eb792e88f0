/*
 * Posts track event 4 when the user has no stored timestamp or the stored one is more than 12
 * hours old.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.TimestampStore;

import java.util.Calendar;

class TrackRecordCheckTask implements Runnable
{

	final TrackView	trackView;
	final User		user;

	TrackRecordCheckTask(TrackView trackView, User user)
	{
		super();
		this.trackView = trackView;
		this.user = user;
	}

	@Override
	public void run()
	{
		try
		{
			long timestamp = TimestampStore.getTimestamp(trackView.userSettings, user.getId());
			// 没有历史记录
			if (timestamp == 0)
			{
				trackView.handleTrackEvent(4, new Object[] {});
			}
			else
			{
				long nowTimestamp = Calendar.getInstance().getTimeInMillis();
				// 距上次记录超过12小时
				if (nowTimestamp - timestamp > 12 * 60 * 60 * 1000)
				{
					trackView.handleTrackEvent(4, new Object[] {});
				}
			}
		}
		catch (Exception e)
		{
			// Any exception during the lookup is logged and the check is skipped.
			e.printStackTrace();
		}
	}
}

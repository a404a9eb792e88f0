/*
 * Starts a Weixin share of the track from the two share buttons. The chat button passes false and
 * the friends button passes true, each with its own title text and the default track icon. On
 * every click it then dismisses the power-off dialog if one exists and reports the device
 * integral.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ShareHelper;
import com.qihoo360.antilostwatch.ui.activity.share.ShareWeixinIntentActivity;

class TrackShareClickListener implements View.OnClickListener
{

	final TrackView	trackView;

	TrackShareClickListener(TrackView trackView)
	{
		this.trackView = trackView;
	}

	@Override
	public void onClick(View v)
	{
		String weixinTitle;
		switch (v.getId())
		{
		case R.id.share_weixin:
			weixinTitle = trackView.context.getString(R.string.share_weixin_contents_track);
			ShareWeixinIntentActivity.startShare(trackView.context, weixinTitle,
					R.drawable.track_share_weixin_default_icon, false, 2);
			break;
		case R.id.share_weixin_friends:
			weixinTitle = trackView.context.getString(R.string.share_weixin_frends_contents_track);
			ShareWeixinIntentActivity.startShare(trackView.context, weixinTitle,
					R.drawable.track_share_weixin_default_icon, true, 2);
			break;
		// Other view ids start no share but still dismiss the dialog and report.
		default:
			break;
		}
		if (trackView.powerOffDialog != null)
			trackView.powerOffDialog.dismiss();
		ShareHelper.reportDeviceIntegral(trackView.context);
	}

}

/*
 * Base activity that shares one image to WeChat as soon as it is created. onCreate sets up
 * weixinApi and reads the extra "share_where_weixin_key", which defaults to true. It then calls
 * checkAndShare, which goes on to shareImage. shareImage checks in turn the API version for
 * timeline shares, that the file at getImagePath exists, and that getShareText is not empty. It
 * then builds a WXMediaMessage whose thumbnail comes from getPreviewBitmap. Most exits call
 * finish; an empty share text only shows a toast and leaves the activity open.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;
import com.tencent.mm.sdk.platformtools.o;

import java.io.File;

abstract class BaseShareActivity extends BaseSharePreviewActivity {
	protected e weixinApi = null;
	protected boolean friendsTimeline = true;

	/**
	 * Appends the current millisecond time to the key, so "img" at time 12345 gives "img12345". A
	 * null key gives just "12345".
	 */
	protected String buildUniqueKey(String key) {
		return (key == null ? String.valueOf(System.currentTimeMillis()) : key
				+ System.currentTimeMillis());
	}

	protected void shareImage(boolean toFriendsTimeline) {
		// Because of the short-circuit, the version is checked only for timeline shares; plain
		// chat shares skip it.
		if (toFriendsTimeline && !deleteOldScreenshot()) {
			ToastUtil.showToastById(this, R.string.weixin_no_suport_friends);
			finish();
			return;
		}

		String sharePath = getImagePath();

		File imageFile = new File(sharePath);
		// A missing image file closes the activity without any toast.
		if (!imageFile.exists()) {
			finish();
			return;
		}

		String messageText = getShareText();
		if (TextUtils.isEmpty(messageText)) {
			ToastUtil.showToastById(activity, R.string.share_contents_empty);
			return;
		}

		try {
			// 初始化一个WXImageObject对象
			WXImageObject imgObj = new WXImageObject();

			// 设置文件路径
			imgObj.imagePath = sharePath;

			// 初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The thumbnail is built from the scaled preview bitmap, not from the full image file.
			msg.thumbData = o.a(getPreviewBitmap(), true);
			msg.title = messageText;

			// 构造一个Req
			j req = new j();
			req.a = buildUniqueKey("img");
			req.b = msg;
			// The value is 1 when the target is the timeline and 0 otherwise.
			req.c_3 = toFriendsTimeline ? 1 : 0;

			// 调用api接口发送数据到微信
			if (!weixinApi.a(req)) {
				ToastUtil.showToastById(BaseShareActivity.this,
						R.string.share_failed);
			}
		} catch (Exception e) {
			ToastUtil.showToastById(BaseShareActivity.this,
					R.string.share_failed);
		}

		// Reached after both success and failure, so a finished share attempt always closes the
		// activity.
		finish();
	}

	@Override
	protected Bitmap getPreviewBitmap() {
		// Loads the share image again at a 0.15 scale factor for the message thumbnail.
		return BitmapUtils.loadScaledBitmap(0.15f, getImagePath());
	}

	protected boolean deleteOldScreenshot() {
		// timeline sharing needs WeChat API level 0x21020001 or later
		int ver = weixinApi.b();
		// shareImage reads false as "timeline not supported" and closes the activity.
		return ver >= 0x21020001;
	}

	protected void checkAndShare() {
		if (!weixinApi.a()) {

			ToastUtil.showToastById(BaseShareActivity.this,
					R.string.weixin_not_installed_one_time);
			finish();
			return;
		}

		shareImage(friendsTimeline);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		weixinApi = n.a(this, "YOUR_WEIXIN_APP_ID");
		weixinApi.a("YOUR_WEIXIN_APP_ID");

		// With no extra the target is the timeline, because the default is true.
		friendsTimeline = getIntent().getBooleanExtra(
				"share_where_weixin_key", true);
		checkAndShare();
	}
}

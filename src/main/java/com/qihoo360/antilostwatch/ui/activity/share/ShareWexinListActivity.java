/*
 * ShareListActivity variant that offers two WeChat choices, chat and friends timeline. start2
 * opens it with a ShareContent in the Intent. createContentView inflates the dialog layout and
 * wires both buttons to a single ShareOptionClickListener, which tells them apart by view id.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

public class ShareWexinListActivity extends ShareListActivity {

	public static void start2(Context context, ShareContent content) {
		Intent intent = new Intent(context, ShareWexinListActivity.class);
		// ShareContent is Serializable, so it goes into the Intent under the key the list activity
		// reads.
		intent.putExtra("share_content_key", content);

		context.startActivity(intent);
	}

	@Override
	protected View createContentView() {
		// One listener serves both buttons, because shareTo is chosen from the clicked view's id.
		ShareOptionClickListener listener = new ShareOptionClickListener(this);

		View v = LayoutInflater.from(this).inflate(
				R.layout.layout_share_weixin_dialog, null);

		v.findViewById(R.id.share_weixin).setOnClickListener(listener);
		v.findViewById(R.id.share_weixin_friends).setOnClickListener(
				listener);

		return v;
	}
}

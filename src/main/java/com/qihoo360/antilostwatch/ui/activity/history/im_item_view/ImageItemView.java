/*
 * Shows an image push message: a cached bitmap from ImageCacheManager, or a default icon, above
 * the title text. Taps on the content area or the detail view open the url from the message's
 * extra JSON in FindH5WebActivity. Other clicked ids fall back to TextItemView's debounced
 * SendListener path, and long presses use the inherited handler.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;
import com.qihoo360.antilostwatch.ui.activity.web.FindH5WebActivity;

import org.json.JSONObject;

/**
 * 图片类型
 */
public class ImageItemView extends TextItemView {
	protected ImageView imageView = null;
	protected View gotoDetailView = null;
	protected ImageCacheManager historyCache = null;
	protected View contentView = null;

	public ImageItemView(Context context) {
		super(context);
		// initViews already ran inside super(context), so imageView is looked up only now and the
		// cache is fetched here; bindContent needs both before any bind.
		this.imageView = (ImageView) this.findViewById(R.id.item_image);
		historyCache = ImageCacheManager.getInstance(getContext());
	}

	@Override
	protected void initViews() {
		// Called from TextItemView's constructor; it assigns the inherited timeView and titleView,
		// which setItemTime and bindContent read.
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), getLayoutResId(), this);
		timeView = (TextView) findViewById(R.id.message_time);
		titleView = (TextView) findViewById(R.id.item_title);
		gotoDetailView = findViewById(R.id.goto_detail);
		contentView = findViewById(R.id.item_content);
		gotoDetailView.setOnClickListener(this);
		setOnLongClickListener(this);
		contentView.setOnClickListener(this);
		contentView.setOnLongClickListener(this);
	}

	@Override
	protected void bindContent(PushMessage message, ExtraFields fields) {
		Bitmap bitmap = historyCache.getBitmap(message);
		// A recycled bitmap cannot be drawn, so it gets the same default icon as a cache miss.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.im_system_defalut_icon);
		}
		String title = fields.getString("title");
		titleView.setText(title);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_im_image_system_item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_content:
		case R.id.goto_detail:
			JSONObject object = message.getOtherByJson();
			// optString yields an empty string when url is absent, and the check below then does
			// nothing.
			String url = object.optString("url");
			if (!TextUtils.isEmpty(url)) {
				FindH5WebActivity.start(getContext(), url);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

/*
 * Text row with a link, showing the title and content fields like TextItemView. Its content area
 * and detail view open the url from the message's extra JSON in FindH5WebActivity. Other clicked
 * ids fall through to the inherited debounced SendListener path.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.ui.activity.web.FindH5WebActivity;

import org.json.JSONObject;

/**
 * 文本链接类型
 */
public class TextUrlItemView extends TextItemView {

	private View gotoDetailView = null;
	protected View contentView = null;

	public TextUrlItemView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), getLayoutResId(), this);
		titleView = (TextView) findViewById(R.id.item_title);
		summaryView = (TextView) findViewById(R.id.item_summary);
		gotoDetailView = findViewById(R.id.goto_detail);
		gotoDetailView.setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.message_time);
		setOnLongClickListener(this);
		contentView = findViewById(R.id.item_content);
		contentView.setOnClickListener(this);
		// Long presses on the content area also go to the inherited throttled handler.
		contentView.setOnLongClickListener(this);
	}

	@Override
	protected void bindContent(PushMessage message,
			ExtraFields fields) {
		String title = fields.getString("title");
		titleView.setText(title);
		String content = fields.getString("content");
		summaryView.setText(content);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_im_text_url_system_item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_content:
		case R.id.goto_detail:
			JSONObject object = message.getOtherByJson();
			// optString gives an empty string for a missing url, so the check below then opens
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

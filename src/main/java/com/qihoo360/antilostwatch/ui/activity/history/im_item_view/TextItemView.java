/*
 * Base row for system push messages, showing the title and content fields from ExtraFields plus a
 * time label. bindMessage stores the message and then calls the overridable bindContent. The
 * constructor calls initViews and getLayoutResId, so subclasses override them to inflate other
 * layouts. Only the long press is wired on the row; onClick reaches the SendListener when a
 * subclass points a view at it. lastClickTime is static and shared with subclasses, giving one 500
 * ms debounce for both press kinds.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;

/**
 * 文本类型
 */
public class TextItemView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, IMItemView {
	/**
	 * One timestamp for this class and every subclass; a press within 500 ms of the last delivered
	 * one is dropped.
	 */
	protected  static long lastClickTime=0;
	protected TextView titleView = null;
	protected TextView summaryView = null;
	protected TextView timeView = null;
	protected int position = 0;
	protected SendListener clickListener = null;
	protected LongClickListener longClickListener = null;
	protected PushMessage message = null;

	public TextItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Runs from the constructor before any subclass constructor body, so an override must assign
	 * timeView and every view its bindContent uses.
	 */
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), getLayoutResId(), this);
		timeView = (TextView) findViewById(R.id.message_time);
		titleView = (TextView) findViewById(R.id.item_title);
		summaryView = (TextView) findViewById(R.id.item_summary);
		// No click listener is set on the row, so onClick runs only for views a subclass wires to
		// it.
		setOnLongClickListener(this);
	}

	@Override
	public void bindMessage(PushMessage message, ExtraFields fields) {
		this.message = message;
		bindContent(message, fields);
	}

	protected void bindContent(PushMessage message, ExtraFields fields) {
		String title = fields.getString("title");
		titleView.setText(title);
		String content = fields.getString("content");
		summaryView.setText(content);
	}

	protected int getLayoutResId() {
		return R.layout.layout_im_text_system_item;
	}

	@Override
	public void onClick(View v) {
		try {
			long c=System.currentTimeMillis();
			// Example: a press at 20400 ms after one delivered at 20000 gives 400 < 500 and is
			// ignored; a press that throws in the listener does not advance the timestamp.
			if (c-lastClickTime<500) return;
			if (message != null && clickListener != null) {
				clickListener.onSend(this, message);
				lastClickTime=System.currentTimeMillis();
			}
		} catch (final Exception e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clickListener = null;
		longClickListener = null;
		setTag(null);
		// Clearing the shared timestamp lets the next press on any text-type row through at once.
		lastClickTime=0;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			long c=System.currentTimeMillis();
			// A throttled long press still returns true, so it is consumed.
			if (c-lastClickTime<500) return true;
			if (message != null && longClickListener != null) {
				longClickListener.onItemLongClick(this, position, message);
				lastClickTime=System.currentTimeMillis();
			}
		} catch (final Exception e) {
		}
		return true;
	}

	@Override
	public void setItemPostion(int position) {
		this.position = position;
	}

	@Override
	public void setItemTime(String time) {
		timeView.setText(time);
	}

	@Override
	public void setItemTimeViewVisiablity(int visibility) {
		timeView.setVisibility(visibility);
	}

	@Override
	public void setOnClickSendListener(SendListener sendListener) {
		this.clickListener = sendListener;
	}

	@Override
	public void setOnItemLongClickListener(LongClickListener listener) {
		this.longClickListener = listener;
	}
}

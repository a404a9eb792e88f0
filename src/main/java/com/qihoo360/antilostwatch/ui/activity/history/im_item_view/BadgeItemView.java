/*
 * Shows a badge push message as a vertical list row, with the name from the badge_name field and
 * the text from the content field. A host configures the row through the IMItemView setters
 * (listeners, position, time text and its visibility) and calls bindMessage, which stores the
 * message and fills the views. Taps on the row or on its detail view go to the SendListener, and
 * long presses go to the LongClickListener. Both share one 500 ms debounce with every other
 * BadgeItemView, and detaching from the window drops both listeners and the tag.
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
 * 勋章类型
 */
public class BadgeItemView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, IMItemView {
	/**
	 * Static, so a single timestamp throttles presses across every BadgeItemView; a press within
	 * 500 ms of the last delivered one is dropped.
	 */
	protected  static long lastClickTime=0;
	private View gotoDetailView = null;
	protected TextView nameView = null;
	protected TextView infoView = null;
	protected TextView timeView = null;
	protected int position = 0;
	protected SendListener clickListener = null;
	protected LongClickListener longClickListener = null;
	protected PushMessage message = null;

	public BadgeItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Inflates whatever getLayoutResId() returns, so overriding that method swaps the layout; the
	 * id lookups below need those views to exist in it.
	 */
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), getLayoutResId(), this);
		timeView = (TextView) findViewById(R.id.message_time);
		nameView = (TextView) findViewById(R.id.item_name);
		infoView = (TextView) findViewById(R.id.item_info);
		gotoDetailView = findViewById(R.id.goto_detail);
		gotoDetailView.setOnClickListener(this);
		// The whole row and the detail view both route to onClick, so a press on either reaches
		// the SendListener.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void bindMessage(PushMessage message, ExtraFields fields) {
		this.message = message;
		bindContent(message, fields);
	}

	/**
	 * Whatever fields.getString returns, null included, goes straight to setText, which shows null
	 * as empty text.
	 */
	protected void bindContent(PushMessage message, ExtraFields fields) {
		String name = fields.getString("badge_name");
		nameView.setText(name);
		String info = fields.getString("content");
		infoView.setText(info);
	}

	protected int getLayoutResId() {
		return R.layout.layout_im_badge_item;
	}

	@Override
	public void onClick(View v) {
		// An exception from the listener is swallowed, and lastClickTime is then not advanced.
		try {
			long c=System.currentTimeMillis();
			// Example: the last delivered press was at 10000 ms and this one is at 10300, so 300 <
			// 500 and it is ignored; only a press that reaches the listener moves lastClickTime.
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
		// Resetting the shared timestamp lets the next press on any badge row through at once.
		lastClickTime=0;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			long c=System.currentTimeMillis();
			// A throttled long press still returns true, so it is consumed rather than passed on.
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
		clickListener = sendListener;
	}

	@Override
	public void setOnItemLongClickListener(LongClickListener listener) {
		longClickListener = listener;
	}
}

/*
 * Dialog with a title row, a body area and a row of up to three buttons (left, middle, right), all
 * inflated once from a layout in the constructor. Setters change fields and child views, but
 * buttons enter the row only when show() rebuilds it in left-middle-right order. The rebuild adds
 * dividers and picks end or full backgrounds from which slots are filled. Back presses go to the
 * cancel listener when one is set, otherwise they dismiss the dialog when cancelable.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

public class CustomDialog extends Dialog {

	/**
	 * initViews runs here so the view fields exist before any setter uses them; a subclass's
	 * getLayoutId override is called before that subclass's own fields are initialised.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		initViews();
	}

	/**
	 * Takes a View visibility constant and applies it to both the title row and its separator
	 * line.
	 */
	public void setTitleVisible(int visible) {
		titleLineLayout.setVisibility(visible);
		titleLayout.setVisibility(visible);
	}

	public void setRightButton(int id, View.OnClickListener l, int type) {
		setRightButton(context.getString(id), l, type);
	}

	/**
	 * The confirming button sits on the right of the row.
	 */
	public void setPositiveButton(int id, View.OnClickListener l, int type) {
		setRightButton(id, l, type);
	}

	/**
	 * The cancelling button sits on the left of the row.
	 */
	public void setNegativeButton(int id, View.OnClickListener l, int type) {
		setLeftButton(id, l, type);
	}

	/**
	 * The middle button; alone it fills the row.
	 */
	public void setButton(int id, View.OnClickListener l, int type) {
		// A repeat call drops the previous middle button from the row and makes a new one; the new
		// button enters the row only at the next show().
		if (middleButton != null)
			buttonLayout.removeView(middleButton);
		middleButton = new Button(context);
		styleButton(middleButton, type);
		// Any button setter makes the space bar and the button row visible.
		spaceBar.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		middleButton.setText(context.getString(id));
		middleButton.setOnClickListener(l);
		middleButton.setGravity(Gravity.CENTER);
	}

	public void setMessage(String text) {
		setBodyText(text);
	}

	public void setMessage(int resid) {
		setBodyTextRes(resid);
	}

	public void setTitleIcon(BitmapDrawable drawable) {
		titleIcon.setVisibility(View.VISIBLE);
		titleIcon.setImageDrawable(drawable);
	}

	public void setCancelListener(View.OnClickListener l) {
		cancelListener = l;
	}

	public void setCloseListener(View.OnClickListener l) {
		setCancelListener(l);
	}

	/**
	 * Replaces the body contents with the given view and clears the body padding.
	 */
	public void setBodyView(View view) {
		bodyLayout.removeAllViews();
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER;
		bodyLayout.setPadding(0, 0, 0, 0);
		bodyLayout.addView(view);
	}

	/**
	 * The four values become the body's left, top, right and bottom padding in that order.
	 */
	public void setBodyViewWithPadding(View view, int hmargin, int vmargin, int hpadding, int vpadding) {
		bodyLayout.removeAllViews();
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER_VERTICAL;
		bodyLayout.setPadding(hmargin, vmargin, hpadding, vpadding);
		bodyLayout.addView(view);
	}

	/**
	 * Hides the scrolling body and puts the view into the fixed body container with the caller's
	 * layout params.
	 */
	public void setFixBodyView(View view, ViewGroup.LayoutParams vlp) {
		scrollBody.setVisibility(View.GONE);
		fixBodyLayout.setVisibility(View.VISIBLE);
		fixBodyLayout.removeAllViews();
		fixBodyLayout.addView(view, vlp);
	}

	/**
	 * Each call replaces the body with a new TextView; bodyText points to the latest one.
	 */
	public void setBodyText(String text) {
		bodyLayout.removeAllViews();
		bodyText = new TextView(context);
		bodyText.setTextColor(context.getResources().getColor(R.color.base_dialog_content_text));
		// The size is a pixel dimension, so COMPLEX_UNIT_PX keeps it from being scaled again.
		bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
				R.dimen.dialog_content_text_size));
		bodyText.setLineSpacing(0, 1.0f);
		bodyText.setGravity(Gravity.CENTER_VERTICAL);
		// 15 combines the Linkify flags for web, email, phone and map text (1+2+4+8), so such text
		// becomes clickable.
		bodyText.setAutoLinkMask(15);
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		vlp.weight = 1.0F;
		bodyLayout.addView(bodyText, vlp);
		bodyText.setText(text);
	}

	public void setRightButton(String text, View.OnClickListener l, int type) {
		setRightButton(text, l, type, -1);
	}

	/**
	 * Replaces an earlier right button in the same way as setButton does for the middle slot.
	 */
	public void setRightButton(String s, View.OnClickListener l, int type, int color) {
		if (rightButton != null)
			buttonLayout.removeView(rightButton);
		rightButton = new Button(context);
		styleButton(rightButton, type);
		spaceBar.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		rightButton.setText(s);
		rightButton.setOnClickListener(l);
		rightButton.setGravity(Gravity.CENTER);
	}

	/**
	 * Overrides must inflate a layout with the same view ids, since initViews looks them up and
	 * the setters use them without null checks.
	 */
	protected int getLayoutId() {
		return R.layout.layout_dialog;
	}

	protected void initViews() {

		screenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		density = context.getResources().getDisplayMetrics().density;
		// Button padding is 6 dp in pixels, e.g. 12 px at density 2.0.
		padding = (int) (6f * density);
		contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);

		containerLayout = (LinearLayout) contentView.findViewById(R.id.layout_container);
		titleIcon = (ImageView) contentView.findViewById(R.id.title_icon);
		titleText = (TextView) contentView.findViewById(R.id.title_text);
		titleLayout = (LinearLayout) contentView.findViewById(R.id.dialog_title);
		titleLineLayout = (LinearLayout) contentView.findViewById(R.id.dialog_title_line);
		bodyLayout = (LinearLayout) contentView.findViewById(R.id.dialog_body);
		buttonLayout = (LinearLayout) contentView.findViewById(R.id.dialog_botton);
		spaceBar = (LinearLayout) contentView.findViewById(R.id.dialog_space_bar);
		scrollBody = (ScrollView) contentView.findViewById(R.id.dialog_scroll_body);
		fixBodyLayout = (LinearLayout) contentView.findViewById(R.id.dialog_fix_body);

		// This local shadows the padding field: the root gets 5% of the application screen width
		// on every side, e.g. 54 px on a 1080 px wide screen.
		int padding = screenWidth * 5 / 100;
		contentView.setPadding(padding, padding, padding, padding);
	}

	public void setBodyBackground(int backgroundResId) {
		bodyLayout.setBackgroundResource(backgroundResId);
	}

	public void setLeftButton(int id, View.OnClickListener l, int type) {
		// getText(...).toString() drops any styling in the resource text.
		setLeftButton(context.getText(id).toString(), l, type);
	}

	public void setLeftButton(String s, View.OnClickListener l, int type) {
		setLeftButton(s, l, type, -1);
	}

	public void setLeftButton(String s, View.OnClickListener l, int type, int color) {
		if (leftButton != null)
			buttonLayout.removeView(leftButton);
		leftButton = new Button(context);
		styleButton(leftButton, type);
		spaceBar.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		leftButton.setText(s);
		leftButton.setOnClickListener(l);
		leftButton.setGravity(Gravity.CENTER);
	}

	public ImageView getTitleIcon() {
		return titleIcon;
	}

	public void setBodyTextRes(int resid) {
		setBodyText(context.getString(resid));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// super.setContentView is needed because this class overrides setContentView to fill only
		// the body.
		super.setContentView(contentView, vlp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is swallowed, and back is always reported as handled.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// search key is consumed
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The cancel listener gets a null view and decides alone; without it, back dismisses
			// only when cancelable.
			if (cancelListener != null)
				cancelListener.onClick(null);
			else if (cancelable)
				dismiss();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setCancelable(boolean flag) {
		// Kept locally so onKeyDown can read it; the initializer default is true.
		cancelable = flag;
		super.setCancelable(flag);
	}

	@Override
	public void setContentView(View view) {
		// Places the view centered inside the body, leaving title and buttons in place.
		bodyLayout.removeAllViews();
		LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		vlp.gravity = Gravity.CENTER;
		bodyLayout.addView(view, vlp);
	}

	@Override
	public void setTitle(int resId) {
		setTitle(context.getResources().getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// Any title makes the title row and its line visible.
		titleLayout.setVisibility(View.VISIBLE);
		titleLineLayout.setVisibility(View.VISIBLE);
		titleText.setText(title);
	}

	@Override
	public void show() {
		// Buttons are placed only here, so a button set after show() appears at the next show().
		updateButtons();
		super.show();
	}

	private void addButtonToLayout(Button b) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 on each button splits the row evenly, e.g. three buttons take a third each.
		lp.weight = 1.0F;
		b.setPadding(padding, padding, padding, padding);
		buttonLayout.addView(b, lp);
	}

	private void styleButton(Button button, int type) {
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size));
		button.setTextColor(context.getResources().getColorStateList(R.color.selector_dialog_button_text_default));
	}

	private void addDivider() {
		// A vertical line as wide as a dimension resource and as tall as the row.
		LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(context.getResources()
				.getDimensionPixelSize(R.dimen.dialog_button_line_width), ViewGroup.LayoutParams.MATCH_PARENT);
		linelp.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout b = new LinearLayout(context);
		b.setBackgroundResource(R.color.base_dialog_button_line);
		buttonLayout.addView(b, linelp);
	}

	private void updateButtons() {
		// The row is cleared without requesting a layout, since the buttons are added back at
		// once.
		buttonLayout.removeAllViewsInLayout();
		if (leftButton != null) {
			addButtonToLayout(leftButton);
			// A left button alone gets the full background; with any other button it takes the
			// left end.
			if (middleButton == null && rightButton == null)
				leftButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default);
			else
				leftButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_left);
		}
		if (middleButton != null) {
			if (leftButton != null)
				addDivider();
			// Between left and right the middle takes the full background; as first button it
			// takes the left end, even when alone; after a left button only, it takes the right
			// end.
			if (leftButton != null && rightButton != null)
				middleButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default);
			else if (leftButton == null)
				middleButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_left);
			else if (rightButton == null)
				middleButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_right);
			addButtonToLayout(middleButton);
		}
		if (rightButton != null) {
			// The right button is full when alone; otherwise it is last, so a divider precedes it
			// and it takes the right end.
			if (leftButton == null && middleButton == null) {
				rightButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default);
			} else {
				addDivider();
				rightButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_right);
			}
			addButtonToLayout(rightButton);
		}
	}

	protected Context context;
	protected View contentView;
	protected ImageView titleIcon;
	protected TextView titleText;
	protected LinearLayout titleLayout; // 标题布局
	protected LinearLayout titleLineLayout;
	protected LinearLayout bodyLayout; // 内容布局
	protected TextView bodyText;
	/**
	 * A null slot is left out of the row by show().
	 */
	protected Button leftButton;
	protected Button middleButton;
	protected Button rightButton;
	protected LinearLayout spaceBar;
	protected LinearLayout buttonLayout;
	protected LinearLayout containerLayout;
	private float density;
	private int padding;
	protected int screenWidth;
	/**
	 * Called with a null view on back when set; see onKeyDown.
	 */
	private View.OnClickListener cancelListener;
	private boolean cancelable;
	protected ScrollView scrollBody;
	protected LinearLayout fixBodyLayout;

	{
		// These run before the constructor body, so initViews overwrites density and padding
		// afterwards.
		density = 1.0F;
		padding = 0;
		cancelListener = null;
		cancelable = true;
	}
}

/*
 * Adds a clear button to a text field: a right-side icon appears while the field has focus and
 * text, and a touch released over it empties the field. The field listens to its own focus and
 * text changes and passes text events on to one optional outside watcher.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.elder.R;

public class EditTextView extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable	clearIcon;
	private boolean		hasFocus;
	private TextWatcher	textWatcher;

	public EditTextView(Context context) {
		this(context, null);
	}

	public EditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		// Index 2 is the right drawable; one given by the layout is kept, otherwise the default
		// icon is used. Bounds must be set because setCompoundDrawables draws with the bounds
		// already on the drawable.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(R.drawable.clear_button_normal);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textWatcher != null) {
			textWatcher.afterTextChanged(s);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (textWatcher != null) {
			textWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onFocusChange(View hasFocus, boolean focus) {
		this.hasFocus = focus;
		if (focus) {
			// The icon shows on focus only when there is text.
			setClearIconVisible(true && getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(true && s.length() > 0);
		}
		if (textWatcher != null) {
			textWatcher.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean isInnerWidth;
			Drawable drawable = getCompoundDrawables()[2];
			if (drawable == null) { return super.onTouchEvent(event); }

			// The touch counts when x lies within the right icon area. On a 300 px field with a
			// total right padding of 60 and a plain padding of 10, x from 240 to 290 clears.
			isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight()) && event.getX() < (getWidth() - getPaddingRight());

			if (isInnerWidth) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable x = visible ? clearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}

	/**
	 * Only one outside watcher is held; a new call replaces the last one.
	 */
	public void setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
	}
}

package com.qihoo360.antilostwatch.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a six-digit code, drawn as a row of six boxes with one digit each. When the sixth
 * digit is typed the listener gets the code.
 */
public class GridEditView extends EditText {

    /**
     * Also the LengthFilter limit, so the text never has more characters than there are boxes.
     */
    private static final int CELL_COUNT = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private CodeInputListener listener;

    public GridEditView(Context context) {
        super(context);
        init();
    }

    public GridEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(CELL_COUNT)});
        // onDraw never calls super, so the usual text and cursor are not drawn; only the boxes and
        // digits below are.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(0xFFCCCCCC);
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, so replacing a digit in a full
                // field or setting six characters from code reports the code again.
                if (listener != null && s.length() == CELL_COUNT) {
                    listener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputCompleteListener(CodeInputListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing gives length 0, which never reaches the listener.
     */
    public void clearText() {
        setText("");
    }

    public void clearInput() { clearText(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getResources().getDisplayMetrics().density * 8;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Largest square that fits six across with 8dp gaps and within the height. For example,
        // width 360 at density 3: gap 24, (360 - 5 * 24) / 6 = 40.
        float cell = Math.min((width - gap * (CELL_COUNT - 1)) / CELL_COUNT, height);
        // Leftover width is split on both sides so the row is centred.
        float left = getPaddingLeft() + (width - cell * CELL_COUNT - gap * (CELL_COUNT - 1)) / 2;
        float top = getPaddingTop() + (height - cell) / 2;
        digitPaint.setColor(getCurrentTextColor());
        digitPaint.setTextSize(getTextSize());
        // Moves the baseline so the digit's glyphs are centred vertically in the box.
        float textOffset = -(digitPaint.descent() + digitPaint.ascent()) / 2;
        CharSequence text = getText();
        for (int i = 0; i < CELL_COUNT; i++) {
            float x = left + i * (cell + gap);
            box.set(x, top, x + cell, top + cell);
            canvas.drawRect(box, boxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), box.centerX(), box.centerY() + textOffset, digitPaint);
            }
        }
    }
}

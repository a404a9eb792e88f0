/*
 * Weight dial: a rule image rotates about a pivot just below the bottom edge, under a fixed hand
 * image, with the weight drawn as text. Horizontal drags in the lower band change angle, and angle
 * converts to kilograms as (180 - angle) % 180 / 2, giving 0 up to about 90. Detaching drops the
 * drawables and paint. Attaching rebuilds them if they were dropped.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;

public class BabyWeightRule extends View {
    private Context             context             = null;
    
    private Drawable            ruleDrawable        = null;
    private Drawable            handDrawable        = null;
    private Paint               textPaint           = null;
    private Rect                textBounds          = null;
    
    /**
     * Rotation state, kept below 180 in size by the % 180 in the touch handler. 0 reads as 0 kg.
     */
    private float               angle               = 0;
    private float               lastTouchAngle      = 0;
    private int                 ruleWidth           = 0;
    private int                 ruleHeight          = 0;
    
    public BabyWeightRule(Context context) {
    	this(context, null);
    }
    
    public BabyWeightRule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BabyWeightRule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        
        Resources resources = this.context.getResources();
        angle = 0;
        ruleDrawable = resources.getDrawable(R.drawable.s_weight_rule);
        handDrawable = resources.getDrawable(R.drawable.s_w_hand);
        ruleWidth = ruleDrawable.getIntrinsicWidth();
    
        ruleHeight = ruleDrawable.getIntrinsicHeight();
        
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // The text size is a sixteenth of the rule image's width.
        textPaint.setTextSize(ruleWidth >> 4);
        textPaint.setColor(0xFFCF3F1C);
        
        textBounds = new Rect();
    }
    
    /**
     * Whole degrees from atan2, truncated toward zero.
     */
    private int angleOf(float x, float y) {
        return (int)Math.toDegrees(Math.atan2(y, x));
    }
    
    /**
     * Example: angle 120 gives (180 - 120) % 180 / 2 = 30. Angle 0 gives 0.
     */
    public float getWeightValue() {
        return (180-angle)%180/2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // The constructor already created these objects, so this runs only after a detach has
        // nulled them.
        if (ruleDrawable == null) {
            Resources resources = context.getResources();
            ruleDrawable = resources.getDrawable(R.drawable.s_weight_rule);
            handDrawable = resources.getDrawable(R.drawable.s_w_hand);
            
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ruleWidth >> 4);
            textPaint.setColor(0xFFCF3F1C);
            
            textBounds = new Rect();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        handDrawable = null;
        ruleDrawable = null;
        textPaint = null;
        textBounds = null;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getRight() - getLeft();
        int height = getBottom() - getTop();
        
        int x = width >> 1;
        
        Drawable drawable = ruleDrawable;
        int dX = drawable.getIntrinsicWidth();
        int dY = drawable.getIntrinsicHeight();
        // The pivot sits one eighth of the rule's width below the bottom edge, so only the upper
        // part of the rule shows.
        int y2 = dX >> 3;
        
        // Rotate the rule around a pivot below the view's bottom edge
        canvas.save();
        // The canvas turns twice the stored angle. For example, 120 turns it 240 degrees.
        canvas.rotate((int)(angle / 180 * 360), x, height + y2);
        drawable.setBounds(x - (dX >> 1), height - (dY >> 1) + y2, x + (dX >> 1), height + (dY >> 1) + y2);
        drawable.draw(canvas);
        canvas.restore();
        
        drawable = handDrawable;
        int dW = drawable.getIntrinsicWidth();
        int dH = drawable.getIntrinsicHeight();
        
        canvas.save();
        // The hand is centred on the same pivot and does not rotate.
        drawable.setBounds(x - (dW >> 1), height - (dH >> 1)+ y2, x + (dW >> 1), height + (dH >> 1)+ y2);
        drawable.draw(canvas);
        canvas.restore();
        
        Rect rect = textBounds;
        // The angle is truncated before converting, so 120.7 shows as "30.0Kg". The text is
        // centred horizontally with its baseline half its height above the bottom.
        String weightString = (180 -  (int)angle) % 180/ 2f + "Kg";
        textPaint.getTextBounds(weightString, 0, weightString.length(), rect);
        canvas.drawText(weightString, width - rect.width() >> 1, height - (rect.height() >> 1), textPaint);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST or EXACTLY the view takes the full offered size. Unspecified dimensions
        // become 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean back = false;
        float x = event.getX();
        // Both atan2 arguments come from x. At width 401, x=0 gives 90, x=200 gives 45 and x=400
        // gives 0. The vertical position only gates the touch.
        float y = getRight() - getLeft() - x - 1;
        
        // Only touches in the lower half of the rule turn it
        if (event.getY() < getBottom() - getTop() - (ruleHeight >> 1) ) {
            return back;
        }
        
        // A down event above the band returns false, so the rest of that gesture never arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = angleOf(x, y);
                back = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float a = lastTouchAngle;
                lastTouchAngle = angleOf(x, y);
                // Subtracts the change in touch angle. For example, a drag from x=200 to x=400 at
                // width 401 adds 45, which reads 67.5 kg.
                angle = (360 + angle - (lastTouchAngle - a)) % 180;
                invalidate();
                back = true;
                break;
        }
        return back;
    }

    public void setWeightValue(float weight) {
         // Inverse of getWeightValue: 30 kg gives 120. Both 0 and 90 kg give 0.
         angle = (180 - 2 * weight) % 180;;
    }
}

/*
 * Spinner overlay that inflates a rotating view and a tips label, then starts or stops a rotate
 * animation while toggling its own visibility. showLoading and hideLoading both reset the shared
 * animation and clear it from the spinning view first. Because of this, repeated calls restart the
 * spin from the beginning instead of stacking.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

public class LoadingProgressView extends FrameLayout {

    protected View loadingMotion = null;
    protected TextView tipsView = null;
    protected Animation rotateAnim = null;

    protected Context context = null;

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    protected void initView() {
        LayoutInflater.from(context).inflate(
                R.layout.layout_online_loading_progress, this);
        loadingMotion = findViewById(R.id.loading_motion);
        tipsView = (TextView) findViewById(R.id.loading_tips);
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        // Setting any click listener makes this view clickable, so taps on the overlay are
        // consumed here and never reach views beneath it.
        setOnClickListener(new LoadingClickListener(this));
    }

    public void showLoading(String loadingTips) {
        // A null tip keeps the text already shown.
        if (loadingTips != null) {
            tipsView.setText(loadingTips);
        }
        rotateAnim.reset();
        loadingMotion.clearAnimation();
        loadingMotion.startAnimation(rotateAnim);
        this.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        rotateAnim.reset();
        loadingMotion.clearAnimation();
        this.setVisibility(View.GONE);
    }

}

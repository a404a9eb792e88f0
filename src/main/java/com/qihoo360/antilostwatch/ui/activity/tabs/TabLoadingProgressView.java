/*
 * Loading bar used by TabBaseFragment's layout. It keeps LoadingProgressView's behaviour but
 * builds its own children by inflating layout_online_loading_progress into itself.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.online.LoadingProgressView;

public class TabLoadingProgressView extends LoadingProgressView {

    public TabLoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_online_loading_progress, this);
        loadingMotion = view.findViewById(R.id.loading_motion);
        tipsView = (TextView) view.findViewById(R.id.loading_tips);
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
    }

}

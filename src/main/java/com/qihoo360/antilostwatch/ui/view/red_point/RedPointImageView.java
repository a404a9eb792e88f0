package com.qihoo360.antilostwatch.ui.view.red_point;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.resource.StyleableIds;

import java.util.Observable;
import java.util.Observer;

/**
 * Red point bound to a function id (function_id attribute or setFunctionID): visible while
 * RedPointManager still has the function's new flag.
 */
public class RedPointImageView extends ImageView implements Observer {

    private String functionId;

    public RedPointImageView(Context context) {
        super(context);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RedPointImageView);
        String id = a.getString(StyleableIds.RedPointImageView_function_id);
        a.recycle();
        // Without the attribute the view stays as inflated until setFunctionID is called.
        if (id != null) {
            setFunctionID(id);
        }
    }

    public void setFunctionID(String functionId) {
        this.functionId = functionId;
        RedPointManager manager = RedPointManager.getInstance(getContext());
        manager.deleteObserver(this);
        manager.addObserver(this);
        updateVisibility();
    }

    private void updateVisibility() {
        boolean show = RedPointManager.getInstance(getContext()).hasNewFlag(functionId);
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The manager may notify from any thread, so the visibility is changed on the view's
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The manager is process-wide; while registered, a detached view stays reachable from it.
        RedPointManager.getInstance(getContext()).deleteObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach and reads the flag again, since changes made while detached
        // were not heard. Without a function id nothing is registered.
        if (functionId != null) {
            RedPointManager.getInstance(getContext()).addObserver(this);
            updateVisibility();
        }
    }
}

/*
 * Renders a face message sent by the current user. Binding runs the base send-status update, then
 * picks an image. That is a built-in resource when the face mapper returns a positive id,
 * otherwise a bitmap from the shared image cache, otherwise a placeholder with a spinner. Taps on
 * the content area or the send-status icon both reach this class's onClick, which resends a
 * message whose state is neither 0 nor -1.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.connection.FaceResourceMapper;
import com.qihoo360.antilostwatch.ui.activity.history.events.ImageCacheManager;

/**
 * 自己发送的表情消息条目
 */
public class IMFaceSelfItemView extends IMBasesSelfItemView implements View.OnClickListener {

    protected ImageView faceView = null;
    protected ImageView loadingAnimView = null;

    private ImageCacheManager faceBitmapLoader = null;
    protected AnimationDrawable faceLoadingDrawable = null;

    public IMFaceSelfItemView(Context context) {
        this(context, null);
    }

    public IMFaceSelfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView();
        faceBitmapLoader = ImageCacheManager.getInstance(context);
    }

    /**
     * These private helpers drive the face-loading spinner. The base class's private methods of
     * the same names are separate and still drive the send-status icon.
     */
    private void startLoadingAnimation() {
        loadingAnimView.setVisibility(View.VISIBLE);
        faceLoadingDrawable.start();
    }

    private void showSendFailed() {
        if (faceLoadingDrawable != null) {
            faceLoadingDrawable.stop();
        }
        loadingAnimView.clearAnimation();
        loadingAnimView.setVisibility(View.GONE);
    }

    @Override
    protected void initContentView() {
        // Called from both the superclass and own constructors. Each call re-finds the views and
        // loads a fresh drawable, and only the last call's values survive field initialisation.
        faceView = (ImageView) findViewById(R.id.face_view);
        // The base initViews sets sendStatusView before this first runs, so the status icon shares
        // the resend handler.
        if (sendStatusView != null) {
            sendStatusView.setOnClickListener(this);
        }
        loadingAnimView = (ImageView) findViewById(R.id.loading_anim);
        faceLoadingDrawable = (AnimationDrawable) this.getContext().getResources()
                .getDrawable(R.drawable.anim_img_loading);
        loadingAnimView.setImageDrawable(faceLoadingDrawable);
    }

    @Override
    public void bindMessage(PushMessage pushMessage, ExtraFields extraFields) {
        super.bindMessage(pushMessage, extraFields);
        // 显示内容
        bindFaceImage(pushMessage, extraFields);
    }

    protected void bindFaceImage(final PushMessage pushMessage, final ExtraFields extraFields) {
        // A missing bitmap_id yields 0, which still goes to the mapper; only a positive result is
        // used as a drawable resource.
        final int bitmap_id = extraFields.optInt("bitmap_id", 0);
        int face_res_id = FaceResourceMapper.getFaceResource(bitmap_id);
        if (face_res_id > 0) {
            showSendFailed();
            faceView.setImageResource(face_res_id);
        } else {
            final Bitmap bitmap = faceBitmapLoader.getBitmap(pushMessage);
            if (bitmap != null) {
                showSendFailed();
                faceView.setImageBitmap(bitmap);
            } else {
                // Neither source has an image yet, so the placeholder stays, with the spinner
                // visible, until a later bind finds one.
                faceView.setImageResource(R.drawable.face_default);
                startLoadingAnimation();
            }
        }
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_face;
    }

    /**
     * 表情的重发
     */
    @Override
    public void onClick(View view) {
        try {
            PushMessage pm = getAttachPushMessage();
            // Resend is only allowed when the state is neither 0 nor -1. The message is set back to -1 before
            // the status is redrawn, so the spinner shows right away. No 500 ms debounce is
            // applied here.
            if (pm != null && pm.getIsPending() != 0 && pm.getIsPending() != -1
                    && onClickSendListener != null) {
                pm.setIsPending(-1);
                updateSendStatus(pm);
                onClickSendListener.onSend(this, pm);
            }
        } catch (Exception e) {
        }
    }
}

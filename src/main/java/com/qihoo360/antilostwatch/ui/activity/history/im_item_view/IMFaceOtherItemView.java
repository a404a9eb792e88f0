/*
 * Renders a face message from the other party. It is the self face row with the other-side outer
 * layout and a name label, and it shows no send status because updateSendStatus does nothing.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;

/**
 * 对方发送的表情消息条目
 */
public class IMFaceOtherItemView extends IMFaceSelfItemView {

    protected TextView corNameView = null;

    public IMFaceOtherItemView(Context context) {
        this(context, null);
    }

    public IMFaceOtherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This call restores corNameView, which this class's field initialiser reset to null after
        // the earlier calls made from the superclass constructors.
        initContentView();
    }

    @Override
    protected void initContentView() {
        corNameView = (TextView) findViewById(R.id.cor_name);
        super.initContentView();
    }

    @Override
    protected void updateSendStatus(final PushMessage pushMessage) {
        return;
    }

    @Override
    protected int getLayouResid() {
        return R.layout.layout_im_item_default_other;
    }

    /**
     * 设置名字
     */
    @Override
    public void setCorName(String name) {
        corNameView.setText(name);
    }

}

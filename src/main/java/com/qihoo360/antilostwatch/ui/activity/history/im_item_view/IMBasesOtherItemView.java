/*
 * Renders a message row sent by the other party. It reuses the self-sent text row's inflation,
 * click handling and send-status logic, and swaps in the other-side outer and content layouts
 * through the two layout overrides. It adds a name label, a launcher label and a red-point marker,
 * and their setters just forward text or visibility to those views.
 */
package com.qihoo360.antilostwatch.ui.activity.history.im_item_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.protocol.bean.push.ExtraFields;
import com.qihoo360.antilostwatch.elder.R;

/**
 * 对方发送的默认文本消息条目
 */
public class IMBasesOtherItemView extends IMBasesSelfItemView {

    protected ImageView redPointView = null;
    protected TextView corNameView = null;
    protected TextView launcherView = null;

    public IMBasesOtherItemView(Context context) {
        this(context, null);
    }

    public IMBasesOtherItemView(Context context, AttributeSet attrs) {
        // The base constructor inflates the layout through the overridden layout methods. This
        // class's field initialisers run only after it returns, so the lookups below must happen
        // here, not in a hook called from the base constructor.
        super(context, attrs);
        redPointView = (ImageView) findViewById(R.id.red_piont);
        corNameView = (TextView) findViewById(R.id.cor_name);
        launcherView = (TextView) findViewById(R.id.cor_launcher);
    }

    @Override
    public void bindMessage(PushMessage message, ExtraFields extraFields) {
        super.bindMessage(message, extraFields);
    }

    @Override
    protected int getChildLayoutResId() {
        return R.layout.layout_im_item_child_other_default_text;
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

    public void setLauncher(String text) {
        launcherView.setText(text);
    }

    public void setLauncherVisiablity(final int visiable) {
        launcherView.setVisibility(visiable);
    }

    /**
     * 设置红点是否显示
     */
    public void setRedPointVisibility(final int visiablity) {
        redPointView.setVisibility(visiablity);
    }
}

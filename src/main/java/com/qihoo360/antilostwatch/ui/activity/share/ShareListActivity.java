/*
 * Shows a dialog of four share channels for a ShareContent passed in through the
 * "share_content_key" extra. start() packs the content into the intent. onCreate reads it back and
 * either finishes when it is missing or opens the dialog. Every option in the dialog uses one
 * ShareOptionClickListener, and shareTo passes the chosen channel id and the stored content to
 * ShareHelper.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ShareHelper;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public class ShareListActivity extends Activity {

    private ShareContent shareContent = null;

    /**
     * ShareContent is put in as a serializable extra, matching getSerializableExtra in onCreate.
     */
    public static void start(Context context, ShareContent shareContent) {
        Intent intent = new Intent(context, ShareListActivity.class);
        intent.putExtra("share_content_key", shareContent);
        context.startActivity(intent);
    }

    CustomDialog shareDialog = null;

    /**
     * All four channel buttons share one listener, which receives this activity.
     */
    protected View createContentView() {
        ShareOptionClickListener clickLister = new ShareOptionClickListener(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_share_dialog, null);

        View weixinBtn = contentView.findViewById(R.id.share_weixin);
        weixinBtn.setOnClickListener(clickLister);
        View weixinFriendsBtn = contentView.findViewById(R.id.share_weixin_friends);
        weixinFriendsBtn.setOnClickListener(clickLister);

        View qqBtn = contentView.findViewById(R.id.share_qq);
        qqBtn.setOnClickListener(clickLister);

        View qqZoneBtn = contentView.findViewById(R.id.share_qq_zone);
        qqZoneBtn.setOnClickListener(clickLister);
        return contentView;
    }

    protected void shareTo(int where) {
        ShareHelper.shareByChannel(this, where, shareContent);
    }

    /**
     * Cancel and dismiss each get their own listener built with this activity; shareDialog keeps a
     * reference to the dialog that is showing.
     */
    protected void showShareDialog() {
        shareDialog = new CustomDialog(this);
        shareDialog.setTitle(R.string.track_share_target_dialog_title);
        View contentView = createContentView();
        shareDialog.setContentView(contentView);
        shareDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this),
                R.style.dialog_button_default);
        shareDialog.setOnDismissListener(new DialogDismissListener(this));
        shareDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareContent = (ShareContent) getIntent().getSerializableExtra("share_content_key");
        // Without content there is nothing to share, so the activity closes before showing any UI.
        if (shareContent == null) {
            finish();
        } else {
            showShareDialog();
        }
    }
}

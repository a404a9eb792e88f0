/*
 * Opens a web page for one of the insurance document links in the privacy view. The link key is
 * matched, ignoring case, against four keys. Both clause keys set the clause title and the same
 * clause address, and both notice keys set the notice title and the same notice address.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.WebActivity;

class InsureClauseLinkListener implements InsureLinkListener {
    final InsurePrivacyView view;
    InsureClauseLinkListener(InsurePrivacyView view) {
        this.view = view;
    }

    @Override
    public void onLinkClick(View widget, String url) {
        // The intent carries extras named title and url, which WebActivity receives.
        Intent intent = new Intent(this.view.context, WebActivity.class);
        if ("insure_clause_url".equalsIgnoreCase(url)) {
            intent.putExtra("title", this.view.context.getString(R.string.insure_clause_title));
            intent.putExtra("url", "http://www.taikang.com/sales/newpage_v2/tk_index.html");
        } else if ("insure_notice_url".equalsIgnoreCase(url)) {
            intent.putExtra("title", this.view.context.getString(R.string.insure_notice_title));
            intent.putExtra("url", "http://www.taikang.com/sales/newpage_v2/cyxz.html");
        } else if ("insure_antilost_clause_url".equalsIgnoreCase(url)) {
            intent.putExtra("title", this.view.context.getString(R.string.insure_clause_title));
            intent.putExtra("url", "http://www.taikang.com/sales/newpage_v2/tk_index.html");
        } else if ("insure_antilost_notice_url".equalsIgnoreCase(url)) {
            intent.putExtra("title", this.view.context.getString(R.string.insure_notice_title));
            intent.putExtra("url", "http://www.taikang.com/sales/newpage_v2/cyxz.html");
        }
        // An unknown key still starts WebActivity, but without any title or url extras.
        this.view.context.startActivity(intent);
        // The push-left entry animation is applied after the launch, with no exit animation.
        ActivityTransitionUtil.overrideTransition((Context) this.view.context, R.anim.push_left_acc, 0);
    }
}

/*
 * Web action handler that does nothing except return true, so any action routed to it is reported
 * as handled without any effect.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import com.qihoo360.antilostwatch.ui.activity.web.JsParams;
import com.qihoo360.antilostwatch.ui.activity.web.WebActionHandler;
import com.qihoo360.antilostwatch.ui.activity.web.WebViewFragment;

/**
 * URL解析
 */
public class ConsumeUrlHandler implements WebActionHandler {
    @Override
    public boolean handle(WebViewFragment viewFragment, JsParams jsParams) {
        return true;
    }
}

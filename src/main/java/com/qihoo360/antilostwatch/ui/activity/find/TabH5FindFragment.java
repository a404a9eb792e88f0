/*
 * A Find-tab fragment that shows an H5 topic page, with the user token, in an embedded
 * WebViewFragment. refreshData reloads at most once a minute and only with network, while onResume
 * reloads whenever content is loaded. After loading, refreshing, resetting, resuming while visible
 * or being hidden, it posts the stored "find has new" flag to the shared QidObservable.
 */
package com.qihoo360.antilostwatch.ui.activity.find;

import android.view.KeyEvent;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabBaseFragment;
import com.qihoo360.antilostwatch.ui.activity.web.WebViewFragment;

import java.util.Observable;

/**
 * “发现”Tab的H5页面
 */
public class TabH5FindFragment extends TabBaseFragment {
    /**
     * Set in loadContent; while it is null, handleKeyEvent returns false.
     */
    private WebViewFragment webViewFragment = null;

    private final long refreshInterval = 60 * 1000; // 60s
    private long lastRefreshTime = 0;

    // 通知观察者当前“发现”Tab的提示状态
    private void notifyRefreshState() {
        SettingsStore prefs = SettingsStore.getInstance(getActivity());
        boolean enabled = prefs.isFindHasNewGreat();
        // Carries the stored flag and, when a user is logged in, the user id as its message.
        DisplayState state = new DisplayState();
        state.state = 1;
        state.enabled = enabled;
        if (WatchApplication.getCurrentUser() != null) {
            state.message = WatchApplication.getCurrentUser().getId();
        }
        QidObservable.getInstance().notifyObservers(state);
    }

    private String getTopicUrl() {
        return "https://watch.example/topic?token="
            + WatchApplication.getPreferences().getToken();
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    // 处理键码
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // InterceptBackEvent
        if (webViewFragment != null) return webViewFragment.handleBackKey(
            keyCode,
            event);
        else return false;
    }

    // 刷新当前网页(符合条件)
    @Override
    public void refreshData() {
        // With the last reload at 0 ms, a call at 45000 ms is skipped; at 70000 ms with network it
        // reloads and stores 70000. Without network the time is kept, so the next call tries
        // again.
        if (System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
            // 当刷新的时间间隔小于1分钟不进行刷新
        }
        else if (CommonUtils.isNetworkAvailable(getActivity())) {
            // 如果刷新时间间隔不小于1分钟，检测网络是否正常工作进行刷新
            webViewFragment.reloadPage();
            lastRefreshTime = System.currentTimeMillis();
        }
        // Posted even when no reload happened.
        notifyRefreshState();
    }

    @Override
    public void loadContent() {
        contentStub.setLayoutResource(R.layout.layout_web_view_fragment);
        contentStub.inflate();
        webViewFragment = (WebViewFragment) getFragmentManager()
            .findFragmentById(
                R.id.fragment_web_view);
        webViewFragment.loadUrl(getTopicUrl());
        // Counts the first load as a refresh, so refreshData waits a minute after it.
        lastRefreshTime = System.currentTimeMillis();
        notifyRefreshState();
    }

    @Override
    public void resetContentLoaded() {
        notifyRefreshState();
    }

    // 内容已加载时，恢复页面即刷新网页
    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads without the one-minute limit and restarts the timer.
        if (this.contentLoaded) {
            webViewFragment.reloadPage();
            lastRefreshTime = System.currentTimeMillis();
        }
        if (isMenuVisible()) {
            notifyRefreshState();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (!menuVisible) {
            notifyRefreshState();
        }
    }
}

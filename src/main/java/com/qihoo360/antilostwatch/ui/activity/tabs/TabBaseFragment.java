/*
 * Base for pager tabs. Each tab inflates a shared layout that holds a loading bar and a ViewStub
 * for its content, registers with TabNotifier as an Observer, and tracks whether it is active. The
 * active flag changes through setUserVisibleHint once the fragment is created, through onResume
 * and onPause while the tab is user-visible, and through resumeTab and pauseTab. The first
 * activation that finds a view calls showContent; later activations call onTabResume instead.
 * Subclasses provide key handling, refreshData and loadContent.
 */
package com.qihoo360.antilostwatch.ui.activity.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.elder.R;

import java.util.Observer;

public abstract class TabBaseFragment extends Fragment implements Observer {

    /**
     * Set in onCreate; until then, visibility hints are only passed to the superclass.
     */
    protected boolean created = false;

    /**
     * Only a user-visible tab lets onResume and onPause change the active flag.
     */
    protected boolean userVisible = false;

    /**
     * Toggled only by markActive and markInactive, so activation callbacks run once per change
     * rather than once per call.
     */
    protected boolean active = false;

    protected TabLoadingProgressView loadingView = null;

    protected ViewStub contentStub = null;

    protected LayoutInflater inflater = null;

    protected int tabIndex = 0;

    protected boolean lazyLoad = true;

    protected MyDBHelper dbHelper = null;

    /**
     * Set by showContent and refresh; resetContentLoaded clears it so the next activation loads
     * the content again.
     */
    protected boolean contentLoaded = false;

    public abstract boolean handleKeyEvent(int keyCode, KeyEvent event);

    public abstract void refreshData();

    public abstract void loadContent();

    /**
     * Uses getActivity, so the fragment must be attached; the helper is released in onDestroy.
     */
    public MyDBHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = OpenHelperManager.getHelper(getActivity(), MyDBHelper.class);
        return dbHelper;
    }

    public void setLazyLoad(boolean b) {
        this.lazyLoad = b;
    }

    /**
     * Whether the pager shows this tab now (the last setMenuVisibility); the support Fragment keeps
     * its own flag private.
     */
    public boolean isMenuVisible() {
        return menuVisible;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
    }

    private boolean menuVisible = true;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Afterwards the next markActive calls showContent instead of onTabResume.
     */
    public void resetContentLoaded() {
        contentLoaded = false;
    }

    /**
     * loadingView is assigned in onViewCreated, so these calls need the view to exist.
     */
    protected void showLoading() {
        loadingView.showLoading(getString(R.string.loading));
    }

    protected void hideLoading() {
        loadingView.hideLoading();
    }

    protected void registerObserver() {
        TabNotifier.getInstance().addObserver(this);
    }

    protected void sendNoUserBroadcast() {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_NOUSER");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * A stub that has no layout resource (an id of zero or below) counts as inflated; one that
     * still names a layout does not.
     */
    public boolean isContentInflated() {
        return contentStub.getLayoutResource() <= 0;
    }

    /**
     * The flag is set and the loading bar hidden even when loadContent is skipped because the stub
     * still names a layout.
     */
    public void showContent() {
        contentLoaded = true;
        if (isContentInflated())
            loadContent();

        hideLoading();
    }

    public void refresh() {
        contentLoaded = true;
        refreshData();
        hideLoading();
    }

    /**
     * Example: the first time a tab with a view becomes visible, active goes to true and
     * showContent runs; if it is hidden and shown again, onTabResume runs instead. Calls while
     * already active do nothing.
     */
    protected void markActive() {
        if (!active) {
            active = true;
            // The first activation with a view loads the content; later ones resume the tab.
            if (!contentLoaded) {
                if (getView() != null) {
                    showContent();
                } else {
                    // a pager shows a re-attached tab before its view exists: onResume loads it
                    active = false;
                }
            } else {
                onTabResume();
            }
        }

    }

    /**
     * Called when the tab becomes active again after its content was loaded.
     */
    public void onTabResume() {
    }

    public boolean isTabPaused() {
        return !active;
    }

    public void pauseTab() {
        markInactive();
    }

    public void resumeTab() {
        markActive();
    }

    /**
     * Set by the tab holder before the fragment is added; later visibility hints replace it.
     */
    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    /**
     * Only clears the flag; no pause callback is made.
     */
    protected void markInactive() {
        if (active) {
            active = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // Registered here and removed in onDestroy, so the observer lives exactly as long as the
        // fragment.
        registerObserver();
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_tab_fragment_base, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TabNotifier.getInstance().deleteObserver(this);
        hideLoading();
        if (dbHelper != null)
            OpenHelperManager.releaseHelper();
    }

    @Override
    public void onPause() {
        // A tab that is not user-visible is left inactive by pause and resume.
        if (userVisible) {
            markInactive();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (userVisible) {
            markActive();
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 提交是否lazyload
        setLazyLoad(lazyLoad);

        // 加载进度
        loadingView = (TabLoadingProgressView) view.findViewById(R.id.loading_bar);
        // The loading bar appears on every view creation until showContent or refresh hides it.
        showLoading();

        // 加载内容组件
        contentStub = (ViewStub) view.findViewById(R.id.view_container);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 更改是否active

        if (created) {

            this.userVisible = isVisibleToUser;

            if (isVisibleToUser) {
                markActive();
            } else {
                markInactive();
            }
        }
    }

}

/*
 * Hosts a four-page ViewPager with a tab bar, and the pager adapter draws its pages from
 * tabFragments, a table of TabHolder objects keyed by page index 0 to 3. onCreate fills that table
 * and binds each holder to whatever fragment the FragmentManager already holds under the pager's
 * tag. It then installs the adapter and restores the saved tab index. For users whose role code is
 * 2 the first two tabs trade places, so indices are translated through swapTabIndexForUser, and
 * the same role check relabels those two tabs. Subclasses supply onPageSelected and onDataChanged.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.DisplayState;
import com.qihoo360.antilostwatch.manager.QidObservable;
import com.qihoo360.antilostwatch.event.DataObservable;
import com.qihoo360.antilostwatch.ui.activity.history.events.HistoryDataManager;
import com.qihoo360.antilostwatch.ui.activity.tabs.FindTabHolder;
import com.qihoo360.antilostwatch.ui.activity.tabs.HomeTabHolder;
import com.qihoo360.antilostwatch.ui.activity.tabs.IMTabHolder;
import com.qihoo360.antilostwatch.ui.activity.tabs.SettingTabHolder;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabClickCallback;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabHolder;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabNotifier;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabOneView;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabViewGroup;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabsFragmentPagerAdapter;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointImageView;
import com.qihoo360.antilostwatch.ui.view.red_point.RedPointManager;
import com.qihoo360.antilostwatch.ui.view.track.TrackSelectBabyPopWindow;

public abstract class HomeBaseUiActivity extends BaseUIActivity {

    protected TrackSelectBabyPopWindow popMenu;

    /**
     * Keys must equal page positions, because the adapter, isAppOnTop and getCurrentFragment all
     * look holders up by page index.
     */
    protected SparseArray tabFragments = new SparseArray();

    protected ViewPager homeViewPager = null;
    protected TabsFragmentPagerAdapter pagerAdapter = null;
    protected TabViewGroup tabGroup = null;

    /**
     * Added to QidObservable in onCreate and removed in onDestroy, so its lifetime matches the
     * activity's.
     */
    private TabRedPointObserver userObserver = new TabRedPointObserver(this);
    private TabClickCallback tabClickListener = new TabSelectListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.home_menu_layout;
    }

    @Override
    public void initTitle() {}

    @Override
    public void initView() {}

    /**
     * Fills tabFragments with one holder per page: 0 home, 1 IM, 2 find, 3 settings. onCreate
     * needs this before isAppOnTop and setupPagerAdapter, which both read the table. A second call
     * replaces the holders under the same keys.
     */
    public void restartPushService() {
        tabFragments.put(0, new HomeTabHolder());

        tabFragments.put(1, new IMTabHolder());
        tabFragments.put(2, new FindTabHolder());
        tabFragments.put(3, new SettingTabHolder());
    }

    /**
     * Needs homeViewPager found and tabFragments filled first; the adapter is built over the live
     * table.
     */
    protected void setupPagerAdapter() {
        FragmentManager mgr = getSupportFragmentManager();
        pagerAdapter = new TabsFragmentPagerAdapter(mgr, tabFragments);
        homeViewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QidObservable.getInstance().addObserver(userObserver);

        restartPushService();

        // The index saved under "cur_item" by onSaveInstanceState; it falls back to 0 on a fresh
        // start or when the key is absent.
        int currentTabIndex = 0;
        if (null != savedInstanceState) {
            currentTabIndex = savedInstanceState.getInt("cur_item", 0);
        }

        homeViewPager = (ViewPager)findViewById(R.id.home_view_pager);
        popMenu = (TrackSelectBabyPopWindow) findViewById(R.id.select_baby_pop_window);
        homeViewPager.setOnPageChangeListener(new TabPageChangeListener(this));

        tabGroup = (TabViewGroup)findViewById(R.id.tab_group);
        tabGroup.setTabClickListener(tabClickListener);

        // Binds each holder to a fragment the FragmentManager may still hold from a previous
        // instance, before the adapter is attached.
        isAppOnTop();
        setupPagerAdapter();

        // Only a restored non-zero index calls selectTab, which highlights the tab bar entry
        // through getPageIndex without moving the pager.
        if (currentTabIndex != 0) {
            selectTab(currentTabIndex);
        }

        // Reads tabGroup, so it must run after tabGroup is found above.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        QidObservable.getInstance().deleteObserver(userObserver);

        // Holders are dropped and several shared singletons are destroyed here, so they are
        // rebuilt on next use rather than outliving this activity.
        tabFragments.clear();
        TabNotifier.destroyInstance();
        HistoryDataManager.destroyInstance();
        DataObservable.destroyInstance();
        LruImageCache.destroyInstance();
        RedPointManager.destroyInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putInt("cur_item", homeViewPager.getCurrentItem());
        }
    }

    /**
     * Rebuilds the pager-style tag for the page and asks the FragmentManager for it; returns null
     * when no fragment exists under that tag yet.
     */
    public Fragment findFragment(int index) {
        String tag = makeFragmentTag(homeViewPager.getId(), index);
        FragmentManager mgr = getSupportFragmentManager();
        return mgr.findFragmentByTag(tag);
    }

    // same tag format that the fragment pager adapter gives its fragments
    private String makeFragmentTag(int id, long index) {
        return "android:switcher:" + id + ":" + index;
    }

    /**
     * Gives the red-point view on tab 3 (settings) its function id string.
     */
    private void registerReceiver() {
        TabOneView tab = tabGroup.getTabAt(3);
        RedPointImageView imageView = (RedPointImageView) tab.findViewById(R.id.tab_red_point);
        imageView.setFunctionID("function_id_tab_setting_key");
    }

    /**
     * For role 2 the tab at position 0 is returned, for every other role the one at position 1,
     * following the same swap as swapTabIndexForUser.
     */
    TabOneView getHomeTabView() {
        TabOneView messageTab = null;
        switch (DeviceTypeHelper.getRoleCode(WatchApplication.getCurrentUser())) {
            case 2:
                messageTab = tabGroup.getTabAt(0);
                break;
            default:
                messageTab = tabGroup.getTabAt(1);
                break;
        }

        return messageTab;
    }

    /**
     * Example: a role 2 user with tab 0 gets page 1; for other roles the index comes back
     * unchanged.
     */
    public int getPageIndex(int tabIndex) {
        return swapTabIndexForUser(WatchApplication.getCurrentUser(), tabIndex);
    }

    TabHolder getTabFragment(int tabIndex) {
        return (TabHolder) tabFragments.get(tabIndex);
    }

    void selectTab(int index) {
        tabGroup.setTabOneViewSelected(getPageIndex(index));
    }

    /**
     * Highlights tabIndex as given and moves the pager to the swapped index. showTab below does
     * the reverse pairing.
     */
    public void selectTabPage(int tabIndex, boolean smooth) {
        tabGroup.setTabOneViewSelected(tabIndex);
        int currentIndex = getPageIndex(tabIndex);
        homeViewPager.setCurrentItem(currentIndex, smooth);
    }

    public int getCurrentPage() {
        return homeViewPager.getCurrentItem();
    }

    public Fragment getCurrentFragment() {
        return ((TabHolder) tabFragments.get(homeViewPager.getCurrentItem())).getFragment();
    }

    public void showTab(int tabIndex, boolean smooth) {
        tabGroup.setTabOneViewSelected(getPageIndex(tabIndex));
        homeViewPager.setCurrentItem(tabIndex, smooth);
    }

    /**
     * Only ever raises the limit. Example: tabIndex 2 with a current limit of 1 sets 4; a later
     * tabIndex 1 sees 4 ≥ 3 and leaves it. Tab 0 never changes it.
     */
    void ensureOffscreenPageLimit(int tabIndex) {
        if (tabIndex == 0) {
            return;
        }

        int limit = 4;
        if (tabIndex == 1) {
            limit = 3;
        }
        if (homeViewPager.getOffscreenPageLimit() < limit) {
            homeViewPager.setOffscreenPageLimit(limit);
        }
    }

    /**
     * Walks keys 0 to size-1, which relies on tabFragments holding contiguous keys from 0.
     */
    void isAppOnTop() {
        for (int i = 0; i < tabFragments.size(); i++) {
            TabHolder holder = (TabHolder)tabFragments.get(i);
            holder.bindFragment(findFragment(i));
        }
    }

    protected abstract void onPageSelected(int index);
    protected abstract void onDataChanged(DisplayState state);

    // for role 2 the first two tabs swap places
    public static int swapTabIndexForUser(User user, int index) {
        // Only 0 and 1 are swapped; for role 2, index 2 returns 2, and every other role returns
        // the input as is.
        int oldIndex = index;
        switch (DeviceTypeHelper.getRoleCode(user)) {
            case 2:
                if (oldIndex == 0) {
                    oldIndex = 1;
                } else if (oldIndex == 1) {
                    oldIndex = 0;
                }
                break;
            default:
                break;
        }

        return oldIndex;
    }

    /**
     * Relabels the tabs, then repositions the pager for the new user's role. For role 2 the
     * highlighted tab is translated to a page, shown, and that holder is refreshed. Otherwise the
     * highlighted index is shown unchanged. onPageSelected then gets the pager's actual current
     * page.
     */
    public void onUserChanged(User user) {
        updateTabAppearance(user);
        int currentTabIndex = tabGroup.getCurrentSelected();

        switch (DeviceTypeHelper.getRoleCode(user)) {
            case 2:
                int index = getPageIndex(currentTabIndex);
                showTab(index, false);
                TabHolder home = getTabFragment(index);
                home.refreshFragment();
                break;

            default:
                showTab(currentTabIndex, false);
                break;
        }

        int current = homeViewPager.getCurrentItem();
        onPageSelected(current);
    }

    /**
     * Both views are found by id rather than position, so the same two views are relabelled
     * whichever role applies. Each role hides the red point on a different one of them.
     */
    private void updateTabAppearance(User user) {
        TabOneView messageTab = tabGroup.getTabById(R.id.tab_home);
        TabOneView homeTab = tabGroup.getTabById(R.id.tab_history);

        switch (DeviceTypeHelper.getRoleCode(user)) {
            case 2:
                messageTab.setTabText(R.string.tab_connection);
                messageTab.setTabCheckedImage(R.drawable.tab_connection_chose);
                messageTab.setTabUnCheckedImage(R.drawable.tab_connection);

                homeTab.setTabText(R.string.tab_location);
                homeTab.setTabCheckedImage(R.drawable.tab_location_chose);
                homeTab.setTabUnCheckedImage(R.drawable.tab_location);
                homeTab.setTabRedPointVisibility(View.INVISIBLE);
                break;
            default:
                messageTab.setTabText(R.string.tab_home);
                messageTab.setTabCheckedImage(R.drawable.tab_home_chose);
                messageTab.setTabUnCheckedImage(R.drawable.tab_home);
                messageTab.setTabRedPointVisibility(View.INVISIBLE);

                homeTab.setTabText(R.string.tab_history);
                homeTab.setTabCheckedImage(R.drawable.tab_history_chose);
                homeTab.setTabUnCheckedImage(R.drawable.tab_history);
                break;
        }
    }
}

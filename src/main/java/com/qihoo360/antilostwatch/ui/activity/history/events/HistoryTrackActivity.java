/*
 * Shows a day's track history in a view pager, with a calendar title bar for picking the day. The
 * pages come from a SparseArray of HistoryPage wrappers. onCreate builds the pages and attaches
 * each wrapper to the fragment the FragmentManager holds under that position's tag, or to null. It
 * then installs the pager adapter and registers with TabNotifier. Picking a date or getting a tab
 * event runs refreshForDay, which resolves the current user, checks the local track table for that
 * day, pushes the user and date to every page and asks TrackLoader to load tracks. The last user
 * is kept so a tab event can reload only when the user changes.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabEvent;
import com.qihoo360.antilostwatch.ui.activity.tabs.TabNotifier;
import com.qihoo360.antilostwatch.ui.view.CalendarTitleView;
import com.qihoo360.antilostwatch.ui.view.MyViewPager;
import com.qihoo360.antilostwatch.ui.view.TitleBarView;
import com.qihoo360.antilostwatch.ui.view.track.TrackLoader;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class HistoryTrackActivity extends ScrollerBaseUIActivity implements Observer
{
    private View titleBarCenterView = null;
    /**
     * Keyed by pager position starting at 0; every read casts the value to HistoryPage, so only
     * HistoryPage objects may be stored here. registerReceiver fills position 0.
     */
    protected SparseArray pageFragments = new SparseArray();
    protected MyViewPager viewPager = null;
    public CalendarTitleView calendarTitleView;
    protected LocationFragmentPagerAdapter pagerAdapter = null;
    private TrackLoader trackLoader = null;
    /**
     * The user that refreshForDay last ran for; it is an empty User before the first refresh and
     * whenever no user is logged in, and refreshIfUserChanged compares its id.
     */
    private User currentUser = new User();
    private CurrentDayCallback pageListener = new TrackDayCallback(this);
    private RefreshCallback refreshListener = new TrackRefreshCallback(this);

    // Same tag format FragmentPagerAdapter gives its fragments
    private String buildPageTag(int viewId, long position)
    {
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * Forwards to the lazily created loader with the fixed type argument 4; realtime is true when
     * no stored track was found for the range, and temp is true when the range is today.
     */
    private void loadTrackData(String uid, boolean realtime, java.util.Date startTime, java.util.Date endTime, boolean temp)
    {
        getTrackLoader().loadTracksOfType(uid, realtime, startTime, endTime, temp, 4);
    }

    private void refreshForDay(Calendar calendar)
    {
        // Today is compared as a formatted day string, so any time within the same calendar day
        // counts as today.
        String today = CommonUtils.formatDay(new java.util.Date().getTime());
        java.util.Date dayStart = CommonUtils.getDayStart(calendar);
        java.util.Date dayEnd = CommonUtils.getDayEnd(calendar);
        boolean equals = today.equals(CommonUtils.formatDay(calendar.getTimeInMillis()));
        calendarTitleView.setCurrDay(calendar);
        User currentUser = WatchApplication.getCurrentUser();
        // With no logged-in user the pages are only resumed and nothing is loaded; the stored user
        // becomes a new empty User.
        if (currentUser == null)
        {
            this.currentUser = new User();
            for (int i = 0; i < pageFragments.size(); i++)
            {
                ((HistoryPage) pageFragments.get(i)).resume();
            }
            return;
        }
        this.currentUser = currentUser;
        // One matching row is enough to decide; every page, and then the loader, receive the
        // negation of this result.
        boolean hasTrackBetween = hasTrackBetween(currentUser.getId(), dayStart, dayEnd);
        for (int j = 0; j < pageFragments.size(); j++)
        {
            ((HistoryPage) pageFragments.get(j)).updateData(currentUser, calendar.getTime(), !hasTrackBetween);
        }
        loadTrackData(currentUser.getId(), !hasTrackBetween, dayStart, dayEnd, equals);
    }

    private boolean hasTrackBetween(String uid, java.util.Date start, java.util.Date end)
    {
        long currentTimeMillis = System.currentTimeMillis();
        try
        {
            // Builds WHERE uid = ? AND time BETWEEN start AND end and fetches only the first row.
            // A SQLException is treated as no track, so refreshForDay then requests data as if
            // none were stored.
            if (((Track) getDbHelper().getTrackDao().queryBuilder().where().eq("uid", uid).and().between("time", start, end).queryForFirst()) != null)
            {
                return true;
            }
            return false;
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    private void initTitleBar(String day)
    {
        super.initBackButton();
        // The centre view and calendar title are built only on the first call; later calls just
        // update the shown day.
        if (titleBarCenterView == null)
        {
            titleBarCenterView = layoutInflater.inflate(R.layout.track_titlebar_center_layout, null);
            calendarTitleView = (CalendarTitleView) titleBarCenterView.findViewById(R.id.title_bar_calender);
            calendarTitleView.initTitle(activity.getString(R.string.navi_bar_text_route), new DateSelectListener(this));
        }
        // An empty or null day string shows the today label; otherwise the string is parsed and
        // set as the current day.
        if (TextUtils.isEmpty(day))
        {
            calendarTitleView.setCalendarTitleText(activity.getString(R.string.navi_bar_text_today));
        }
        else
        {
            calendarTitleView.setCurrDay(CommonUtils.parseDay(day));
        }
        isAppOnTop();
        titleBar.setTitleExtView(titleBarCenterView);
        titleBar.refresh();
    }

    private HistoryPage getPage(int position)
    {
        return (HistoryPage) pageFragments.get(position);
    }

    /**
     * Position 0 leaves the limit unchanged, position 1 asks for 3 and any other position for 4,
     * and this method only ever raises the limit. For example, selecting position 2 with a limit
     * of 1 sets it to 4, while selecting position 1 with a limit of 4 keeps 4.
     */
    private void updateOffscreenLimit(int i)
    {
        if (i != 0)
        {
            if (i != 1)
            {
                i = 4;
            }
            else
            {
                i = 3;
            }
            if (viewPager.getOffscreenPageLimit() < i)
            {
                viewPager.setOffscreenPageLimit(i);
            }
        }
    }

    /**
     * Codes arrive as the data of type-1 tab events. 769 always reloads the shown day, 770 reloads
     * only when the logged-in user changed or is missing, and any other code is ignored.
     */
    private void handleTabEvent(int code)
    {
        switch (code)
        {
            case 769:
                refreshToday();
                break;
            case 770:
                refreshIfUserChanged();
                break;
        }
    }

    /**
     * Binds each page wrapper to the fragment found under the pager's tag for its position, or to
     * null when there is none. The tag uses the pager's id, so viewPager must be assigned first.
     */
    private void restartPushService()
    {
        for (int i = 0; i < pageFragments.size(); i++)
        {
            ((HistoryPage) pageFragments.get(i)).attachFragment(findPageFragment(i));
        }
    }

    private TrackLoader getTrackLoader()
    {
        if (trackLoader == null)
        {
            trackLoader = new TrackLoader(WatchApplication.appContext);
        }
        return trackLoader;
    }

    private void refreshToday()
    {
        refreshForDay(calendarTitleView.getCurrDay());
    }

    /**
     * With no user, the reload still runs, and refreshForDay handles the logged-out case. When the
     * user's id differs from the stored one, pages are resumed before the reload; when the id is
     * the same, nothing happens.
     */
    private void refreshIfUserChanged()
    {
        User currentUser = WatchApplication.getCurrentUser();
        if (currentUser == null)
        {
            refreshToday();
        }
        else if (!this.currentUser.getId().equals(currentUser.getId()))
        {
            for (int i = 0; i < pageFragments.size(); i++)
            {
                ((HistoryPage) pageFragments.get(i)).resume();
            }
            refreshForDay(calendarTitleView.getCurrDay());
        }
    }

    /**
     * Fills the page table with one HistoryTrackPage at position 0, which shares the activity's
     * day and refresh listeners; the adapter and getPage(0) later read this entry.
     */
    public void registerReceiver()
    {
        pageFragments.put(0, new HistoryTrackPage(pageListener, refreshListener));
    }

    public Fragment findPageFragment(int position)
    {
        String tag = buildPageTag(viewPager.getId(), position);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Installs a pager adapter backed by the same SparseArray, so the page count equals the
     * entries put in by registerReceiver.
     */
    protected void unregisterReceiver()
    {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        pagerAdapter = new LocationFragmentPagerAdapter(supportFragmentManager, pageFragments);
        viewPager.setAdapter(pagerAdapter);
    }

    public void isAppOnTop()
    {
        if (calendarTitleView != null)
        {
            calendarTitleView.refreshCalendar();
        }
    }

    /**
     * Order matters here: the pages must exist before restartPushService and the adapter read
     * them, viewPager must be found before its id is used in fragment tags, and getPage(0) relies
     * on position 0 already being filled.
     */
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        registerReceiver();
        super.addMainView(LayoutInflater.from(activity).inflate(R.layout.layout_history_activity, null));
        viewPager = (MyViewPager) findViewById(R.id.history_view_pager);
        viewPager.setOnPageChangeListener(new PageChangeHandler(this));
        restartPushService();
        unregisterReceiver();
        getPage(0).onIndexChanged(1);
        initTitleBar(getIntent().getStringExtra("intent_today_str_key"));
        titleBar = (TitleBarView) findViewById(R.id.layout_titlebar);
        viewPager.setCurrentItem(0, false);
        // Registered last and removed in onDestroy, so TabNotifier stops calling update once the
        // activity is destroyed.
        TabNotifier.getInstance().addObserver(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        pageFragments.clear();
        TabNotifier.getInstance().deleteObserver(this);
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Only TabNotifier events of type 1 are handled, and their data must be an Integer code;
     * events of any other type are ignored.
     */
    public void update(Observable observable, Object arg)
    {
        if (observable instanceof TabNotifier)
        {
            TabEvent tabEvent = (TabEvent) arg;
            switch (tabEvent.type)
            {
                case 1:
                    handleTabEvent(((Integer) tabEvent.data).intValue());
                    break;
            }
        }
    }

    /**
     * These static entry points forward to private methods and take the activity explicitly.
     */
    static void selectPage(HistoryTrackActivity historyTrackActivity, int position)
    {
        historyTrackActivity.updateOffscreenLimit(position);
    }

    static void selectDate(HistoryTrackActivity historyTrackActivity, Calendar calendar)
    {
        historyTrackActivity.refreshForDay(calendar);
    }

    static HistoryPage getPage(HistoryTrackActivity historyTrackActivity, int position)
    {
        return historyTrackActivity.getPage(position);
    }
}

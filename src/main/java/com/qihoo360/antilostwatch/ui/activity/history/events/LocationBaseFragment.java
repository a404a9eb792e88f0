/*
 * Base class for history pages. Each subclass loads data for a user and a date and renders it into
 * a ViewStub from the shared base layout. The fragment observes TrackObservable from onCreate
 * until onDestroy. The activity hands in the day and refresh listeners. refresh simply calls
 * refreshView, and ensureInflated calls inflateContent only when isStubInflated returns true.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.TrackObservable;

import java.util.Observer;

public abstract class LocationBaseFragment extends Fragment implements Observer
{
    protected ViewStub containerStub = null;
    protected LayoutInflater inflater = null;
    protected CurrentDayCallback pageListener = null;
    protected RefreshCallback refreshListener = null;
    protected java.util.Date selectedDate = null;
    /**
     * selectedUser starts as an empty User and selectedDate as null, and resetState puts both back
     * to those values.
     */
    protected User selectedUser = new User();

    public abstract void loadData(User user, java.util.Date date, boolean isInit);

    public void setPageListener(CurrentDayCallback currentDayCallback)
    {
        this.pageListener = currentDayCallback;
    }

    public void setRefreshListener(RefreshCallback refreshCallback)
    {
        this.refreshListener = refreshCallback;
    }

    public abstract void refreshView();

    public abstract void inflateContent();

    protected void resetState()
    {
        this.selectedUser = new User();
        this.selectedDate = null;
    }

    public boolean isStubInflated()
    {
        // True when the stub reports a layout resource of 0 or less. It reads containerStub, so it
        // needs onViewCreated to have run first.
        return this.containerStub.getLayoutResource() <= 0;
    }

    public void ensureInflated()
    {
        if (isStubInflated())
        {
            inflateContent();
        }
    }

    public void refresh()
    {
        refreshView();
    }

    /**
     * Hook for a page that stops being the shown one.
     */
    public void onDeactivated()
    {
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        TrackObservable.getInstance().addObserver(this);
        this.inflater = LayoutInflater.from(getActivity());
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        return layoutInflater.inflate(R.layout.layout_location_fragment_base, viewGroup, false);
    }

    public void onDestroy()
    {
        // The listeners are dropped and the observer is removed here, so TrackObservable stops
        // updating this page after destruction.
        this.pageListener = null;
        this.refreshListener = null;
        super.onDestroy();
        TrackObservable.getInstance().deleteObserver(this);
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The stub comes from the layout inflated in onCreateView and is kept for subclasses to
        // render into.
        this.containerStub = (ViewStub) view.findViewById(R.id.view_container);
    }
}

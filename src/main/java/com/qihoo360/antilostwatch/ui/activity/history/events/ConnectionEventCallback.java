/*
 * Relays face-selection events to an IMFragment. A selected result is first reported as a stat
 * event carrying its face id, then handed to the fragment. Clearing turns off the fragment's touch
 * handling on its list.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.ui.activity.connection.ConnectionResult;
import com.qihoo360.antilostwatch.ui.activity.connection.FaceSelectionListener;

import java.util.HashMap;

class ConnectionEventCallback implements FaceSelectionListener
{
    final IMFragment fragment;

    ConnectionEventCallback(IMFragment iMFragment)
    {
        this.fragment = iMFragment;
    }

    @Override
    public void onItemSelected(ConnectionResult connectionResult)
    {
        // faceId is turned into a string by concatenation, so the map holds only string values.
        HashMap hashMap = new HashMap();
        hashMap.put("id", connectionResult.faceId + "");
        QHStatAgent.onEvent(this.fragment.getActivity(), "1001005", hashMap);
        this.fragment.addConnectionResult(connectionResult);
    }

    @Override
    public void onCleared()
    {
        this.fragment.touchEnabled = false;
        this.fragment.listView.setOnTouchListener(null);
    }
}

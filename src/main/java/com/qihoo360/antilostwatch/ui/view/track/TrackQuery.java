/*
 * Mutable parameters of one track request, built by TrackLoader and read by TrackFetchTask.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import java.util.Date;

public class TrackQuery {
    public String deviceId;
    public boolean realtime;
    public Date startTime;
    public Date endTime;
    public boolean temp;
}

/*
 * Result holder for a paged load, carried as the object of OnlineViewHandler messages 3 and 4; it
 * adds total and count fields.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import java.util.List;

public class OnlineListPageData {
    public String text = "";
    public boolean success = false;
    public boolean loading = false;
    public boolean refreshing = false;
    public List items = null;
    public int total = 0;
    public int count = 0;
    public boolean hasMore = false;
}

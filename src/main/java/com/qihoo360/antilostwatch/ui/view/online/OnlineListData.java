/*
 * Result holder for a list load, carried as the object of OnlineViewHandler messages 1 and 2.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import java.util.List;

public class OnlineListData {
    public String text = "";
    public boolean success = false;
    public boolean loading = false;
    public boolean refreshing = false;
    public List items = null;
    public int page = 0;
    public boolean hasMore = false;
}

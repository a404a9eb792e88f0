/*
 * Request listener that also receives the table of all query results when they finish.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

import com.qihoo360.antilostwatch.http.RequestListener;

import java.util.Hashtable;

public interface SearchCallback extends RequestListener {
    void onQueryComplete(Hashtable results);
}

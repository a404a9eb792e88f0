/*
 * Adds onResults, through which InsuranceTask delivers its response table after a query.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

import com.qihoo360.antilostwatch.http.RequestListener;

import java.util.Hashtable;

public interface HttpCallback extends RequestListener {
    public void onResults(Hashtable results);
}

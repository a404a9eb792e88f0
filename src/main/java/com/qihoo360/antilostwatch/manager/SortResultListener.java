/*
 * MessageSorter calls this on its worker thread once a batch has been merged and regrouped.
 */
package com.qihoo360.antilostwatch.manager;

public interface SortResultListener {

    void onMessagesSorted(MessageBatch batch);

}

/*
 * Callback that receives either an index result or a signal that nothing was found.
 */
package com.qihoo360.antilostwatch.manager;

public interface LoadListener {

    public void onResult(int newIdx);

    public void onEmpty();


}

/*
 * Callback for the face picker: one face chosen, or the selection cleared.
 */
package com.qihoo360.antilostwatch.ui.activity.connection;

public interface FaceSelectionListener {

    public void onItemSelected(ConnectionResult result);

    public void onCleared();

}

/*
 * Handles a choice in the IM fragment's message menu; the message comes from the chosen MenuItem's
 * data and the action type from construction.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.ui.view.MenuItem;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final IMFragment fragment;

    private int actionType = 0;

    public MessageItemClickListener(IMFragment fragment, int actionType) {
        this.fragment = fragment;
        this.actionType = actionType;
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The dialog closes before the action runs, whichever row is chosen.
        fragment.listDialog.dismiss();
        MenuItem item = (MenuItem) parent.getItemAtPosition(position);
        PushMessage msg = (PushMessage) item.data;
        // Dispatch is by row position: row 0 opens the message when isExportable allows and
        // otherwise deletes it, row 1 deletes it, and any other row does nothing.
        switch (position) {
            case 0:
                if (fragment.isExportable(msg)) {
                    fragment.openImItem(this.actionType, msg);
                }
                else {
                    fragment.deleteMessageAt(this.actionType, msg);
                }
                break;
            case 1:
                fragment.deleteMessageAt(this.actionType, msg);

                break;
        }

    }
}

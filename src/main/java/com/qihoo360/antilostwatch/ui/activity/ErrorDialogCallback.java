/*
 * Error callback that RelationshipQueryCallback attaches for error codes 2, 5 and 19; when
 * invoked, it closes the relationship screen through closeAndBack.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.manager.ErrorCallback;

class ErrorDialogCallback implements ErrorCallback {

    final RelationshipQueryCallback parent;

    ErrorDialogCallback(final RelationshipQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError() {
        parent.activity.closeAndBack();
    }

}

/*
 * Plain holder for one grid cell's icon and label resource ids.
 */
package com.qihoo360.antilostwatch.ui.activity;

class RelationshipItem {

    final UserRelationshipActivity activity;

    int iconRes;
    int labelRes;

    RelationshipItem(UserRelationshipActivity activity) {
        this.activity = activity;
    }

}

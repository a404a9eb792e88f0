/*
 * Supplies a new empty InviteItem per create call, registered in RequestRegistryMap for the
 * invite_list key.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.api.result.DataFactory;
import com.qihoo360.antilostwatch.data.model.DataItem;
import com.qihoo360.antilostwatch.ui.activity.members.model.InviteItem;

class InviteItemFactory implements DataFactory {

    @Override
    public DataItem create() {
        return createInviteItem();
    }

    public InviteItem createInviteItem() {
        return new InviteItem();
    }
}

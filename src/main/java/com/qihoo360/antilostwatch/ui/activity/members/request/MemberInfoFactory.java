/*
 * Supplies a new empty MemberInfo per create call, used for the contacts list key in
 * RequestRegistryMap.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import com.qihoo360.antilostwatch.api.result.DataFactory;
import com.qihoo360.antilostwatch.data.model.DataItem;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

class MemberInfoFactory implements DataFactory {

    @Override
    public DataItem create() {
        return createMemberInfo();
    }

    public MemberInfo createMemberInfo() {
        return new MemberInfo();
    }
}

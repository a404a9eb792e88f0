/*
 * Orders PushMessage objects ascending by id, then by index when ids are equal, for the sorts in
 * MessageSorter. compare casts both arguments, so a list holding anything other than PushMessage
 * throws ClassCastException.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.dao.model.PushMessage;

import java.util.Comparator;

class PushMessageComparator implements Comparator {

    final MessageSorter sorter;

    PushMessageComparator(MessageSorter sorter) {
        this.sorter = sorter;
    }

    /**
     * Example: ids 3 and 5 give -1. Equal ids 4 with indexes 2 and 1 give 1. Equal id and index
     * give 0.
     */
    public int compareMessages(PushMessage lhs, PushMessage rhs) {
        int ret = 1;
        if (lhs.getId() > rhs.getId()) {
            ret = 1;
        } else if (lhs.getId() < rhs.getId()) {
            ret = -1;
        } else {
            // Equal id and equal index return 0, as the Comparator contract requires.
            if (lhs.getIndex() > rhs.getIndex()) {
                ret = 1;
            } else if (lhs.getIndex() < rhs.getIndex()) {
                ret = -1;
            } else {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareMessages((PushMessage) lhs, (PushMessage) rhs);
    }

}

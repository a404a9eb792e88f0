/*
 * Row tag holding the item view, found once when the row is inflated.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMItemGroupView;

class ItemViewHolder {
    IMItemGroupView itemView = null;

    ItemViewHolder() {
    }
}

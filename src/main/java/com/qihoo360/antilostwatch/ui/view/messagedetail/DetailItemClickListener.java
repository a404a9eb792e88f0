/*
 * Handles a tap on a list row: it ignores taps while a slide animation runs, records the row's
 * index, then toggles the slide.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import android.view.View;

class DetailItemClickListener implements View.OnClickListener {
    final DetailListPopulator populator;

    DetailItemClickListener(DetailListPopulator lis) {
        populator = lis;
    }

    @Override
    public void onClick(View v) {
        if (populator.info.animating)
            return;
        populator.info.selectedIndex = populator.info.itemViews.indexOf(v);
        populator.info.toggleSlide();
    }
}

/*
 * Callbacks for a button drag, each given the touched view and raw screen coordinates.
 */
package com.qihoo360.antilostwatch.ui.view.map_toolbar;

import android.view.View;

public interface OnButtonDragListener {
    void onDragEnd(View who, float x, float y);

    void onDragMove(View who, float x, float y);

    void onDragStart(View who, float x, float y);
}

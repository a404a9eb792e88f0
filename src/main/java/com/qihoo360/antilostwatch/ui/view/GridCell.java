package com.qihoo360.antilostwatch.ui.view;

/**
 * Top-left corner, in view pixels, of one cell of the GraphicsInputView grid.
 */
class GridCell {

    final GraphicsInputView view;
    /**
     * left and top are 0 until the owning view assigns them.
     */
    int left;
    int top;

    GridCell(GraphicsInputView view) {
        this.view = view;
    }
}

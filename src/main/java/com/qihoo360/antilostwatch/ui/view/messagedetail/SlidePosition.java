/*
 * Resting positions the message detail panel animates between.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

enum SlidePosition {
    Top,
    Center,
    Bottom
}

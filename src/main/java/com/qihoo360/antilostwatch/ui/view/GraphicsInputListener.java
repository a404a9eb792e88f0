package com.qihoo360.antilostwatch.ui.view;

/**
 * Receives a finished pattern from GraphicsInputView as a string of 1-based cell numbers, e.g.
 * "159". A result above 0 starts the view's verify animation; 2 draws the pattern as wrong.
 */
public interface GraphicsInputListener {

    /**
     * Return 0 or less to skip the verify animation.
     */
    int verify(String pattern);
}

package com.qihoo360.antilostwatch.ui.view.scrollerview;

/**
 * Told when a swipe of BaseParentScrollView starts settling and when it has settled. The flag is
 * true when a fast fling decided the direction.
 */
public interface ScrollerCallback {

    /**
     * Called as the settle animation begins, when isOpened already gives the target.
     */
    void onScrollStart(boolean backScrene);

    void onScrollEnd(boolean backScrene);
}

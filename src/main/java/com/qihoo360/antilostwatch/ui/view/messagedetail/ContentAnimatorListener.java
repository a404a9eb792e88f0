/*
 * Finishes the content view's slide: when the animator moving the content view ends, it turns the
 * animated offset into a real layout position and clears the translation. The target comes from
 * the owning MessageInfoView's shared slidePosition, which animateToTop or animateToCenter set
 * before starting the animator.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

class ContentAnimatorListener implements Animator.AnimatorListener {
    final MessageInfoView detailView;

    ContentAnimatorListener(MessageInfoView view) {
        this.detailView = view;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAnimationCancel(Animator arg0) {

    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // Top places the content at contentTopTranslation, while Center and Bottom both place it
        // at 0. Resetting translationY to 0 after the layout call stops the view from being offset
        // twice.
        switch (detailView.slidePosition) {
        case Top:
            detailView.contentView.layout(0, detailView.contentTopTranslation,
                    detailView.contentView.getWidth(),
                    detailView.contentTopTranslation + detailView.contentHeight);
            ViewHelper.setTranslationY(detailView.contentView, 0);
            break;
        case Center:
            detailView.contentView.layout(0, 0, detailView.contentView.getWidth(),
                    0 + detailView.contentHeight);
            ViewHelper.setTranslationY(detailView.contentView, 0);
            break;
        case Bottom:
            detailView.contentView.layout(0, 0, detailView.contentView.getWidth(),
                    0 + detailView.contentHeight);
            ViewHelper.setTranslationY(detailView.contentView, 0);
            break;
        }
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {

    }

    @Override
    public void onAnimationStart(Animator arg0) {

    }
}

/*
 * Animation listener for the charge tip: when the animation ends or is cancelled it sets the
 * fragment's popView to GONE, so the tip disappears and gives up its layout space. Start and
 * repeat events do nothing.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class ChargeTipAnimatorListener implements Animator.AnimatorListener {
    final ChargeTipFragment fragment;

    ChargeTipAnimatorListener(ChargeTipFragment chargeTipFragment) {
        this.fragment = chargeTipFragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        fragment.popView.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        fragment.popView.setVisibility(View.GONE);

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}

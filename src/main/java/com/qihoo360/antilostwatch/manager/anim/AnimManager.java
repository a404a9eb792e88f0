package com.qihoo360.antilostwatch.manager.anim;

import android.animation.Animator;
import android.view.View;

/**
 * Small helpers over View positions and ViewPropertyAnimator (API 12 and up).
 */
public class AnimManager {

    /**
     * Callbacks of one animation started by animate.
     */
    public interface AnimListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    public static float getY(View view) {
        return view.getY();
    }

    public static void setY(View view, float y) {
        view.setY(y);
    }

    /**
     * Moves the view down by deltaY pixels (up when negative) over duration ms, starting after
     * startDelay ms. A null listener gets no callbacks.
     */
    public static void animate(View view, final AnimListener listener, long duration, long startDelay,
                               float deltaY) {
        // Cancels a running move so the new one starts from where the view stands; the earlier
        // listener is told of the cancel.
        view.animate().cancel();
        // The view has one animator, so a null listener here also clears a listener left by an
        // earlier call on the same view.
        view.animate().translationYBy(deltaY).setDuration(duration).setStartDelay(startDelay)
                .setListener(listener == null ? null : new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        listener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        listener.onAnimationCancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        listener.onAnimationRepeat();
                    }
                }).start();
    }
}

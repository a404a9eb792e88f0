package com.qihoo360.antilostwatch.pathanimation;

import com.nineoldandroids.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {

    /**
     * Interpolates between two path points. A curve end point (operation 2) gives a cubic Bezier
     * position, a line end point (operation 1) a linear position; anything else jumps to the end point.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return The interpolated point for the given <code>fraction</code>.
     */
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x = 0;
        float y = 0;
        // Operation 2 is a cubic Bezier from the start point through the end point's two control
        // points, giving the start at fraction 0 and the end at 1. At fraction 0.5 the four
        // weights are 0.125, 0.375, 0.375 and 0.125.
        if (endValue.mOperation == 2) {
            x = startValue.mX * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.mControl0X * (1 - fraction) * (1 - fraction) * fraction
                    + 3 * endValue.mControl1X * (1 - fraction) * fraction * fraction
                    + endValue.mX * fraction * fraction * fraction;
            y = startValue.mY * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.mControl0Y * (1 - fraction) * (1 - fraction) * fraction
                    + 3 * endValue.mControl1Y * (1 - fraction) * fraction * fraction
                    + endValue.mY * fraction * fraction * fraction;

        } else if (endValue.mOperation == 1) {
            // Linear interpolation: a start x of 0, an end x of 10 and a fraction of 0.3 give 3.
            x = startValue.mX + (endValue.mX - startValue.mX) * fraction;
            y = startValue.mY + (endValue.mY - startValue.mY) * fraction;
        } else {
            // Any other operation ignores the fraction and jumps straight to the end point.
            x = endValue.mX;
            y = endValue.mY;
        }
        return PathPoint.moveTo(x, y);
    }

    /**
     * Untyped bridge for TypeEvaluator; values that are not PathPoint throw ClassCastException
     * here.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return evaluate(fraction, (PathPoint) startValue, (PathPoint) endValue);
    }
}

package com.qihoo360.antilostwatch.pathanimation;

/**
 * A point of an animated path. mOperation tells PathEvaluator how to reach it: 1 a line, 2 a cubic
 * curve through the two control points, anything else (a move) a jump.
 */
public class PathPoint {
    public static final int MOVE = 0;

    public float mX, mY;
    public float mControl0X, mControl0Y;
    public float mControl1X, mControl1Y;
    public int mOperation;

    /**
     * Control points stay 0; only a point with operation 2 has them read.
     */
    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }
}

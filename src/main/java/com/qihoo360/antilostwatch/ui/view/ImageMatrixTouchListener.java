package com.qihoo360.antilostwatch.ui.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets the user move an ImageView's picture with one finger and zoom it with two, through the
 * view's image matrix.
 */
public class ImageMatrixTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * matrix is what the view shows. savedMatrix holds it as it was when the gesture began, so
     * each move rebuilds from there instead of compounding.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance = 1f;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer index, so a second finger's down and up match the POINTER
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Starts from what the current scale type shows.
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    view.setImageMatrix(matrix);
                }
                // Saved on every down, so a drag starts from the picture's current place.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Very close fingers give no usable scale.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    // The point midway between the two fingers at touch time stays the zoom centre
                    // for the whole pinch.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Total offset from the touch point, e.g. a finger moving from (100,100) to
                    // (130,90) shifts the picture by (30,-10).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDistance = distance(event);
                    if (newDistance > 10f) {
                        matrix.set(savedMatrix);
                        // e.g. fingers moving from 100px to 150px apart give scale 1.5.
                        float scale = newDistance / startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // After one of two fingers lifts, moves do nothing until a new first-finger down.
                // A drag does not resume.
                mode = NONE;
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private float distance(MotionEvent event) {
        // With one pointer this returns 0, which the checks against 10 reject.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}

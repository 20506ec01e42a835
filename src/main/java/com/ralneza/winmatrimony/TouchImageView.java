/*
 * An image view that zooms between 1x and 5x with a pinch and pans with a drag, both applied
 * through its own Matrix. Scale type MATRIX makes the view draw with that matrix. A
 * ScaleGestureDetector scales it around the pinch focus while tracking the running scale, and
 * single-finger moves translate it only when zoomed in and no pinch is running.
 */
package com.ralneza.winmatrimony;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms with a pinch (from 1x to 5x) and pans with a drag.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    /**
     * Accumulates every scale and translation, and it is handed back to the view in full after
     * each change.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_SCALE;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays within 1..5. At scale 4 with a factor of 1.5, the
                // upper bound 5/4 makes the factor 1.25 and scale 5. At scale 1.2 with a factor of
                // 0.5, the lower bound 1/1.2 ≈ 0.833 brings scale back to 1.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is off at 1x and during a pinch, but lastX and lastY still update so the
                // next drag step starts from the current finger position.
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(zoom);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the MOVE events coming after DOWN.
        return true;
    }
}

/*
 * Adds pinch-zoom detection to the inherited touch handling by passing every touch event to a
 * platform ScaleGestureDetector before the superclass sees it. The scale listener forwards each
 * usable scale factor, along with the pinch focus point, to the inherited mListener, and isScaling
 * reports whether a pinch is still under way.
 */
package com.lornetec.live800lib.ui.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import uk.co.senab.photoview.gestures.EclairGestureDetector;

public class FroyoGestureDetector extends EclairGestureDetector {

    protected final ScaleGestureDetector mDetector;

    public FroyoGestureDetector(Context context) {
        super(context);

        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor is not forwarded, and returning false lets the detector
                // keep accumulating the span instead of treating the step as consumed.
                if (!Float.isNaN(scaleFactor) && !Float.isInfinite(scaleFactor)) {
                    mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true is what makes the detector go on delivering onScale calls for
                // this pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            	
            }
        };

        mDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector's own result is ignored, so the superclass decides the return value
        // while both still see each event.
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}

/*
 * Stand-in for the PhotoView library's attacher (not served by any registry): pinch zoom, pan and
 * double-tap zoom on a plain ImageView. Written from the app's own calls, with plain Android only
 * (ScaleGestureDetector, GestureDetector and the ImageView's matrix).
 * The image is first fitted and centred in the view; zoom goes from 1x to 3x around the fingers,
 * and panning is kept within the image's edges. The fit is redone when the view's size or the
 * drawable's size changes (e.g. when an image loaded later arrives) and on update().
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Gestures change a supplementary matrix that is composed with the fitted base matrix and kept
 * within the view. Unlike the PhotoView library, which animates double-tap zoom and keeps a pan
 * moving after a fling, this stub jumps straight to each new scale and handles no fling, so
 * panning stops when the finger lifts.
 */
public class PhotoViewAttacher {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private int mFittedDrawableWidth = -1;
    private int mFittedDrawableHeight = -1;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (mScaleDetector.isInProgress()) {
                            return false;
                        }
                        mSuppMatrix.postTranslate(-distanceX, -distanceY);
                        applyMatrix();
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // Double tap only switches between 1x and 2.55x, which is 0.85 of the 3x
                        // maximum. From 1x, 1 < 1.75 gives 2.55, and from 2.55 it goes back to 1.
                        // The PhotoView library instead steps from the minimum to the medium
                        // scale, then to the maximum, then back to the minimum.
                        float target = scale < MID_SCALE ? MAX_SCALE * 0.85f : MIN_SCALE;
                        zoomBy(target / scale, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return mImageView.performClick();
                    }
                });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mImageView.getDrawable() == null) {
                    return false;
                }
                ViewParent parent = v.getParent();
                if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // While zoomed in, a scrolling parent must not take the pan away.
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
                }
                boolean handled = mScaleDetector.onTouchEvent(event);
                handled |= mGestureDetector.onTouchEvent(event);
                return handled;
            }
        });
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    update();
                }
            }
        });
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Drawable drawable = mImageView.getDrawable();
                int width = drawable != null ? drawable.getIntrinsicWidth() : -1;
                int height = drawable != null ? drawable.getIntrinsicHeight() : -1;
                if (width != mFittedDrawableWidth || height != mFittedDrawableHeight) {
                    update();
                }
                return true;
            }
        });
        update();
    }

    /** Fits the current drawable to the view again and drops any zoom. */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        mFittedDrawableWidth = drawable != null ? drawable.getIntrinsicWidth() : -1;
        mFittedDrawableHeight = drawable != null ? drawable.getIntrinsicHeight() : -1;
        float viewWidth = viewWidth();
        float viewHeight = viewHeight();
        if (drawable != null && mFittedDrawableWidth > 0 && mFittedDrawableHeight > 0
                && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, mFittedDrawableWidth, mFittedDrawableHeight),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float viewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private float viewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        mSuppMatrix.postScale(factor, factor,
                focusX - mImageView.getPaddingLeft(), focusY - mImageView.getPaddingTop());
        applyMatrix();
    }

    /** Keeps the image inside the view (centred where it is smaller), then shows it. */
    private void applyMatrix() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null && mFittedDrawableWidth > 0 && mFittedDrawableHeight > 0) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, mFittedDrawableWidth, mFittedDrawableHeight);
            mDrawMatrix.mapRect(mRect);
            float dx = correction(mRect.left, mRect.right, viewWidth());
            float dy = correction(mRect.top, mRect.bottom, viewHeight());
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private static float correction(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}

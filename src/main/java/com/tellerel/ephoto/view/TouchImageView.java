package com.tellerel.ephoto.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image fitted to the view and enlarged by a scale, with a focus point of the image (fractions
 * of its width and height) in the view's centre. A one-finger drag moves the focus while zoomed.
 */
public class TouchImageView extends ImageView {
    private float scale = 1f, focusX = 0.5f, focusY = 0.5f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setZoom(float scale, float focusX, float focusY) {
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        applyZoom();
    }

    /** Keeps the current focus point. */
    public void setZoom(float scale) {
        setZoom(scale, focusX, focusY);
    }

    public void resetZoom() {
        setZoom(1f, 0.5f, 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    /** The image's scale on screen: fitted to the view, times the zoom. */
    private float imageScale(Drawable d) {
        return scale * Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
    }

    private void applyZoom() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        float s = imageScale(d);
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        matrix.postTranslate(getWidth() / 2f - focusX * d.getIntrinsicWidth() * s, getHeight() / 2f - focusY * d.getIntrinsicHeight() * s);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d == null || scale <= 1f || event.getPointerCount() > 1) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float s = imageScale(d);
            focusX = Math.max(0f, Math.min(1f, focusX - (event.getX() - lastX) / (d.getIntrinsicWidth() * s)));
            focusY = Math.max(0f, Math.min(1f, focusY - (event.getY() - lastY) / (d.getIntrinsicHeight() * s)));
            applyZoom();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

/*
 * Stand-in for Android-Image-Cropper's CropImageView (not served by any registry here): only the
 * members this app calls. It shows the bitmap fitted into the view with a crop window over it;
 * a drag inside the window moves it and a drag at a corner resizes it, keeping the aspect ratio
 * while that is fixed. getCroppedImage cuts the window out of the current, possibly rotated, bitmap.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int MOVE = 4;
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /** The crop window, in bitmap pixels. */
    private final RectF window = new RectF();
    private final Matrix toView = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), MOVE, or -1. */
    private int dragged = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        fixedAspectRatio = true;
        resetWindow();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        resetWindow();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect r = new Rect();
        window.round(r);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return null;
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The largest centred window of the fixed ratio, or the whole bitmap when the ratio is free. */
    private void resetWindow() {
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (fixedAspectRatio) {
                float ratio = (float) aspectRatioX / aspectRatioY;
                float cw = Math.min(w, h * ratio), ch = cw / ratio;
                window.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
            } else {
                window.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // Draws the bitmap and the outline directly on this view, unlike the library, whose view
        // holds a separate image view and crop overlay.
        canvas.drawBitmap(bitmap, toView, null);
        RectF shown = new RectF();
        toView.mapRect(shown, window);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        // Draws only a white outline, unlike the library, which also shades the area outside the
        // window and can draw guidelines.
        canvas.drawRect(shown, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density);
                float[][] corners = {{window.left, window.top}, {window.right, window.top},
                        {window.right, window.bottom}, {window.left, window.bottom}};
                dragged = -1;
                // Only the four corners resize here, unlike the library, where the window's edges
                // can also be dragged.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(p[0] - corners[i][0], p[1] - corners[i][1]) <= reach) dragged = i;
                }
                if (dragged < 0 && window.contains(p[0], p[1])) dragged = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == MOVE) {
                    float dx = Math.max(-window.left, Math.min(p[0] - lastX, bitmap.getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(p[1] - lastY, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragged >= 0) {
                    resizeTo(p[0], p[1]);
                }
                invalidate();
                break;
            default:
                dragged = -1;
        }
        lastX = p[0];
        lastY = p[1];
        return dragged >= 0;
    }

    /** Moves the dragged corner to (x, y) inside the bitmap, the opposite corner staying put. */
    private void resizeTo(float x, float y) {
        boolean left = dragged == 0 || dragged == 3, top = dragged == 0 || dragged == 1;
        float anchorX = left ? window.right : window.left, anchorY = top ? window.bottom : window.top;
        float maxW = left ? anchorX : bitmap.getWidth() - anchorX, maxH = top ? anchorY : bitmap.getHeight() - anchorY;
        float w = Math.max(10, Math.min(Math.abs(x - anchorX), maxW));
        float h = Math.max(10, Math.min(Math.abs(y - anchorY), maxH));
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            w = Math.min(w, maxH * ratio);
            h = w / ratio;
        }
        window.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY, left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}

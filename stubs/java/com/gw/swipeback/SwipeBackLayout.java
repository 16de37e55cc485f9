// Stand-in for the SwipeBackLayout library (com.gw.swipeback): a frame that lets the user drag its first
// child sideways to dismiss the screen, only the members this app calls.
package com.gw.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private final int touchSlop;
    private final Paint maskPaint = new Paint();
    private int maskAlpha = 125;
    private float swipeBackFactor = 0.5f;
    private OnSwipeBackListener listener;

    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maskPaint.setColor(Color.BLACK);
    }

    // Kept for the callers; this stand-in always swipes horizontally (either way), whatever the mode.
    public void setDirectionMode(int mode) {
    }

    public void setMaskAlpha(int alpha) {
        maskAlpha = alpha;
        invalidate();
    }

    public void setSwipeBackFactor(float factor) {
        swipeBackFactor = factor;
    }

    public void setSwipeBackListener(OnSwipeBackListener l) {
        listener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    startDrag();
                    dragTo(ev);
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    startDrag();
                }
                if (dragging) {
                    dragTo(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(ev);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View child = getContentChild();
        int width = getWidth();
        if (child == null || width == 0 || maskAlpha <= 0) {
            return;
        }
        float tx = child.getTranslationX();
        if (tx == 0) {
            return;
        }
        float fraction = Math.min(1f, Math.abs(tx) / width);
        maskPaint.setAlpha((int) (maskAlpha * (1f - fraction)));
        if (tx > 0) {
            canvas.drawRect(0, 0, tx, getHeight(), maskPaint);
        } else {
            canvas.drawRect(width + tx, 0, width, getHeight(), maskPaint);
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    private void startDrag() {
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void dragTo(MotionEvent ev) {
        View child = getContentChild();
        if (child == null) {
            return;
        }
        float dx = ev.getX() - downX;
        child.setTranslationX(dx);
        invalidate();
        if (listener != null) {
            listener.onViewPositionChanged(child, fractionOf(dx), swipeBackFactor);
        }
    }

    private void release(MotionEvent ev) {
        View child = getContentChild();
        if (child == null) {
            return;
        }
        float dx = ev.getX() - downX;
        // Only the dragged distance decides whether the swipe finishes. For example, a 300 px drag
        // on a 1080 px layout gives about 0.28, which is below the default factor of 0.5, so the
        // child goes back. The library can also finish on a fast fling, which this stub ignores.
        boolean finished = fractionOf(dx) >= swipeBackFactor;
        if (finished) {
            // This stub puts the child straight at its end or start position, whereas the
            // library's drag helper animates it there.
            child.setTranslationX(dx >= 0 ? getWidth() : -getWidth());
        } else {
            child.setTranslationX(0);
        }
        invalidate();
        if (listener != null) {
            listener.onViewSwipeFinished(child, finished);
        }
    }

    private float fractionOf(float dx) {
        int width = getWidth();
        return width == 0 ? 0f : Math.min(1f, Math.abs(dx) / width);
    }

    private View getContentChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public interface OnSwipeBackListener {
        void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor);

        void onViewSwipeFinished(View mView, boolean isEnd);
    }
}

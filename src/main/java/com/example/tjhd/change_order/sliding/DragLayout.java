/*
 * Watches touches passing to its first child and calls NextPageListener.onDragNext when a gesture
 * ends more than the touch slop above where it began while that child can't scroll further down.
 */
package com.example.tjhd.change_order.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 上拉加载下一页：里面的滚动视图已到底部时再向上拖动，松手后通知 NextPageListener
 */
public class DragLayout extends FrameLayout {
    private final int touchSlop;
    private float downY;
    private NextPageListener nextPageListener;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(NextPageListener listener) {
        nextPageListener = listener;
    }

    public interface NextPageListener {
        void onDragNext();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop
                && !getChildAt(0).canScrollVertically(1) && nextPageListener != null) {
            nextPageListener.onDragNext();
        }
        // Every event still goes on to the children, so their normal scrolling works as before.
        return super.dispatchTouchEvent(ev);
    }
}

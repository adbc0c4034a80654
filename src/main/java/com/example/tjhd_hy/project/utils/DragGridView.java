/*
 * Turns a long press into a drag held in mDragPosition. While a drag is active, every touch is
 * consumed here, each move onto another cell is reported, and lifting or cancelling ends the drag.
 */
package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.example.image.NoScrollGridView;

/**
 * 可拖动排序的九宫格（按全部内容的高度显示）：长按一格后拖动，每经过另一格报一次
 * onChange(从, 到)，由调用方移动数据并刷新；松手结束拖动
 */
public class DragGridView extends NoScrollGridView {
    private OnChangeListener mListener;
    /**
     * INVALID_POSITION means no drag is active. Otherwise this is the cell the dragged item now
     * occupies, updated after each report.
     */
    private int mDragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            mDragPosition = position;
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Example: dragging from cell 2 across 3 to 4 reports (2,3) then (3,4), because the
            // position advances after each report. Points between cells give INVALID_POSITION and
            // are skipped.
            if (position != INVALID_POSITION && position != mDragPosition) {
                if (mListener != null) {
                    mListener.onChange(mDragPosition, position);
                }
                mDragPosition = position;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDragPosition = INVALID_POSITION;
            // The up or cancel is still passed to the grid's own handling once the drag state is
            // cleared.
            super.onTouchEvent(ev);
        }
        return true;
    }

    public interface OnChangeListener {
        void onChange(int from, int to);
    }
}

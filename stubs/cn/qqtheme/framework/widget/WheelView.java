/*
 * Stand-in for WheelPicker 1.5's WheelView: a vertical wheel of text rows. Dragging turns it, the
 * centre row between the two divider lines is the selection, and releasing reports it. Also used
 * by the citypicker stand-in (com.lljjcoder).
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    public static class DividerConfig {
        private int color = 0xFF83CDE6;
        private int alpha = 220;
        private float ratio = 0.1f;

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        /** Part of the width left free at each end of a divider line. */
        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRowHeight;
    private List<String> mItems = Collections.emptyList();
    private int mSelected;
    private float mOffset;
    private float mLastY;
    private boolean mCycle = true;
    private int mFocusColor = 0xFF0288CE;
    private int mNormalColor = 0xFFBBBBBB;
    private DividerConfig mDivider = new DividerConfig();
    private OnItemSelectListener mListener;

    public WheelView(Context context) {
        super(context);
        mRowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items, int selected) {
        mItems = items;
        mSelected = Math.max(0, Math.min(selected, items.size() - 1));
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public String getSelectedItem() {
        return mItems.get(mSelected);
    }

    public void setCycleDisable(boolean cycleDisable) {
        mCycle = !cycleDisable;
    }

    public void setTextColor(int focusColor, int normalColor) {
        mFocusColor = focusColor;
        mNormalColor = normalColor;
    }

    public void setDividerConfig(DividerConfig config) {
        mDivider = config;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : mItems) {
            textWidth = Math.max(textWidth, mPaint.measureText(item));
        }
        setMeasuredDimension(resolveSize((int) textWidth + 2 * mRowHeight, widthMeasureSpec), mRowHeight * VISIBLE_ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mItems.size();
        if (size == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            int index = mSelected + row;
            if (mCycle) {
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            mPaint.setColor(row == 0 ? mFocusColor : mNormalColor);
            canvas.drawText(mItems.get(index), getWidth() / 2f, centerY + row * mRowHeight + mOffset + baseline, mPaint);
        }
        mPaint.setColor(mDivider.color);
        mPaint.setAlpha(mDivider.alpha);
        float inset = getWidth() * mDivider.ratio;
        for (float y : new float[]{centerY - mRowHeight / 2f, centerY + mRowHeight / 2f}) {
            canvas.drawLine(inset, y, getWidth() - inset, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = mItems.size();
        if (size == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                while (mOffset > mRowHeight / 2f && (mCycle || mSelected > 0)) {
                    mSelected = (mSelected - 1 + size) % size;
                    mOffset -= mRowHeight;
                }
                while (mOffset < -mRowHeight / 2f && (mCycle || mSelected < size - 1)) {
                    mSelected = (mSelected + 1) % size;
                    mOffset += mRowHeight;
                }
                mOffset = Math.max(-mRowHeight / 2f, Math.min(mRowHeight / 2f, mOffset));
                invalidate();
                break;
            // Releasing snaps straight to the row between the dividers, with no fling or settling
            // animation, unlike the library's wheel, which keeps turning with the speed of the
            // gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onSelected(mSelected);
                }
                break;
        }
        return true;
    }
}

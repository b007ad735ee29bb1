/*
 * Sets a GridLayoutManager's span count from a target column width instead of a fixed number. The
 * manager starts with one span. During each layout pass it divides the usable width (vertical) or
 * height (horizontal) by the column width and sets the result as the span count. It does this only
 * after the column width has changed or the view's size differs from the last pass.
 */
package com.ng.planetcam.Adapters;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CameraListLayoutManager extends GridLayoutManager {

        private int mColumnWidth;
        /**
         * Starts true, so the first layout with a real size always computes the span count.
         */
        private boolean mColumnWidthChanged = true;
        private int mLastWidth;
        private int mLastHeight;

        public CameraListLayoutManager(Context context, int columnWidth) {
            super(context, 1);
            setColumnWidth(checkedColumnWidth(context, columnWidth));
        }

        public CameraListLayoutManager(Context context, int columnWidth, int orientation, boolean  reverseLayout) {
            super(context, 1, orientation, reverseLayout);
            setColumnWidth(checkedColumnWidth(context, columnWidth));
        }

        /**
         * A column width of zero or less falls back to 48dp, converted to pixels with the display
         * density.
         */
        private int checkedColumnWidth(Context context, int columnWidth) {
            if (columnWidth <= 0) {
                /* Set default columnWidth value (48dp here). */
                columnWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
            }
            return columnWidth;
        }

        public void setColumnWidth(int newColumnWidth) {
            // Values of zero or less, and repeats of the current width, are ignored, so no new
            // span count is computed for them.
            if (newColumnWidth > 0 && newColumnWidth != mColumnWidth) {
                mColumnWidth = newColumnWidth;
                mColumnWidthChanged = true;
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Spans are recomputed during layout, once the view has a size, after a change of the
            // column width or of that size.
            int width = getWidth();
            int height = getHeight();
            // Skipped while the view has no size yet, which keeps the span count from being
            // computed against zero space.
            if (mColumnWidth > 0 && width > 0 && height > 0 && (mColumnWidthChanged || width != mLastWidth || height != mLastHeight)) {
                int totalSpace;
                if (getOrientation() == RecyclerView.VERTICAL) {
                    totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
                }
                // Example: 1080 px of width, no padding and 300 px columns give 1080 / 300 = 3
                // spans; a column wider than the space gives 0, and the max raises that to 1.
                int spanCount = Math.max(1, totalSpace / mColumnWidth);
                setSpanCount(spanCount);
                mColumnWidthChanged = false;
                mLastWidth = width;
                mLastHeight = height;
            }
            super.onLayoutChildren(recycler, state);
        }
}

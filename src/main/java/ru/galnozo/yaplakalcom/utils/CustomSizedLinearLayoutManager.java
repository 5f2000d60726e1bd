/*
 * Linear layout manager that reports a synthetic vertical scrollbar in which every item counts as
 * 100 units, so thumb size and position don't depend on item heights. Layout passes that hit an
 * out-of-range index are logged instead of thrown.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSizedLinearLayoutManager extends LinearLayoutManager {

    private static final int SMOOTH_VALUE = 100;

    public CustomSizedLinearLayoutManager(Context context) { super(context); setSmoothScrollbarEnabled(false); }

    public CustomSizedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout); setSmoothScrollbarEnabled(false);}

    public CustomSizedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes); setSmoothScrollbarEnabled(false);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        // Fixed thumb size of three items' worth, measured against a range of (itemCount-1)*100.
        return getChildCount()>0?SMOOTH_VALUE*3:0;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if(getChildCount()<=0)
            return 0;
        // When the last item is fully visible, the offset is pinned to the full range so the thumb
        // reaches the bottom.
        if(findLastCompletelyVisibleItemPosition()==getItemCount()-1)
            return Math.max((getItemCount()-1)*SMOOTH_VALUE,0);

        int firstPos = findFirstVisibleItemPosition();
        if(firstPos == RecyclerView.NO_POSITION)
            return 0;
        View firstItem = findViewByPosition(firstPos);
        if(firstItem==null)
            return 0;
        int top = getDecoratedTop(firstItem);
        int height = getDecoratedMeasuredHeight(firstItem);
        int normTop = 0;
        if(height>0)
            normTop = Math.abs((top*SMOOTH_VALUE)/height);
        // An exact item boundary past the first item reports one unit less, e.g. firstPos 4 gives
        // 399 rather than 400.
        if (normTop == 0 && (firstPos) > 0)
            return firstPos*SMOOTH_VALUE - 1;
        return firstPos*SMOOTH_VALUE+normTop;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max((getItemCount()-1)*SMOOTH_VALUE,0);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // An IndexOutOfBoundsException from the base layout is logged and the pass abandoned
        // instead of crashing the app.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("CustomSizedLinear", "Inconsistency detected");
        }
    }
}

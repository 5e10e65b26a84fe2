/*
 * RecyclerView that ignores the height it is offered and measures itself to the full height of its
 * content. It then writes that height into its own layout params, so the list has nothing left to
 * scroll.
 */
package com.hc.tommyshage.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forces RecyclerView to wrap contents.
 */
public class NonScrollableRecyclerView extends RecyclerView {
    public NonScrollableRecyclerView(Context context) {
        super(context);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, so AT_MOST with it lets the
        // items decide the height; the incoming heightSpec is discarded.
        int makeVerticalSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, makeVerticalSpec);
        // getLayoutParams() must be non-null here, which holds once the view sits in a parent.
        getLayoutParams().height = getMeasuredHeight();
    }
}

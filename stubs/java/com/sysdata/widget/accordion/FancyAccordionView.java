/*
 * Stand-in for the sysdata accordion widget library (not served by any registry): the accordion
 * view: a vertical RecyclerView whose rows expand and collapse on click (see ItemAdapter).
 * Written from the app's own calls, with plain Android/AndroidX (RecyclerView) only.
 */
package com.sysdata.widget.accordion;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FancyAccordionView extends RecyclerView {

    private final ItemAdapter mItemAdapter = new ItemAdapter();

    public FancyAccordionView(Context context) {
        super(context);
        init(context);
    }

    public FancyAccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FancyAccordionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(mItemAdapter);
    }

    /** Holders for collapsed rows; the listener hears about clicks on them. */
    public void setCollapsedViewHolderFactory(ItemAdapter.ItemViewHolder.Factory factory,
                                              ItemAdapter.OnItemClickedListener listener) {
        mItemAdapter.setCollapsedViewHolderFactory(factory, listener);
    }

    /** Holders for expanded rows; the listener hears about clicks on them. */
    public void setExpandedViewHolderFactory(ItemAdapter.ItemViewHolder.Factory factory,
                                             ItemAdapter.OnItemClickedListener listener) {
        mItemAdapter.setExpandedViewHolderFactory(factory, listener);
    }

    /** The rows, all collapsed unless their holder says expanded. */
    public void setAdapterItems(List<ExpandableItemHolder> items) {
        mItemAdapter.setItems(items);
    }
}

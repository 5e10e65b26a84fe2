/*
 * Accordion view holder for an item's collapsed state, showing only the title of a SampleItem. Its
 * nested Factory inflates the row view and wraps it in a holder, and the private constructor
 * leaves the Factory as the only way to create one.
 */
package com.hc.tommyshage.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hc.tommyshage.R;
import com.sysdata.widget.accordion.CollapsedViewHolder;
import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.ItemAdapter;

public final class SampleCollapsedViewHolder extends CollapsedViewHolder {
    private TextView mTitleTextView;

    private SampleCollapsedViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = itemView.findViewById(R.id.sample_layout_collapsed_title);
    }

    @Override
    protected void onBindItemView(ExpandableItemHolder itemHolder) {
        // The cast requires every item bound here to be a SampleItem; any other Item type throws
        // ClassCastException.
        SampleItem item = (SampleItem) itemHolder.item;

        mTitleTextView.setText(item.getTitle());
    }

    @Override
    protected void onRecycleItemView() {
        // Do nothing in this sample
    }

    @Override
    protected ItemAdapter.ItemViewHolder.Factory getViewHolderFactory() {
        return null;
    }

    public static class Factory implements ItemAdapter.ItemViewHolder.Factory {
        public static Factory create(int itemViewLayoutId) {
            return new Factory(itemViewLayoutId);
        }

        private final int mItemViewLayoutId;

        Factory(int itemViewLayoutId) {
            mItemViewLayoutId = itemViewLayoutId;
        }

        @Override
        public ItemAdapter.ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The viewType argument itself is inflated as the layout resource; attachToRoot false
            // gives the view the parent's layout params without attaching it.
            View itemView = inflater.inflate(viewType, parent, false);
            return new SampleCollapsedViewHolder(itemView);
        }

        @Override
        public int getItemViewLayoutId() {
            return mItemViewLayoutId;
        }
    }
}

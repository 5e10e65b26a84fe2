/*
 * Accordion view holder for an item's expanded state, showing a SampleItem's title and
 * description. The nested Factory inflates the row view from the given view type and wraps it in a
 * holder. The private constructor leaves the Factory as the only way to create one, and it looks
 * up both TextViews once so binding only has to set text.
 */
package com.hc.tommyshage.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hc.tommyshage.R;
import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.ExpandedViewHolder;
import com.sysdata.widget.accordion.ItemAdapter;

public final class SampleExpandedViewHolder extends ExpandedViewHolder {
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;

    private SampleExpandedViewHolder(View itemView) {
        super(itemView);

        mTitleTextView = itemView.findViewById(R.id.sample_layout_expanded_title);
        mDescriptionTextView = itemView.findViewById(R.id.sample_layout_expanded_description);
    }

    @Override
    protected void onBindItemView(ExpandableItemHolder itemHolder) {
        // Requires the bound item to be a SampleItem; other Item types throw ClassCastException. A
        // null description shows as empty text.
        SampleItem sampleItem = (SampleItem) itemHolder.item;

        mTitleTextView.setText(sampleItem.getTitle());
        mDescriptionTextView.setText(sampleItem.getDescription());
    }

    @Override
    protected void onRecycleItemView() {
        // Do nothing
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

        /**
         * Public, unlike the collapsed factory's constructor, so it can be built with new as well
         * as through create.
         */
        public Factory(int itemViewLayoutId) {
            super();
            mItemViewLayoutId = itemViewLayoutId;
        }

        @Override
        public ItemAdapter.ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType is used directly as the layout resource, inflated against parent for its
            // layout params but not attached to it.
            View itemView = inflater.inflate(viewType, parent, false);
            return new SampleExpandedViewHolder(itemView);
        }

        @Override
        public int getItemViewLayoutId() {
            return mItemViewLayoutId;
        }
    }
}

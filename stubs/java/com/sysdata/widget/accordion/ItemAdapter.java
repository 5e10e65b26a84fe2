/*
 * Stand-in for the sysdata accordion widget library (not served by any registry): the RecyclerView
 * adapter behind FancyAccordionView, its view holder base and the click listener. A row shows the
 * collapsed holder's layout, or the expanded one's once clicked; clicking an expanded row
 * collapses it, and expanding a row collapses the one open before (one open at a time).
 * Written from the app's own calls, with plain Android/AndroidX (RecyclerView) only.
 */
package com.sysdata.widget.accordion;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder<?>> {

    /**
     * Row events. Every method has an empty default, so a listener overrides only those it needs:
     * onItemClicked(holder, id) and onItemClicked(position) on every click (id = the item's
     * getUniqueId()), then onItemExpanded or onItemCollapsed with the row's position.
     */
    public interface OnItemClickedListener {
        default void onItemClicked(ItemViewHolder<?> viewHolder, int id) {
        }

        default void onItemClicked(int position) {
        }

        default void onItemExpanded(int position) {
        }

        default void onItemCollapsed(int position) {
        }
    }

    /** A row's view holder; it shows one ExpandableItemHolder. */
    public abstract static class ItemViewHolder<T extends ExpandableItemHolder> extends RecyclerView.ViewHolder {

        /** Makes holders; the adapter passes the factory's layout id as viewType. */
        public interface Factory {
            ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType);

            int getItemViewLayoutId();
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onBindItemView(T itemHolder);

        protected abstract void onRecycleItemView();

        protected abstract Factory getViewHolderFactory();
    }

    private final List<ExpandableItemHolder> mItems = new ArrayList<>();
    private ItemViewHolder.Factory mCollapsedFactory;
    private ItemViewHolder.Factory mExpandedFactory;
    private OnItemClickedListener mCollapsedListener;
    private OnItemClickedListener mExpandedListener;

    ItemAdapter() {
    }

    void setCollapsedViewHolderFactory(ItemViewHolder.Factory factory, OnItemClickedListener listener) {
        mCollapsedFactory = factory;
        mCollapsedListener = listener;
        notifyDataSetChanged();
    }

    void setExpandedViewHolderFactory(ItemViewHolder.Factory factory, OnItemClickedListener listener) {
        mExpandedFactory = factory;
        mExpandedListener = listener;
        notifyDataSetChanged();
    }

    void setItems(List<ExpandableItemHolder> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    private ItemViewHolder.Factory factoryFor(boolean expanded) {
        return expanded && mExpandedFactory != null ? mExpandedFactory : mCollapsedFactory;
    }

    @Override
    public int getItemCount() {
        // Nothing can be shown before a holder factory is set.
        return mCollapsedFactory == null && mExpandedFactory == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemViewHolder.Factory factory = factoryFor(mItems.get(position).expanded);
        if (factory == null) {
            factory = mExpandedFactory;
        }
        return factory.getItemViewLayoutId();
    }

    @Override
    public ItemViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder.Factory factory = mExpandedFactory != null && mExpandedFactory.getItemViewLayoutId() == viewType
                ? mExpandedFactory : mCollapsedFactory;
        if (factory == null) {
            factory = mExpandedFactory;
        }
        return factory.createViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final ItemViewHolder<?> holder, int position) {
        ((ItemViewHolder<ExpandableItemHolder>) holder).onBindItemView(mItems.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    onRowClicked(holder, at);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(ItemViewHolder<?> holder) {
        holder.itemView.setOnClickListener(null);
        holder.onRecycleItemView();
    }

    private void onRowClicked(ItemViewHolder<?> holder, int position) {
        ExpandableItemHolder itemHolder = mItems.get(position);
        OnItemClickedListener listener = itemHolder.expanded ? mExpandedListener : mCollapsedListener;
        if (listener != null) {
            listener.onItemClicked(holder, itemHolder.item != null ? itemHolder.item.getUniqueId() : position);
            listener.onItemClicked(position);
        }
        if (itemHolder.expanded) {
            itemHolder.expanded = false;
            notifyItemChanged(position);
            if (listener != null) {
                listener.onItemCollapsed(position);
            }
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            ExpandableItemHolder other = mItems.get(i);
            if (i != position && other.expanded) {
                other.expanded = false;
                notifyItemChanged(i);
                if (mExpandedListener != null) {
                    mExpandedListener.onItemCollapsed(i);
                }
            }
        }
        itemHolder.expanded = true;
        notifyItemChanged(position);
        if (listener != null) {
            listener.onItemExpanded(position);
        }
    }
}

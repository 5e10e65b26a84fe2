/*
 * Stand-in for the sysdata accordion widget library (not served by any registry): an item shown in
 * the accordion; a subclass gives its unique id.
 * Written from the app's own calls, with plain Android/AndroidX (RecyclerView) only.
 */
package com.sysdata.widget.accordion;

public abstract class Item {

    public Item() {
    }

    /** An id for the item, reported to OnItemClickedListener.onItemClicked(ItemViewHolder, int). */
    public abstract int getUniqueId();
}

/*
 * Stand-in for the sysdata accordion widget library (not served by any registry): wraps one Item
 * with its expanded or collapsed state.
 * Written from the app's own calls, with plain Android/AndroidX (RecyclerView) only.
 */
package com.sysdata.widget.accordion;

public class ExpandableItemHolder {

    public final Item item;

    /** Whether the row shows its expanded view; changed by a click on the row. */
    boolean expanded;

    public ExpandableItemHolder(Item item) {
        this.item = item;
    }
}

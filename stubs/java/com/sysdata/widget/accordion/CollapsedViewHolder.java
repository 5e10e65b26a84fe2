/*
 * Stand-in for the sysdata accordion widget library (not served by any registry): base of the
 * holders that show an item collapsed.
 * Written from the app's own calls, with plain Android/AndroidX (RecyclerView) only.
 */
package com.sysdata.widget.accordion;

import android.view.View;

public abstract class CollapsedViewHolder extends ItemAdapter.ItemViewHolder<ExpandableItemHolder> {

    protected CollapsedViewHolder(View itemView) {
        super(itemView);
    }
}

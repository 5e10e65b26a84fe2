/*
 * Accordion item carrying a title and an optional description, with value equality on both fields
 * and an id derived from that equality.
 */
package com.hc.tommyshage.view;

import com.sysdata.widget.accordion.Item;

public class SampleItem extends Item {
    public static SampleItem create(String title, String description) {
        return new SampleItem(title, description);
    }

    private String mTitle;
    private String mDescription;

    SampleItem(String title, String description) {
        super();
        mTitle = title;
        mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getUniqueId() {
        // Items with equal title and description share an id; because the id is just the hashCode,
        // unrelated items can also collide.
        return hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SampleItem that = (SampleItem) o;

        // The title must be non-null, since both equals and hashCode dereference it; a null
        // description is allowed.
        if (!mTitle.equals(that.mTitle)) return false;
        return mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null;

    }

    @Override
    public int hashCode() {
        int result = mTitle.hashCode();
        // Example: a null description gives 31 times the title's hash plus 0.
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        return result;
    }
}

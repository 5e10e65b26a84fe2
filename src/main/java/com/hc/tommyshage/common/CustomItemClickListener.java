/*
 * A callback with a single method taking the clicked item's position, so a lambda can implement
 * it.
 */
package com.hc.tommyshage.common;

public interface CustomItemClickListener {

    void onItemClick(int position);

}

/*
 * Callback reporting a click on the item at a given position.
 */
package com.hc.tommyshage.view;

public interface MyOnClickListener
{
    void onItemClick(int position);
}

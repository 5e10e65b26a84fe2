/*
 * Callback contract for reporting which PhotoFilter the user picked.
 */
package com.hc.tommyshage.photoeditor.filters;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {
  public void onFilterSelected(PhotoFilter photoFilter);
}

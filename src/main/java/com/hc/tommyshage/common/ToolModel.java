/*
 * Mutable holder that pairs a tool name, an int icon value and a ToolType; the constructor only
 * copies its three arguments.
 */
package com.hc.tommyshage.common;

import com.hc.tommyshage.photoeditor.tools.ToolType;

public class ToolModel {
  public String mToolName;
  public int mToolIcon;
  public ToolType mToolType;

  public ToolModel(String toolName, int toolIcon, ToolType toolType) {
    mToolName = toolName;
    mToolIcon = toolIcon;
    mToolType = toolType;
  }
}

package com.hc.tommyshage.photoeditor.tools;

/**
 * Type of tool what {@link ja.burhanrashid52.photoeditor.PhotoEditor} support to perform different
 * operation and change customization.
 *
 */

public enum ToolType
{
    /**
     * Reordering these constants changes their ordinal() values.
     */
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI
}

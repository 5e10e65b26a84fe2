package com.hc.tommyshage.intellicode.model;

/**
 * Possible media type
 */
public enum MediaType {

    /**
     * Reordering these constants changes the ordinal() of each.
     */
    PHOTO,VIDEO,AUDIO;


}

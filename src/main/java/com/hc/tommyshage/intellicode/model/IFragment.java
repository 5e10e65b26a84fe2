package com.hc.tommyshage.intellicode.model;

/**
 * It is a contract for common list of methods that Fragment class must have.
 */
public interface IFragment {

    /**
     * Find the fragment views and load them
     */
    void setupControlReferences();

    /**
     * Attach the listeners to each control (if need it)
     */
    void attachEventListeners();

    /**
     * Setup toolbar
     */
    void setupToolbar();
}

package com.hc.tommyshage.intellicode.model;

/**
 * It is a contract for common list of methods that Activity class must have.
 */
public interface IActivity {

    /**
     * Find the activity views and load them
     */
    void setupControlReferences();

    /**
     * Attach the listeners to each control (if need it)
     */
    void attachEventListeners();
}

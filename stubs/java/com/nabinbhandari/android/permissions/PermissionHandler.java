/*
 * Stand-in for the nabinbhandari Android permissions library (not served by any registry): the
 * callback of Permissions.check. Written from the app's own calls. onGranted runs once every asked
 * permission is granted.
 */
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {

    public abstract void onGranted();
}

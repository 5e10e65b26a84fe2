/*
 * Stand-in for the nabinbhandari Android permissions library (not served by any registry):
 * checking and asking for runtime permissions. Written from the app's own calls, with plain
 * Android/AndroidX only (no resources of its own).
 *
 * check() calls onGranted at once when every permission is granted. Otherwise it asks Android for
 * the missing ones: from a FragmentActivity through a small headless fragment that receives the
 * answer (so onGranted follows the user's grant, and a denial is not asked again on the resume
 * that the system's dialog itself causes); from another Activity with
 * ActivityCompat.requestPermissions, the next check then proceeding once granted. When Android
 * says the user should be told why, a dialog titled with the rationale title shows the rationale
 * first; when the permissions are denied for good, a dialog titled with the settings title offers
 * the app's settings page.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Permissions {

    static final int REQUEST_CODE = 0x5e1;
    private static final String FRAGMENT_TAG = "permissions.stand-in";

    public static class Options {
        String settingsDialogTitle = "Permissions Required";
        String rationaleDialogTitle = "Permissions Required";

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        if (options == null) {
            options = new Options();
        }
        List<String> missing = missing(context, permissions);
        Activity activity = findActivity(context);
        if (missing.isEmpty()) {
            if (activity instanceof FragmentActivity) {
                Fragment found = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (found instanceof RequestFragment) {
                    // This call reports the grant, so the fragment's pending report is dropped.
                    ((RequestFragment) found).mGrantPending = false;
                }
            }
            handler.onGranted();
            return;
        }
        if (activity == null || activity.isFinishing()) {
            // No screen to ask from: nothing is granted.
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = attach((FragmentActivity) activity);
            if (fragment != null) {
                fragment.check(asked, rationale, options, handler);
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
    }

    static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static RequestFragment attach(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment found = manager.findFragmentByTag(FRAGMENT_TAG);
        if (found instanceof RequestFragment) {
            return (RequestFragment) found;
        }
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return null;
        }
        RequestFragment fragment = new RequestFragment();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }

    /** Headless fragment that asks for the permissions and receives Android's answer. */
    public static class RequestFragment extends Fragment {
        private PermissionHandler mHandler;
        private Options mOptions;
        private boolean mAsking;
        private String[] mJustDenied;
        boolean mGrantPending;
        private String[] mAsked = new String[0];

        public RequestFragment() {
        }

        void check(final String[] permissions, String rationale, Options options, PermissionHandler handler) {
            mHandler = handler;
            mOptions = options;
            if (mAsking) {
                return;
            }
            if (mJustDenied != null && Arrays.equals(mJustDenied, permissions)) {
                // This is the resume right after the user's own "deny": don't ask again at once.
                mJustDenied = null;
                return;
            }
            mJustDenied = null;
            boolean explain = false;
            for (String permission : permissions) {
                explain |= shouldShowRequestPermissionRationale(permission);
            }
            if (explain && rationale != null && getActivity() != null) {
                mAsking = true;
                new AlertDialog.Builder(getActivity())
                        .setTitle(options.rationaleDialogTitle)
                        .setMessage(rationale)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ask(permissions);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mAsking = false;
                            }
                        })
                        .show();
            } else {
                ask(permissions);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mGrantPending) {
                mGrantPending = false;
                if (mHandler != null && getActivity() != null && missing(getActivity(), mAsked).isEmpty()) {
                    mHandler.onGranted();
                }
            }
        }

        private void ask(String[] permissions) {
            if (!isAdded()) {
                mAsking = false;
                return;
            }
            mAsking = true;
            mAsked = permissions;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            mAsking = false;
            if (getActivity() == null) {
                return;
            }
            List<String> missing = missing(getActivity(), permissions);
            if (missing.isEmpty()) {
                if (isResumed()) {
                    if (mHandler != null) {
                        mHandler.onGranted();
                    }
                } else {
                    // The answer comes before the screen resumes: a check on that resume reports
                    // the grant; if none comes, onResume below does, so onGranted runs once.
                    mGrantPending = true;
                }
                return;
            }
            mJustDenied = missing.toArray(new String[0]);
            boolean forGood = false;
            for (String permission : missing) {
                forGood |= !shouldShowRequestPermissionRationale(permission);
            }
            if (forGood) {
                showSettingsDialog();
            }
        }

        private void showSettingsDialog() {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String title = mOptions != null ? mOptions.settingsDialogTitle : null;
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage("Some permissions are denied. Allow them in the app's settings.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}

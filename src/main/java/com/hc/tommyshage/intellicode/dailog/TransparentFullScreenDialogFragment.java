/*
 * Supplies a TransparentFullScreenDialog built on the hosting activity, so it has no title bar and
 * a transparent background.
 */
package com.hc.tommyshage.intellicode.dailog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class TransparentFullScreenDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TransparentFullScreenDialog(getActivity());
    }

}

/*
 * A dialog whose single-context constructor removes the title bar and gives the window a
 * transparent background. The constructors that take a theme or a cancel listener pass straight to
 * Dialog and apply neither setting.
 */
package com.hc.tommyshage.intellicode.dailog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

public class TransparentFullScreenDialog extends Dialog {

    public TransparentFullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TransparentFullScreenDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public TransparentFullScreenDialog(Context context) {

        super(context);
        // The title feature has to be requested before any content is added to the window, because
        // Android throws once content exists. The constructor is the earliest point where this can
        // happen.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

package com.hc.tommyshage.intellicode;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Root of every screen of the app (through SuperAppcompatActivity). It only adds the message
 * bar; each screen finds its views and attaches its listeners itself (IActivity), after
 * setContentView.
 */
public class IntelliCodeActivity extends AppCompatActivity {

    /**
     * Shows the message in a Snackbar at the bottom of the screen's content view. Screens call it
     * from the UI thread; a call from another thread is handed over to the UI thread.
     */
    public void showSnackBar(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSnackBar(message);
                }
            });
            return;
        }
        // A finishing screen has no window left to show the message in.
        if (isFinishing()) {
            return;
        }
        View contentView = findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        Snackbar.make(contentView, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
    }
}

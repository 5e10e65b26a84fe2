package com.hc.tommyshage.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.hc.tommyshage.intellicode.dailog.TransparentFullScreenDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The busy indicator shown around server calls: a spinner on a transparent, non-cancelable
 * dialog over the screen. There is one per screen (context).
 *
 * showLoading and hideLoading may be called from any thread (AsyncTask.doInBackground and Ion
 * callbacks call hideLoading too); the work is always posted to the UI thread, so calls take
 * effect in the order they were made. A hide without a show, and a second hide, do nothing.
 */
public class LoadingUtils {

    private static final Map<Context, LoadingUtils> instances = new WeakHashMap<>();
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The screen is held weakly, so a screen that is gone can be collected.
     */
    private final WeakReference<Context> contextReference;
    /**
     * Only touched on the UI thread; null while nothing is shown.
     */
    private Dialog loadingDialog;

    private LoadingUtils(Context context) {
        contextReference = new WeakReference<>(context);
    }

    public static LoadingUtils getInstance(Context context) {
        synchronized (instances) {
            LoadingUtils loadingUtils = instances.get(context);
            if (loadingUtils == null) {
                loadingUtils = new LoadingUtils(context);
                instances.put(context, loadingUtils);
            }
            return loadingUtils;
        }
    }

    public void showLoading() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = contextReference.get();
                if (context == null || (loadingDialog != null && loadingDialog.isShowing())) {
                    return;
                }
                // A dialog needs a live activity window.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                try {
                    loadingDialog = new TransparentFullScreenDialog(context);
                    loadingDialog.setContentView(new ProgressBar(context));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                } catch (RuntimeException e) {
                    // The window may already be gone (for example BadTokenException).
                    e.printStackTrace();
                    loadingDialog = null;
                }
            }
        });
    }

    public void hideLoading() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    return;
                }
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (RuntimeException e) {
                    // The activity's window was already removed.
                    e.printStackTrace();
                }
                loadingDialog = null;
            }
        });
    }
}

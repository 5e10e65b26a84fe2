package com.hc.tommyshage.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for typed Glide requests: GlideApp.with(screen).load(...) gives GlideRequest
 * builders. Glide creates GlideRequests for every request manager once it has found
 * com.bumptech.glide.GeneratedAppGlideModuleImpl (which wraps MyAppGlideModule).
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}

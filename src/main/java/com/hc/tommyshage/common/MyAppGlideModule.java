/*
 * Subclass of Glide's AppGlideModule with no overrides, so every module setting keeps its
 * inherited default.
 */
package com.hc.tommyshage.common;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
}

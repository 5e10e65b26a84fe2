package com.hc.tommyshage.common;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequests keeps as its default options. It adds nothing to
 * RequestOptions (MyAppGlideModule has no GlideExtension).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}

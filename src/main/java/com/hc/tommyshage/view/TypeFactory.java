/*
 * Loads four bundled fonts from assets once, in the constructor, and exposes them as
 * package-visible fields for CustomTextFront.getTypeFace to pick from.
 */
package com.hc.tommyshage.view;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFactory
{
    private String Regular = "BalooBhai-Regular.ttf";
    private String ProRegular = "SourceSansPro-Regular.otf";
    private String ProBold = "SourceSansPro-Bold.otf";
    private String ProSemiBold = "SourceSansPro-Semibold.otf";
    /**
     * Set once in the constructor and read directly, without getters, by code in the same package.
     */
    Typeface BalooBhaiRegular, SourceSansProRegular, SourceSansProBold,SourceSansProSemibold;

    public TypeFactory(Context context) {
        BalooBhaiRegular = Typeface.createFromAsset(context.getAssets(), this.Regular);
        SourceSansProRegular = Typeface.createFromAsset(context.getAssets(), this.ProRegular);
        SourceSansProBold = Typeface.createFromAsset(context.getAssets(), this.ProBold);
        SourceSansProSemibold = Typeface.createFromAsset(context.getAssets(), this.ProSemiBold);
    }
}

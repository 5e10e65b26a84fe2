/*
 * TextView that forces a fixed line spacing and replaces any requested typeface with bundled
 * TitilliumWeb asset fonts.
 */
package com.hc.tommyshage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView
{
    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context) {
        super(context);
    }

    /**
     * Both arguments are ignored; every call applies zero extra spacing and a 0.8 multiplier, so
     * lines sit closer together than the font's default.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(0, (float) 0.8);
    }

    /**
     * Only Typeface.BOLD picks the bold asset; other styles get regular, and nothing is set in the
     * layout editor.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {

        if (!isInEditMode()) {
            if (style == Typeface.BOLD) {
                super.setTypeface(Typeface.createFromAsset(getContext()
                        .getAssets(), "TitilliumWeb-Bold.ttf"));
            } else {
                super.setTypeface(Typeface.createFromAsset(getContext()
                        .getAssets(), "TitilliumWeb-Regular.ttf"));
            }
        }
    }
}

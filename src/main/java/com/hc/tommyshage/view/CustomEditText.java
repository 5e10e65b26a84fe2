/*
 * EditText that swaps in bundled TitilliumWeb asset fonts whenever a typeface is set, choosing
 * bold or regular from the requested style.
 */
package com.hc.tommyshage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText
{
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    /**
     * The passed Typeface is ignored: only Typeface.BOLD selects the bold asset, and any other
     * style, including BOLD_ITALIC, gets regular. In the layout editor nothing is set at all, and
     * each call loads the asset again.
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

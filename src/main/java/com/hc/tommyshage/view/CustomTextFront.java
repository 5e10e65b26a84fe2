/*
 * EditText whose font comes from an XML attribute: the attribute-taking constructors read an
 * integer from the CustomTextFront styleable, map it through Constants to one of four fonts held
 * by a lazily built TypeFactory, and apply it.
 */
package com.hc.tommyshage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.hc.tommyshage.R;

public class CustomTextFront extends AppCompatEditText
{
    /**
     * Built on the first getTypeFace call, which loads all four fonts at once.
     */
    private TypeFactory mFontFactory;
    private int typefaceType;

    public CustomTextFront(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont(context, attrs);
    }

    public CustomTextFront(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        // Index 0 is the first attribute of the CustomTextFront styleable; when the attribute is
        // absent the default 0 falls through to the BalooBhai font.
        TypedArray a=context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CustomTextFront,
                0, 0);

        try {
            typefaceType = a.getInteger(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading it throws.
            a.recycle();
        }

        if (!isInEditMode())
        {
            setTypeface(getTypeFace(typefaceType));
        }
    }

    /**
     * Reads no attributes and sets no font; a font can be applied afterwards with
     * setTypeface(getTypeFace(code)).
     */
    public CustomTextFront(Context context) {
        super(context);
    }

    public Typeface getTypeFace(int typFont)
    {
        if (mFontFactory == null)
            mFontFactory = new TypeFactory(getContext());

        // Example: 3 returns SourceSansProBold, while 0, 1 or any unknown code returns
        // BalooBhaiRegular.
        switch (typFont)
        {

            case Constants.Regular :
                return mFontFactory.BalooBhaiRegular;

            case Constants.ProRegular:

                return mFontFactory.SourceSansProRegular;

            case Constants.ProBold:

                return mFontFactory.SourceSansProBold;

            case Constants.ProSemi:
                return mFontFactory.SourceSansProSemibold;

            default:
                return mFontFactory.BalooBhaiRegular;
        }
    }

    public interface Constants
    {
        int Regular = 1;
        int ProRegular = 2;
        int ProBold = 3;
        int ProSemi = 4;

    }

}

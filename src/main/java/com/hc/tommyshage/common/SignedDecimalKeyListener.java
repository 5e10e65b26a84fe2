/*
 * Input filter for signed decimal text. The base NumberKeyListener first strips characters that
 * are not in the accepted list; filter() then refuses a minus sign anywhere but the start, a
 * second leading minus, a point at the start and a second point. One shared instance is handed out
 * through getInstance().
 */
package com.hc.tommyshage.common;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/**
 * Key listener that accepts signed decimal numbers.
 */
public class SignedDecimalKeyListener extends NumberKeyListener {
    // ok chars for this input
    private static final char[] CHARACTERS = new char[] {'-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'};
    private char[] mAccepted;
    @Override
    protected char[] getAcceptedChars() {
        return mAccepted;
    }

    private SignedDecimalKeyListener() {
        mAccepted = CHARACTERS;
    }
    private static SignedDecimalKeyListener sInstance;
    /**
     * The instance is created on the first call, and every later call returns that same instance.
     */
    public static SignedDecimalKeyListener getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            sInstance = new SignedDecimalKeyListener();
            return sInstance;
        }
    }


    @Override
    public int getInputType() {
        // These flags ask the soft keyboard for digits plus sign and decimal keys.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // A null result from the base filter means every character was accepted; otherwise the
        // checks below run on its cleaned text, indexed from zero.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            source = result;
            start = 0;
            end = result.length();
        }
        // minus sign only at the start, no leading decimal point
        if ((source.equals("-") && (dstart > 0
                || (dend == 0 && dest.length() > 0 && dest.charAt(0) == '-')))
                || (dstart == 0 && source.equals("."))) {
            // Returning empty text drops the insertion; for example, typing "-" at position 2 of
            // "12", or at position 0 of "-5", is refused.
            SpannableStringBuilder invalid = new SpannableStringBuilder(source, start, end);

            // nuke this inserted character
            invalid.delete(start, end);

            return invalid;
        } if (source.equals(".")) {
            // reject a second decimal point anywhere outside the replaced range
            for (int i = 0; i < dest.length(); i++)
                if ((i < dstart || i >= dend) && source.equals(String.valueOf(dest.charAt(i)))) {
                    SpannableStringBuilder invalid = new SpannableStringBuilder(source, start, end);

                    // nuke this inserted character
                    invalid.delete(start, end);

                    return invalid;
                }
        }
        // Null keeps the typed text exactly as it was entered.
        return (result != null ? result : null);
    }
}

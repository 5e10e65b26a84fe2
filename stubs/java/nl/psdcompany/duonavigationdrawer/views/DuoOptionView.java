/*
 * Stand-in for the duo navigation drawer library (not served by any registry): one option row of
 * the drawer menu. Written from the app's own calls, with plain Android views only (no resources
 * of its own): an optional icon, the option text, and an optional marker shown while selected.
 */
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DuoOptionView extends LinearLayout {

    private final ImageView mIconView;
    private final TextView mTextView;
    private final ImageView mSelectorView;

    public DuoOptionView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(16), dp(8), dp(16), dp(8));

        mIconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.setMargins(0, 0, dp(16), 0);
        addView(mIconView, iconParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mSelectorView = new ImageView(context);
        addView(mSelectorView, new LayoutParams(dp(24), dp(24)));

        bind(null, null, null);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Shows the text, the icon (hidden when null) and the marker drawn while selected. */
    public void bind(String text, Drawable icon, Drawable selectorIcon) {
        mTextView.setText(text);
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon != null ? VISIBLE : GONE);
        mSelectorView.setImageDrawable(selectorIcon);
        updateSelection();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The constructor of View may call this before the children exist.
        if (mTextView != null) {
            updateSelection();
        }
    }

    private void updateSelection() {
        boolean selected = isSelected();
        mTextView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        mSelectorView.setVisibility(selected && mSelectorView.getDrawable() != null ? VISIBLE : GONE);
    }
}

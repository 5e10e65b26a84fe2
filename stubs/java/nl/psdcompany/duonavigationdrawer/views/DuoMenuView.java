/*
 * Stand-in for the duo navigation drawer library (not served by any registry): the drawer's menu.
 * Written from the app's own calls, with plain Android views only (no resources of its own).
 * A vertical LinearLayout: its XML header child (tagged "header", else the first child), then one
 * row per option from the adapter, then an optional XML child tagged "footer". Clicks on the
 * header, an option and the footer go to the OnMenuClickListener.
 */
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class DuoMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onFooterClicked();

        void onHeaderClicked();

        void onOptionClicked(int position, Object objectClicked);
    }

    private static final String TAG_HEADER = "header";
    private static final String TAG_FOOTER = "footer";

    private boolean mBuilt;
    private View mHeaderView;
    private View mFooterView;
    private LinearLayout mOptionsView;
    private BaseAdapter mAdapter;
    private OnMenuClickListener mListener;

    public DuoMenuView(Context context) {
        super(context);
        init();
    }

    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DuoMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Touches that no option takes stay in the menu instead of reaching the screen below.
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        build();
    }

    private void build() {
        if (mBuilt) {
            return;
        }
        mBuilt = true;
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (TAG_HEADER.equals(child.getTag()) && mHeaderView == null) {
                mHeaderView = child;
            } else if (TAG_FOOTER.equals(child.getTag()) && mFooterView == null) {
                mFooterView = child;
            }
        }
        if (mHeaderView == null && getChildCount() > 0 && getChildAt(0) != mFooterView) {
            mHeaderView = getChildAt(0);
        }

        mOptionsView = new LinearLayout(getContext());
        mOptionsView.setOrientation(VERTICAL);
        int index = mHeaderView != null ? indexOfChild(mHeaderView) + 1 : 0;
        addView(mOptionsView, index, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        if (mHeaderView != null) {
            mHeaderView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onHeaderClicked();
                    }
                }
            });
        }
        if (mFooterView != null) {
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onFooterClicked();
                    }
                }
            });
        }
    }

    /** The header: the XML child tagged "header", else the first XML child (null if none). */
    public View getHeaderView() {
        build();
        return mHeaderView;
    }

    public void setAdapter(BaseAdapter adapter) {
        build();
        mAdapter = adapter;
        mOptionsView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View option = adapter.getView(i, null, mOptionsView);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionClicked(position, mAdapter.getItem(position));
                    }
                }
            });
            mOptionsView.addView(option);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        build();
        mListener = listener;
    }
}

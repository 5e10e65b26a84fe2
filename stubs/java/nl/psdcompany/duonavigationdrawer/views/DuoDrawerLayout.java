/*
 * Stand-in for the duo navigation drawer library (not served by any registry): the drawer layout.
 * Written from the app's own calls, with plain Android views only (no resources of its own).
 * It holds two XML children: the menu (a DuoMenuView tagged "menu") and the screen (tagged
 * "content"). openDrawer() shows the menu as a panel over the start of the content, with a dim
 * scrim over the rest that closes the drawer when touched; closeDrawer() hides it again.
 */
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class DuoDrawerLayout extends FrameLayout {

    private static final String TAG_MENU = "menu";
    private static final String TAG_CONTENT = "content";
    private static final int SCRIM_COLOR = 0x99000000;

    private DuoMenuView mMenuView;
    private View mContentView;
    private View mScrim;
    private boolean mOpen;
    private DuoDrawerToggle mToggle;

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    /** Finds the menu and content children once, puts the scrim and the menu above the content. */
    private void setUp() {
        if (mMenuView != null) {
            return;
        }
        DuoMenuView menu = null;
        View content = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (TAG_MENU.equals(child.getTag()) && child instanceof DuoMenuView) {
                menu = (DuoMenuView) child;
            } else if (TAG_CONTENT.equals(child.getTag())) {
                content = child;
            }
        }
        // Without tags: the first DuoMenuView is the menu, the first other child the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (menu == null && child instanceof DuoMenuView) {
                menu = (DuoMenuView) child;
            } else if (content == null && child != menu) {
                content = child;
            }
        }
        if (menu == null) {
            return;
        }
        mMenuView = menu;
        mContentView = content;

        mScrim = new View(getContext());
        mScrim.setBackgroundColor(SCRIM_COLOR);
        mScrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

        // Drawing order: content, scrim, menu.
        removeView(mMenuView);
        addView(mScrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mMenuView);
        applyState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMenuView != null && mMenuView.getVisibility() != GONE) {
            // The menu is a panel at the start edge: the width less one toolbar height, at most 320dp.
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int panel = Math.min(width - dp(56), dp(320));
            if (panel < width / 2) {
                panel = width;
            }
            mMenuView.measure(MeasureSpec.makeMeasureSpec(Math.max(panel, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private void applyState() {
        if (mMenuView == null) {
            return;
        }
        mMenuView.setVisibility(mOpen ? VISIBLE : GONE);
        mScrim.setVisibility(mOpen ? VISIBLE : GONE);
        if (mContentView != null) {
            // Keeps the covered screen from being reached by accessibility while the menu is open.
            mContentView.setImportantForAccessibility(mOpen
                    ? IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        if (mToggle != null) {
            mToggle.syncState();
        }
    }

    /** The menu child (tagged "menu"). */
    public DuoMenuView getMenuView() {
        setUp();
        return mMenuView;
    }

    public void openDrawer() {
        setUp();
        mOpen = true;
        applyState();
    }

    public void closeDrawer() {
        setUp();
        mOpen = false;
        applyState();
    }

    public boolean isDrawerOpen() {
        return mOpen;
    }

    /** The toggle is told (syncState) whenever the drawer opens or closes. */
    public void setDrawerListener(DuoDrawerToggle toggle) {
        mToggle = toggle;
    }
}

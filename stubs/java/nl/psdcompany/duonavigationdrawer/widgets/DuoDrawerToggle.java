/*
 * Stand-in for the duo navigation drawer library (not served by any registry): the toolbar toggle.
 * Written from the app's own calls, with plain Android/AndroidX only (no resources of its own).
 * While the indicator is enabled, the toolbar's navigation button shows a drawer arrow and opens
 * or closes the drawer. With the indicator disabled the toolbar is left alone, so a screen can
 * open the drawer from its own toolbar icon.
 */
package nl.psdcompany.duonavigationdrawer.widgets;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class DuoDrawerToggle {

    private final DuoDrawerLayout mDrawerLayout;
    private final Toolbar mToolbar;
    private final int mOpenDescription;
    private final int mCloseDescription;

    private boolean mIndicatorEnabled = true;
    private boolean mIndicatorShown;
    private Drawable mPreviousIcon;
    private DrawerArrowDrawable mArrow;

    /**
     * @param activity                  the screen holding the drawer
     * @param openDrawerContentDescRes  string read out for the button while the drawer is closed
     * @param closeDrawerContentDescRes string read out for the button while the drawer is open
     */
    public DuoDrawerToggle(Activity activity, DuoDrawerLayout drawerLayout, Toolbar toolbar,
                           int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mDrawerLayout = drawerLayout;
        mToolbar = toolbar;
        mOpenDescription = openDrawerContentDescRes;
        mCloseDescription = closeDrawerContentDescRes;
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        mIndicatorEnabled = enabled;
        if (!enabled && mIndicatorShown) {
            // Gives the toolbar back the icon it had before the indicator took its place.
            mIndicatorShown = false;
            if (mToolbar != null) {
                mToolbar.setNavigationIcon(mPreviousIcon);
                mToolbar.setNavigationOnClickListener(null);
                mToolbar.setNavigationContentDescription(null);
            }
            mPreviousIcon = null;
        } else if (enabled) {
            syncState();
        }
    }

    /** Brings the indicator in line with the drawer's open or closed state. */
    public void syncState() {
        if (!mIndicatorEnabled || mToolbar == null || mDrawerLayout == null) {
            return;
        }
        if (!mIndicatorShown) {
            mIndicatorShown = true;
            mPreviousIcon = mToolbar.getNavigationIcon();
            if (mArrow == null) {
                mArrow = new DrawerArrowDrawable(mToolbar.getContext());
            }
            mToolbar.setNavigationIcon(mArrow);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIndicatorEnabled) {
                        return;
                    }
                    if (mDrawerLayout.isDrawerOpen()) {
                        mDrawerLayout.closeDrawer();
                    } else {
                        mDrawerLayout.openDrawer();
                    }
                }
            });
        }
        boolean open = mDrawerLayout.isDrawerOpen();
        mArrow.setProgress(open ? 1f : 0f);
        int description = open ? mCloseDescription : mOpenDescription;
        if (description != 0) {
            mToolbar.setNavigationContentDescription(description);
        }
    }
}

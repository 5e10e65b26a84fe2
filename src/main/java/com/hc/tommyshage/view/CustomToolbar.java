/*
 * Takes over an AppCompat Toolbar, replacing its children with the inflated v_toolbar layout: a
 * title and five icon slots named left one and two and right one, two and three. Each slot's click
 * is forwarded to a single IClick listener set through setInterface. Because reset hides every
 * slot, clears the title and drops the listener, it must run before the title, icons and listener
 * are set, or it undoes them. setRightIcon fills the right slots starting from the third and can
 * overlay that slot with a circular profile picture, whose path is read from shared preferences
 * and loaded with Picasso.
 */
package com.hc.tommyshage.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CustomToolbar
{
    private String Regular = "TitilliumWeb-Regular.ttf";
    private String ProBold = "TitilliumWeb-Bold.ttf";
    private String SemiBold = "TitilliumWeb-SemiBold.ttf";

    /**
     * The wrapped toolbar, returned by getToolbar and hidden or shown by setVisibility.
     */
    private Toolbar toolbar;

    /**
     * Root of the inflated v_toolbar layout; every slot view is looked up inside it.
     */
    View toolbarView;

    private TextView tvTitle;

    private ImageView ivLeftOne, ivLeftTwo, ivRightOne, ivRightTwo, ivRightThree;

    /**
     * Null until setInterface is called and set back to null by reset, which is why each click
     * handler checks it before forwarding.
     */
    private IClick iClick;

    /**
     * One callback per icon slot, each invoked only while a listener is set.
     */
    public interface IClick
    {
        void onLeftOneClick();

        void onLeftTwoClick();

        void onRightOneClick();

        void onRightTwoClick();

        void onRightThreeClick();
    }

    public CustomToolbar(Toolbar toolbar)
    {
        this.toolbar = toolbar;

        // Clearing first keeps a second CustomToolbar built on the same Toolbar from stacking
        // another layout on top of the first.
        toolbar.removeAllViews();

        // Inflating with a null root drops the layout's own root layout params; addView below
        // gives the view the Toolbar's default params instead.
        toolbarView = LayoutInflater.from(THApplication.appContext.getApplicationContext()).inflate(R.layout.v_toolbar, null);

        tvTitle = toolbarView.findViewById(R.id.v_toolbar_tv_title);
        ivLeftOne = toolbarView.findViewById(R.id.v_toolbar_iv_left_one);
        ivLeftTwo = toolbarView.findViewById(R.id.v_toolbar_iv_left_two);
        ivRightOne = toolbarView.findViewById(R.id.v_toolbar_iv_right_one);
        ivRightTwo = toolbarView.findViewById(R.id.v_toolbar_iv_right_two);
        ivRightThree = toolbarView.findViewById(R.id.v_toolbar_iv_right_third);

        // Removes any navigation button so only the custom layout occupies the toolbar.
        toolbar.setNavigationIcon(null);

        toolbar.addView(toolbarView);

        ivLeftOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (iClick != null) {
                    iClick.onLeftOneClick();
                }
            }
        });

        ivLeftTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                if (iClick != null) {
                    iClick.onLeftTwoClick();
                }
            }
        });

        ivRightOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (iClick != null) {
                    iClick.onRightOneClick();
                }
            }
        });

        ivRightTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (iClick != null) {
                    iClick.onRightTwoClick();
                }
            }
        });

        ivRightThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (iClick != null) {
                    iClick.onRightThreeClick();
                }
            }
        });
    }

    /**
     * Returns the toolbar to a blank state with an empty title, all five slots GONE and no
     * listener. With a positive count, setLeftIcon and setRightIcon only ever make slots visible,
     * so this is what hides slots left over from earlier calls.
     */
    public void reset()
    {
        tvTitle.setText("");
        ivLeftOne.setVisibility(View.GONE);
        ivLeftTwo.setVisibility(View.GONE);
        ivRightOne.setVisibility(View.GONE);
        ivRightTwo.setVisibility(View.GONE);
        ivRightThree.setVisibility(View.GONE);

        this.iClick = null;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Marquee scrolling of a title too long to fit runs only while the TextView is selected, hence
     * setSelected(true); line spacing is also tightened to a 0.6 multiplier.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setLineSpacing(0, (float) 0.6);
        tvTitle.setSelected(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void setVisibility(int visibility) {
        if (visibility == 0) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fontType 0 gives TitilliumWeb regular and any other value gives semibold; the asset is
     * loaded again on every call.
     */
    public void setTitleFont(int fontType, Context context, String pt) {
        if (fontType == 0) {
            tvTitle.setTypeface(Typeface.createFromAsset(context
                    .getAssets(), Regular));
        } else {
            tvTitle.setTypeface(Typeface.createFromAsset(context
                    .getAssets(), SemiBold));
        }
    }
    /**
     * count 1 shows only the first left slot with leftOne; count 2 shows both slots; any other
     * count changes nothing, and leftTwo is ignored unless count is 2. Slots are never hidden
     * here, so a slot shown earlier stays visible until reset.
     */
    public void setLeftIcon(int leftOne, int leftTwo, int count)
    {
        if (count > 0)
        {
            if (count == 1)
            {
                ivLeftOne.setVisibility(View.VISIBLE);
                ivLeftOne.setImageResource(leftOne);
            }
            else if (count == 2)
            {
                ivLeftOne.setVisibility(View.VISIBLE);
                ivLeftOne.setImageResource(leftOne);
                ivLeftTwo.setVisibility(View.VISIBLE);
                ivLeftTwo.setImageResource(leftTwo);
            }
        }
    }

    /**
     * Right slots fill starting from the third: count 1 shows the third with icon three, count 2
     * adds the second, and count 3 shows all three. A count above 3 changes nothing; zero or below
     * makes only the third slot INVISIBLE and leaves the others as they were. When profilePictue
     * is true and a profile picture path is stored, that image replaces icon three in the third
     * slot, with three shown as the placeholder.
     */
    public void setRightIcon(int one, int two, final int three, int count, boolean profilePictue)
    {
        // Read on every call; when no profile picture path is stored, the default makes each check
        // below skip the image load.
        final SharedPreferences sharedPreferences = THApplication.appContext.getApplicationContext().getSharedPreferences(AppConstant.sharedPreferences,Context.MODE_PRIVATE);
        if (count > 0)
        {
            if (count == 1)
            {
                ivRightThree.setVisibility(View.VISIBLE);
                ivRightThree.setImageResource(three);
                if(profilePictue && !"".equalsIgnoreCase(sharedPreferences.getString(AppConstant.profilePicturePath,"")))
                {
                    // Try the cached image first, fall back to a network load on failure
                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedPreferences.getString(AppConstant.profilePicturePath,"")).placeholder(three)
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .transform(new CircleTransform())
                            .into(ivRightThree, new Callback(){
                                // Nothing more to do on success, since Picasso has already put the
                                // cached image into the slot.
                                @Override
                                public void onSuccess() {
                                }
                                @Override
                                public void onError() {
                                    // The same request without the offline policy, so Picasso may
                                    // fetch the image over the network; the path is read from
                                    // preferences again at this point.
                                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedPreferences.getString(AppConstant.profilePicturePath,""))
                                            .placeholder(three)
                                            .transform(new CircleTransform())
                                            .into(ivRightThree);
                                }
                            });
                }
            }
            else if (count == 2)
            {
                ivRightThree.setVisibility(View.VISIBLE);
                ivRightThree.setImageResource(three);

                ivRightTwo.setVisibility(View.VISIBLE);
                ivRightTwo.setImageResource(two);

                // Same cache-first profile picture load as in the single-icon case, again only
                // into the third slot.
                if(profilePictue && !"".equalsIgnoreCase(sharedPreferences.getString(AppConstant.profilePicturePath,"")))
                {
                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedPreferences.getString(AppConstant.profilePicturePath,"")).placeholder(three)
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .transform(new CircleTransform())
                            .into(ivRightThree, new Callback(){
                                @Override
                                public void onSuccess() {
                                }
                                @Override
                                public void onError() {
                                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedPreferences.getString(AppConstant.profilePicturePath,""))
                                            .placeholder(three)
                                            .transform(new CircleTransform())
                                            .into(ivRightThree);
                                }
                            });
                }
            }
            else if (count == 3)
            {
                ivRightOne.setVisibility(View.VISIBLE);
                ivRightOne.setImageResource(one);

                ivRightTwo.setVisibility(View.VISIBLE);
                ivRightTwo.setImageResource(two);

                ivRightThree.setVisibility(View.VISIBLE);
                ivRightThree.setImageResource(three);

                // Even with all three icons shown, only the third slot receives the profile
                // picture.
                if(profilePictue && !"".equalsIgnoreCase(sharedPreferences.getString(AppConstant.profilePicturePath,"")))
                {
                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedPreferences.getString(AppConstant.profilePicturePath,"")).placeholder(three)
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .transform(new CircleTransform())
                            .into(ivRightThree, new Callback(){
                                @Override
                                public void onSuccess() {
                                }
                                @Override
                                public void onError() {
                                    Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedPreferences.getString(AppConstant.profilePicturePath,""))
                                            .placeholder(three)
                                            .transform(new CircleTransform())
                                            .into(ivRightThree);
                                }
                            });
                }
            }
        }
        else
        {
            // INVISIBLE rather than GONE keeps the slot's space in the layout.
            ivRightThree.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; call it after reset, which clears the listener.
     */
    public void setInterface(IClick iClick)
    {
        this.iClick = iClick;
    }
}

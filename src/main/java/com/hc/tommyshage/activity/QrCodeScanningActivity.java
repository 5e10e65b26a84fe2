/*
 * Hosts a ZXing camera scanner inside the cameraPreview container and, once a code is read,
 * forwards its text to ChecklistSelectionActivity and closes itself. onCreate first wires the
 * toolbar, the Duo side menu with its profile header and the drawer toggle through
 * setupControlReferences, then adds the scanner view and registers the activity as its result
 * handler, so every decoded code arrives in handleResult. The camera runs only between onResume
 * and onPause. On the toolbar, the back icon finishes the screen, the menu icon opens the drawer
 * and the person icon opens ProfileActivity.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.Result;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class QrCodeScanningActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener, ZXingScannerView.ResultHandler {

    private static final String TAG = QrCodeScanningActivity.class.getSimpleName();
    /**
     * Holds this same instance so the anonymous toolbar callbacks can use it as an Intent context,
     * and so the scanner can take it as both context and result handler.
     */
    private QrCodeScanningActivity qrCodeScanningActivity;

    private DuoDrawerLayout mDuoDrawerLayout;
    private DuoMenuView mDuoMenuView;
    private Toolbar mToolbar;

    /**
     * Assigned in onCreate, which always runs before onResume and onPause, so both lifecycle
     * methods can start and stop the camera without a null check.
     */
    private ZXingScannerView mScannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qr_code);
        qrCodeScanningActivity = this;
        setupControlReferences();
        attachEventListeners();

        // The scanner view is built in code and placed into the layout's cameraPreview container
        // instead of being declared in the layout.
        ViewGroup contentFrame = findViewById(R.id.cameraPreview);
        mScannerView = new ZXingScannerView(qrCodeScanningActivity);
        contentFrame.addView(mScannerView);
        mScannerView.setResultHandler(qrCodeScanningActivity);

    }

    @Override
    public void setupControlReferences() {
        mDuoDrawerLayout = findViewById(R.id.drawer);
        mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
        mToolbar = findViewById(R.id.toolbar);
        // These three steps dereference the drawer, menu view and toolbar looked up just above, so
        // the lookups must come first.
        handleToolbar();
        handleMenu();
        handleDrawer();
    }

    @Override
    public void attachEventListeners() {


    }


    private void handleToolbar() {
        // customToolbar, mMenuAdapter, mTitles, duoDrawerToggle, the header views,
        // sharedpreferences and typefaces are fields inherited from SuperAppcompatActivity and are
        // assigned or read here.
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        // In the IClick callbacks below, the first left icon finishes the screen and the second
        // opens the side drawer.
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);
        customToolbar.setTitle(getResources().getString(R.string.qr_scanner));

        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                finish();
            }

            @Override
            public void onLeftTwoClick() {
                mDuoDrawerLayout.openDrawer();
            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightTwoClick() {

            }

            @Override
            public void onRightThreeClick() {
                Intent i = new Intent(qrCodeScanningActivity, ProfileActivity.class);
                startActivity(i);
            }
        });
    }


    private void handleMenu() {
        // The menu adapter is built from the inherited title list, and this activity is registered
        // to receive the menu's click callbacks.
        mMenuAdapter = new MenuAdapter(mTitles);
        mDuoMenuView.setOnMenuClickListener(this);
        mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    /*
     * *********************************************************************
     * Method-Name : handleHeader
     * Purpose     : This method used to handle the header detail
     * *********************************************************************
     */
    public void handleHeader() {

        slide_menu_pic = mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);


        txt_user_name.setText(sharedpreferences.getString("", ""));
        typefaces.setTypefaceSemiBold(txt_user_name);

        /*  If the profile picture path in sharedpreferences is not blank
         * than set user profile image by using Picasso API */

        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {

            // Set profile picture from the offline cache, falling back to a normal load
            Picasso.with(THApplication.appContext.getApplicationContext()).load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(slide_menu_pic, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // This request runs only when the cache-only request fails. It omits
                            // the network policy and attaches no callback.
                            Picasso.with(THApplication.appContext.getApplicationContext())
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(slide_menu_pic);
                        }
                    });
        }
    }

    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mDuoDrawerLayout,
                mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // With the toggle's own indicator disabled, the drawer opens from the toolbar's menu icon
        // callback instead.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        // Registering the toggle as listener and then syncing it aligns it with the drawer's
        // current open or closed state.
        duoDrawerToggle.syncState();
    }


    @Override
    public void onFooterClicked() {

    }

    @Override
    public void onHeaderClicked() {

    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the camera while paused keeps it from being held while the screen is in the
        // background.
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        // Called by the scanner with the decoded code. Its text is shown, then normalised and
        // handed to the checklist screen.
        displayOutMessage(rawResult.getText(), true);
        Intent iChecklistSelection = new Intent(qrCodeScanningActivity, ChecklistSelectionActivity.class);
        // Both flags are sent as the string "true" rather than as booleans, so the receiver has to
        // read them as strings.
        iChecklistSelection.putExtra("isFromCheckList", "true");
        // The check is case-sensitive. Text containing M, T or a comma is forwarded unchanged, for
        // example T42 or 3,7. Anything else, such as 1234, gets an M prefix and is sent as M1234.
        if (rawResult.getText().contains("M") || rawResult.getText().contains("T") || rawResult.getText().toString().contains(",")) {
            displayOutMessage(rawResult.getText(), false);
            iChecklistSelection.putExtra("strResult", rawResult.getText());
        } else {
            iChecklistSelection.putExtra("strResult", "M" + rawResult.getText());
        }
        iChecklistSelection.putExtra("FromQRCode", "true");
        startActivity(iChecklistSelection);
        // Finishing removes the scanner from the back stack, so leaving the checklist screen does
        // not return to the camera.
        finish();
    }

}

/*
 * Shows the signed-in user's profile and lets them replace their picture. On each resume,
 * setupControlReferences binds the views, builds the toolbar, drawer menu and a three-item
 * accordion, and then runs GetProfileMasterApi in the background to fill the text views and image
 * from the JSON "ResponseObj". Tapping the picture offers a camera or gallery source.
 * onActivityResult appends the chosen file paths to the shared AppConstant.SelectedProfilePicutre
 * list, and UploadProfilePicture posts them as multipart and fetches the profile again on success.
 * Preferences carry the user id, culture code and saved picture URL between these steps, and
 * logout rewrites them before returning to the login screen.
 */
package com.hc.tommyshage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.ImagePath_MarshMallow;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SpecialCharacterRepacer;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.hc.tommyshage.view.SampleCollapsedViewHolder;
import com.hc.tommyshage.view.SampleExpandedViewHolder;
import com.hc.tommyshage.view.SampleItem;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.FancyAccordionView;
import com.sysdata.widget.accordion.ItemAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as sharedpreferences, typefaces, mTitles, mMenuAdapter, customToolbar and
 * duoDrawerToggle are not declared here and are inherited. onOptionClicked receives the drawer
 * menu taps because this class registers itself in handleMenu.
 */
public class ProfileActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {
    private static final String TAG = "ProfileActivity";

    /**
     * Built in setupControlReferences before handleToolbar, handleMenu and handleDrawer, which all
     * dereference it, so it must be assigned before those three run.
     */
    private ViewHolder mViewHolder;
    private ProfileActivity profileActivity;
    private FancyAccordionView mRecyclerView;
    private ImageView imgProfile;
    private TextView txtProfileContactEmail;
    private TextView txtProfileContactNumber;
    private TextView txtProfileDesignation;
    private TextView txtProfileFilledoutChecklists;
    private TextView txtProfileFilledoutTasks;
    private TextView txtProfileFilledoutReports;
    private TextView txtProfileName;
    private TextView txtProfilePointDetail;
    private TextView txtProfilePosition;
    private ImageView appLogo;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    /**
     * Replaced in onActivityResult by the fixed-size list that Arrays.asList returns, so it is
     * only read, never added to.
     */
    private List<String> selectedImages = new ArrayList();
    // ###### Image Captute Code Start //////////
    private String mCurrentPhotoPath;
    /**
     * Filesystem path resolved from the camera URI. It is the value appended to the upload list
     * for a camera result.
     */
    private String imageFilePath = "";

    /**
     * Parsed from mCurrentPhotoPath when the camera returns.
     */
    private Uri fileUri = null;

    /**
     * Drawer header and footer taps have no action on this screen.
     */
    @Override
    public void onHeaderClicked() {

    }

    @Override
    public void onFooterClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here. View binding, listeners and the profile request run from
        // onResume, so they repeat every time the screen comes back to the front.
        super.onCreate(savedInstanceState);
        profileActivity = this;
        setContentView(R.layout.a_profile);
    }

    @Override
    public void setupControlReferences() {
        mRecyclerView = findViewById(R.id.fancy_accordion_view);
        imgProfile = findViewById(R.id.img_profile);
        txtProfileContactEmail = findViewById(R.id.txt_profile_contact_email);
        txtProfileContactNumber = findViewById(R.id.txt_profile_contact_number);
        txtProfileDesignation = findViewById(R.id.txt_profile_designation);
        txtProfileFilledoutChecklists = findViewById(R.id.txt_filled_out_checklist);
        txtProfileFilledoutTasks = findViewById(R.id.txt_filled_out_task);
        txtProfileFilledoutReports = findViewById(R.id.txt_filled_out_reports);
        txtProfileName = findViewById(R.id.txt_profile_name);
        txtProfilePointDetail = findViewById(R.id.txt_profile_point_details);
        txtProfilePosition = findViewById(R.id.txt_profile_position);

        // Name and counters use semibold and the designation uses regular. Contact lines use
        // light.
        typefaces.setTypefaceSemiBold(txtProfileName);
        typefaces.setTypefaceRegular(txtProfileDesignation);
        typefaces.setTypefaceLight(txtProfileContactNumber);
        typefaces.setTypefaceLight(txtProfileContactEmail);
        typefaces.setTypefaceSemiBold(txtProfileFilledoutChecklists);
        typefaces.setTypefaceSemiBold(txtProfileFilledoutReports);
        typefaces.setTypefaceSemiBold(txtProfileFilledoutTasks);

        appLogo = findViewById(R.id.app_logo);

        // Both factories share mListener. It is a field initializer, so it is already non-null
        // when this runs, and its callbacks are empty, so expanding, collapsing or clicking an
        // item has no extra effect here.
        mRecyclerView.setCollapsedViewHolderFactory(
                SampleCollapsedViewHolder.Factory.create(R.layout.sample_layout_collapsed),
                mListener);

        mRecyclerView.setExpandedViewHolderFactory(
                SampleExpandedViewHolder.Factory.create(R.layout.sample_layout_expanded),
                mListener);

        // Fills the accordion with three fixed items before the drawer and toolbar are built.
        loadData();

        // Must come after setContentView and before handleToolbar, handleMenu and handleDrawer,
        // because its constructor looks up the drawer and toolbar those methods use.
        mViewHolder = new ViewHolder();
        handleToolbar();
        handleMenu();
        handleDrawer();

        // handleMenu has to run first because it creates mMenuAdapter. Entry 0 is marked selected
        // and its title is used.
        mMenuAdapter.setViewSelected(0, true);
        setTitle(mTitles.get(0));

        // The profile is requested only when a connection is present. Otherwise a snackbar reports
        // it and the views keep whatever they already show.
        if (WebserviceMethod.isInternetOn(ProfileActivity.this)) {
            new GetProfileMasterApi().execute();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    @Override
    public void attachEventListeners() {
        // A tap on the picture opens the camera-or-gallery chooser dialog.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCameraActivity();
            }
        });
        appLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Opens a fixed web page in whatever app handles ACTION_VIEW for that address.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/"));
                startActivity(intent);
            }
        });
        txtProfileContactNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the number from the displayed text, so a tap before the profile has
                // loaded, while the text is empty, does nothing. ACTION_CALL places the call
                // directly rather than opening the dialer, and the platform requires the
                // CALL_PHONE permission for it.
                String phoneNumber = txtProfileContactNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }
        });
        txtProfileContactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the displayed address, so nothing happens while it is empty. The
                // message/rfc822 type narrows the chooser to apps that send mail, with fixed
                // subject and body text.
                String mailId = txtProfileContactEmail.getText().toString().trim();
                if (!TextUtils.isEmpty(mailId)) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Sending Email Using Implicit Intent");
                    i.putExtra(Intent.EXTRA_TEXT, "Email body message");
                    i.setType("message/rfc822");
                    Intent chooser = Intent.createChooser(i, "Send Email");
                    startActivity(chooser);
                }
            }
        });
    }

    @Override
    public void onOptionClicked(int position, Object objectClicked) {
        // Title and selection are updated before navigating. Position 0 opens the home page, 1 the
        // help page and 2 logs out, and any other position only closes the drawer.
        customToolbar.setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        switch (position) {
            case 0:
                startActivity(new Intent(ProfileActivity.this, HomePageActivity.class));
                break;
            case 1:
                startActivity(new Intent(ProfileActivity.this, HelpPageActivity.class));
                break;
            case 2:
                logout();
                break;
            default:
                break;
        }
        // Also runs after logout, which has already called finish, so the drawer is closed on a
        // finishing activity.
        mViewHolder.mDuoDrawerLayout.closeDrawer();
    }

    private void loadData() {
        // Builds exactly three ExpandableItemHolder entries, with positions 0 to 2 mapped to
        // titles "Item 1" to "Item 3".
        List<ExpandableItemHolder> list = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            SampleItem item = SampleItem.create(getItemTitle(i), getItemDescription(i));
            list.add(new ExpandableItemHolder(item));
        }
        mRecyclerView.setAdapterItems(list);
    }

    private String getItemTitle(int position) {
        // Shifts the position to be one-based, so position 0 gives "Item 1". The locale only
        // affects how the digits are formatted.
        return String.format(Locale.ITALY, "Item %d", position + 1);
    }

    private String getItemDescription(int position) {
        // Returns the same fixed sentence for every position, because the format string has no
        // placeholder for the argument.
        return String.format(Locale.ITALY, "Hello World, I'm an expandable item!", position);
    }

    /**
     * Shared by the collapsed and expanded view holder factories. All three callbacks are empty.
     */
    private ItemAdapter.OnItemClickedListener mListener = new ItemAdapter.OnItemClickedListener() {
        @Override
        public void onItemExpanded(int position) {
        }

        @Override
        public void onItemCollapsed(int position) {
        }

        @Override
        public void onItemClicked(int position) {
        }
    };

    private void handleToolbar() {
        // Wraps the layout toolbar and installs it as the support action bar. The left icons are
        // back and menu, and one right icon is shown.
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);

        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, R.drawable.ic_menu_new, 2);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_context_menu, 0, false);
        customToolbar.setTitle(getResources().getString(R.string.profile));

        // Only the two left buttons act: left-one finishes this screen and left-two opens the
        // drawer. The right-button handlers are empty.
        CustomToolbar.IClick CustomToolbarInterface = new CustomToolbar.IClick() {
            @Override
            public void onRightTwoClick() {
            }

            @Override
            public void onRightThreeClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onLeftTwoClick() {
                mViewHolder.mDuoDrawerLayout.openDrawer();
            }

            @Override
            public void onLeftOneClick() {
                finish();
            }
        };
        customToolbar.setInterface(CustomToolbarInterface);
    }

    private void handleDrawer() {
        // Links the drawer to the toolbar. The built-in indicator is disabled because the custom
        // left-two icon opens the drawer, and syncState aligns the toggle with the drawer's
        // current open or closed state.
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);
        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        // Creates the adapter from mTitles and routes menu clicks to onOptionClicked on this
        // activity. handleHeader then fills the drawer header.
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
        handleHeader();
    }

    /**
     * Reads the credentials and seven named keys before clearing, because clear followed by commit
     * removes them from storage. When isChecked is "true" everything is written back. Otherwise
     * the user name and password become empty and only the flag and token survive. For example,
     * isChecked "false" leaves UserName "", Password "", isChecked "false", fcmtoken and
     * Login_success "false". A key that was absent stays null, and putString with null removes
     * that key.
     */
    public void logout() {
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        String RegistrationDate = null, GroupID = null, ProjectID = null, CustomerID = null, ItemID = null, ActivityID = null, HourFrom = null;
        // Matches the seven keys by exact name. toString turns each stored value into text, so
        // non-string preferences come back as strings.
        for (Map.Entry<String, ?> entry : sharedpreferences.getAll().entrySet()) {
            String strKey = entry.getKey();
            String strValue = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                RegistrationDate = strValue;
            } else if (strKey.equals("GroupID")) {
                GroupID = strValue;
            } else if (strKey.equals("ProjectID")) {
                ProjectID = strValue;
            } else if (strKey.equals("CustomerID")) {
                CustomerID = strValue;
            } else if (strKey.equals("ItemID")) {
                ItemID = strValue;
            } else if (strKey.equals("ActivityID")) {
                ActivityID = strValue;
            } else if (strKey.equals("HourFrom")) {
                HourFrom = strValue;
            }
        }
        // The same editor is used twice: the first commit wipes all preferences and the second
        // writes the kept values.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", RegistrationDate);
            editor.putString("GroupID", GroupID);
            editor.putString("ProjectID", ProjectID);
            editor.putString("CustomerID", CustomerID);
            editor.putString("ItemID", ItemID);
            editor.putString("ActivityID", ActivityID);
            editor.putString("HourFrom", HourFrom);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        editor.putString("Login_success", "false");
        editor.commit();
        // CLEAR_TASK together with NEW_TASK replaces the whole back stack with the login screen,
        // so pressing back cannot return to the profile.
        moveTaskToBack(true);
        Intent intent = new Intent(ProfileActivity.this, LoginScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the loading indicator on the UI thread, posts the request in doInBackground, and
     * applies the JSON to the views in onPostExecute on the UI thread.
     */
    private class GetProfileMasterApi extends AsyncTask<String, Void, Void> {
        private JSONObject responseObj;
        private JSONObject jsonResponse;

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(ProfileActivity.this).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The endpoint is built from three constants: base URL, module name and method
                // name.
                String URL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodGetProfileMaster;
                JSONObject jsonObject = new JSONObject();
                // The request body carries the client id, the stored culture code and the stored
                // user id.
                jsonObject.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObject.accumulate(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
                jsonObject.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                String jsonString = jsonObject.toString();
                WebserviceMethod postMethod = new WebserviceMethod(URL);
                String response = postMethod.postJson(jsonString);
                jsonResponse = new JSONObject(response);
                // optJSONObject returns null when "ResponseObj" is missing or is not an object.
                responseObj = jsonResponse.optJSONObject("ResponseObj");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The loader is hidden in every case. Views are filled only when "Status" equals
            // "true", ignoring case.
            LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
            if (jsonResponse != null && (jsonResponse.optString("Status").equalsIgnoreCase("true"))) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The picture URL is saved so that handleHeader can show it later from Picasso's
                // cache.
                editor.putString(AppConstant.profilePicturePath, responseObj.optString("ProfileImageUrl"));
                editor.commit();
                // A user without a picture has an empty URL, which Picasso refuses; null shows the placeholder.
                Picasso.with(ProfileActivity.this).load(TextUtils.isEmpty(responseObj.optString("ProfileImageUrl")) ? null : responseObj.optString("ProfileImageUrl")).placeholder(R.drawable.ic_person).transform(new CircleTransform()).into(imgProfile);
                // txtProfileDesignation is set twice, and the later line wins. EmployeeNumber 42,
                // for example, shows "#42" instead of the position.
                txtProfileName.setText(responseObj.optString("EmployeeName"));
                txtProfileDesignation.setText(responseObj.optString("Position"));
                txtProfileContactNumber.setText(responseObj.optString("Cell"));
                txtProfileContactEmail.setText(responseObj.optString("EmailAddress"));
                txtProfileFilledoutChecklists.setText(responseObj.optString("FilledOutChecklist"));
                txtProfileFilledoutReports.setText(responseObj.optString("FilledOutReports"));
                txtProfileFilledoutTasks.setText(responseObj.optString("CompletedTask"));
                txtProfileDesignation.setText("#" + responseObj.optString("EmployeeNumber"));
                txtProfilePosition.setText(responseObj.optString("Position"));
            }
        }
    }

    /**
     * Sends every path currently in AppConstant.SelectedProfilePicutre. The loading indicator is
     * shown before the connectivity check.
     */
    private void UploadProfilePicture() {
        LoadingUtils.getInstance(ProfileActivity.this).showLoading();
        if (WebserviceMethod.isInternetOn(ProfileActivity.this)) {
            String serviceurl = WebserviceURL.EDIT_IMAGE_UPLOAD_URL;

            List<Part> partList = new ArrayList<>();
            for (int i = 0; i < AppConstant.SelectedProfilePicutre.size(); i++) {
                // Part names are indexed from zero, so two files go as "ProfileImage[0]" and
                // "ProfileImage[1]".
                FilePart filePart = new FilePart("ProfileImage[" + i + "]", new File(AppConstant.SelectedProfilePicutre.get(i)));
                partList.add(filePart);
            }
            // Ion posts a multipart form with the client id, the user id, a profile-image flag of
            // "true" and the file parts. The callback receives the response body as a string.
            Ion.with(ProfileActivity.this) // Context

                    .load("POST", serviceurl) // API

                    .setMultipartContentType("multipart/form-data")

                    .setMultipartParameter(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue)

                    .setMultipartParameter(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null))

                    .setMultipartParameter(AppConstant.KEY_ISPROFILEIMAGE, "true")

                    .addMultipartParts(partList).

                    asString() // return types for Response Callbacks

                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            try {
                                // Every exit path resets the shared list to a new empty list, so
                                // the next pick does not send earlier files again.
                                if (e != null || result == null) {
                                    if (e != null) {
                                        e.printStackTrace();
                                    }
                                    AppConstant.SelectedProfilePicutre = new ArrayList<>();
                                    LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
                                    return;
                                }
                                String jsonString = result.toString();
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String status = jsonObject.optString("Status");
                                if ("true".equalsIgnoreCase(status)) {
                                    AppConstant.SelectedProfilePicutre = new ArrayList<>();
                                    //clearing tempfolder of images
                                    File dir = Environment.getExternalStorageDirectory();
                                    // On success, empties the "EditedImage" folder under the
                                    // external storage root, deletes it and recreates it empty.
                                    // The profile is then fetched again so the new picture
                                    // appears.
                                    File folder = new File(dir.getAbsolutePath() + "/" + "EditedImage" + "/");
                                    if (folder.exists() && folder.isDirectory() && folder.listFiles().length > 0) {
                                        File[] files = folder.listFiles();
                                        for (File file : files) {
                                            file.delete();
                                        }
                                        folder.delete();
                                        folder.mkdirs();
                                    }
                                    LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
                                    new GetProfileMasterApi().execute();
                                } else {
                                    AppConstant.SelectedProfilePicutre = new ArrayList<>();
                                    LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
                                    showSnackBar(jsonObject.optString("Message"));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                AppConstant.SelectedProfilePicutre = new ArrayList<>();
                                LoadingUtils.getInstance(ProfileActivity.this).hideLoading();
                            }
                        }
                    });
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    private void startCameraActivity() {

        // Index 0 is the camera and index 1 is the gallery. onClick relies on this order.
        String arr[] = new String[]{getResources().getString(R.string.camera), getResources().getString(R.string.from_gallery)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, arr);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.select);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                Intent intent = null;

                // A camera failure is only logged, and the dialog is closed either way.
                if (item == 0) {

                    try {

                        dispatchTakePictureIntent();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                    dialog.cancel();
                } else {

                    // CustomGalleryActivity returns its selection as the "ImageArray" string,
                    // which onActivityResult parses.
                    intent = new Intent(ProfileActivity.this, CustomGalleryActivity.class);

                    startActivityForResult(intent, PICK_FROM_FILE);

                    dialog.cancel();

                }
            }

        });

        final AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Proceeds only when some app can handle the capture intent. The FileProvider authority must
     * match the provider declared for the app, or getUriForFile throws. Because EXTRA_OUTPUT is
     * set, the image location comes from mCurrentPhotoPath rather than from the returned intent.
     */
    private void dispatchTakePictureIntent() throws IOException {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;

            try {

                photoFile = createImageFile();

                if (photoFile == null) {

                    return;

                }
            } catch (IOException ex) {

                // Error occurred while creating the File

                ex.printStackTrace();

                return;

            }

            Uri photoURI = FileProvider.getUriForFile(ProfileActivity.this, "com.hc.tommyshage.provider", photoFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);

        }

    }

    private File createImageFile() throws IOException {

        // A random 10-character part keeps names distinct, giving names like "Image_" plus ten
        // characters plus "_.jpg".
        String imageFileName = "Image_" + SpecialCharacterRepacer.randomString(10) + "_";

        // Uses the public Pictures directory. A failure in mkdirs or createNewFile is only logged,
        // and the file object is returned anyway.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File image = new File(storageDir, imageFileName + ".jpg");

        try {

            storageDir.mkdirs();

            image.createNewFile();

        } catch (IOException e) {

            e.printStackTrace();

        }

        // The "file:" prefix lets Uri.parse produce a file-scheme URI. For example,
        // "/x/Pictures/a.jpg" is stored as "file:/x/Pictures/a.jpg", and its getPath gives
        // "/x/Pictures/a.jpg" again.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here, so nothing is added and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == PICK_FROM_FILE) {
            // Expects list-style text such as "[/a.jpg, /b.jpg]". Dropping the first and last
            // characters and splitting on ", " gives "/a.jpg" and "/b.jpg", and each is appended
            // to the shared upload list.
            String data1 = data.getStringExtra("ImageArray");
            selectedImages = Arrays.asList(data1.substring(1, data1.length() - 1).split(", "));
            for (String str : selectedImages) {
                AppConstant.SelectedProfilePicutre.add(str);
            }
        }
        if (requestCode == PICK_FROM_CAMERA) {
            try {
                // -1 is the value of RESULT_OK.
                if (resultCode == -1) {
                    fileUri = Uri.parse(mCurrentPhotoPath);
                    // Above API level 22 the path is resolved through
                    // ImagePath_MarshMallow.getPath. Otherwise the URI's own path is used.
                    if (Build.VERSION.SDK_INT > 22) {

                        imageFilePath = ImagePath_MarshMallow.getPath(ProfileActivity.this, fileUri);

                    } else {

                        imageFilePath = fileUri.getPath();

                    }
                    AppConstant.SelectedProfilePicutre.add(imageFilePath);
                } else {
                    showSnackBar("CANECLLED");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any successful result, from either source, starts the upload right away when a
        // connection is present.
        if (WebserviceMethod.isInternetOn(ProfileActivity.this)) {
            UploadProfilePicture();
        } else {
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    @Override
    protected void onResume() {
        // Rebinding here rebuilds the toolbar, drawer and accordion, re-registers listeners and
        // requests the profile again whenever the screen resumes, including after the camera or
        // gallery returns.
        super.onResume();
        setupControlReferences();
        attachEventListeners();
    }

    /**
     * Fills the drawer header's name and picture.
     */
    public void handleHeader() {
        slide_menu_pic = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.img_user_pic);
        txt_user_name = mViewHolder.mDuoMenuView.getHeaderView().findViewById(R.id.txt_user_name);
        txt_user_name.setText(sharedpreferences.getString("", "").toString());
        typefaces.setTypefaceSemiBold(txt_user_name);
        // The picture is loaded only when a URL was saved. It is tried first from Picasso's cache
        // alone with the OFFLINE policy, and onError retries with the network allowed.
        if (!"".equalsIgnoreCase(sharedpreferences.getString(AppConstant.profilePicturePath, ""))) {
            Picasso.with(THApplication.appContext.getApplicationContext())
                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(slide_menu_pic, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Loaded successfully for offline
                        }

                        @Override
                        public void onError() {
                            Picasso.with(THApplication.appContext.getApplicationContext())
                                    .load(sharedpreferences.getString(AppConstant.profilePicturePath, ""))
                                    .placeholder(R.drawable.ic_person)
                                    .transform(new CircleTransform())
                                    .into(slide_menu_pic);
                        }
                    });
        }
    }

    /**
     * Looks up the drawer, its menu view and the toolbar, so it must be constructed after
     * setContentView has inflated the layout.
     */
    private class ViewHolder {
        private DuoDrawerLayout mDuoDrawerLayout;
        private DuoMenuView mDuoMenuView;
        private Toolbar mToolbar;

        ViewHolder() {
            mDuoDrawerLayout = findViewById(R.id.drawer);
            mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
            mToolbar = findViewById(R.id.toolbar);
        }
    }
}

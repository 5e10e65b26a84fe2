/*
 * Shows a three-column grid of photos and videos attached to a checklist rejection rule, and lets
 * the user add, replace, edit and delete them. The shown paths live in the shared
 * AppConstant.SelectedChecklistRejectionRuleImages list, with AppConstant.ItemIDs kept index for
 * index beside it, and the adapter reads that shared list directly. When the screen is opened with
 * KEY_ATTACHMENTIMAGES, ImageUpdate is set: each new pick goes into the Edit lists,
 * UploadChecklistImages uploads it, and getUpdateImagesApi then rebuilds the grid from the server.
 * Otherwise picks stay in memory until the save icon returns RESULT_OK to the caller. Camera,
 * video, gallery and image-editor results all come back through onActivityResult, and the editor
 * reuses request code 2. A long press deletes: on the server through deleteAttachmentApi when
 * server rows are loaded, otherwise only from the in-memory lists.
 */
package com.hc.tommyshage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CustomItemClickListener;
import com.hc.tommyshage.common.GlideApp;
import com.hc.tommyshage.common.ImagePath_MarshMallow;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SpecialCharacterRepacer;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListRejectionRuleAttachmentScreen extends SuperAppcompatActivity implements IActivity {

    /**
     * Request codes matched in onActivityResult; photo capture and video capture each have their
     * own case there.
     */
    private static final int PICK_FROM_CAMERA = 1, VIDEO_CAPTURE = 101;
    /**
     * Also the request code that SelectionAdapater and DownloadTask pass when starting
     * EditImageActivity. An edited image therefore comes back through the same PICK_FROM_FILE case
     * as a gallery pick, and its fromEditImage extra tells the two apart.
     */
    private static final int PICK_FROM_FILE = 2;
    /**
     * Extra under which the gallery returns its picks as one string in list form, with square
     * brackets and ", " separators, which onActivityResult cuts apart.
     */
    public static final String CustomGalleryIntentKey = "ImageArray";
    /**
     * Same value as PICK_FROM_FILE.
     */
    public static final int CustomGallerySelectId = 2;
    private static final String TAG = "CheckListRejectionRuleA";
    /**
     * Path of the file handed to the camera, stored with a "file:" prefix so that Uri.parse in
     * onActivityResult yields a file-scheme Uri.
     */
    String mCurrentPhotoPath;
    ArrayList<Bitmap> array_image;
    ArrayList<String> arrRandomName;
    /**
     * Server attachment rows, each holding KEY_FILEID and KEY_fILEPATH. After getUpdateImagesApi
     * rebuilds the shown list from it, row i matches grid cell i, which clickEditAttachment and
     * the live-edit upload rely on. A non-empty list makes a long press delete on the server.
     */
    public ArrayList<HashMap<String, String>> arrAttachmentImage;
    /**
     * These keys serve both as request field names and as HashMap keys; KEY_FILEID and
     * KEY_fILEPATH are the row keys of arrAttachmentImage.
     */
    public static String KEY_CLIENTID = "ClientId";
    public static String KEY_USERID = "UserId";
    public static String KEY_REGISTERID = "RegisterId";
    /**
     * Request key of the delete call. It differs in case from KEY_FILEID, and both JSON and
     * HashMap keys are case sensitive, so the two keys are not interchangeable.
     */
    public static String KEY_FILEId = "FileID";
    public static String KEY_fILEPATH = "filePath";
    public static String KEY_FILEID = "fileId";
    public static String KEY_IMAGEDATA = "ImageData";
    /**
     * Last response of the master-data call, parsed on the worker thread in getUpdateImagesApi.
     */
    JSONObject jsonObj;
    private FloatingActionButton fab_video, fab_gallery, fab_camera, fab;
    private ImageView btnSave, btnAddImage;
    private boolean isFABOpen;
    private SelectionAdapater imageSelectionAdapter;
    private RecyclerView recyclerView;
    /**
     * This activity, stored first in onCreate so that dialogs, adapters and tasks can use it as
     * their Context.
     */
    private CheckListRejectionRuleAttachmentScreen checkListRejectionRuleAttachmentScreen;
    private boolean isFromVideo = false;
    private String mCurrentVideoPath;
    private String imageFilePath = "";
    private Uri fileUri = null;
    private Toolbar mToolbar;
    /**
     * True when the screen was opened with server attachments. New picks then go to the Edit lists
     * and are uploaded; otherwise they go to SelectedChecklistRejectionRuleImages and ItemIDs.
     * UploadChecklistImages reads the flag inverted, so onActivityResult flips it around that
     * call.
     */
    boolean ImageUpdate = false;
    List<String> selectedImages = new ArrayList<>();
    /**
     * Id of the server file to delete or replace. clickEditAttachment sets it for a delete;
     * UploadChecklistImages sets it to the replaced file's id, or to "0" for a new upload.
     */
    String fileId;
    /**
     * Grid index of the image returned by EditImageActivity. It picks which list entries are
     * overwritten and which server row is replaced.
     */
    int position;
    /**
     * "true" when the result came from the image editor, empty for a plain gallery pick. It
     * decides whether onActivityResult appends or replaces.
     */
    private String fromEditImage = "";
    /**
     * "local" or "live" from the editor: whether the edited file was on the device or was
     * downloaded from the server.
     */
    private String fromLocalOrLive = "";

    /**
     * This method is used to create the file for a captured image
     *
     * @throws IOException
     */
    private File createImageFile() throws IOException {

        // The random part gives each capture its own file name ending in "_.jpg"; the name is not
        // checked against files already in the folder.
        String photoName = "Image_"
                + SpecialCharacterRepacer.randomString(10) + "" + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir, photoName + ".jpg");
        try {
            // mkdirs creates the public Pictures folder if it is missing. An IOException from
            // createNewFile is only logged, and the File is returned anyway.
            storageDir.mkdirs();

            // createNewFile leaves an existing file as it is and returns false, so both branches
            // end with the file in place.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each call overwrites this path, so it always names the file from the latest call.
        mCurrentPhotoPath = "file:" + file.getAbsolutePath();
        return file;
    }

    /**
     * This method is handle event of capture image
     *
     * @throws IOException
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // This first file only feeds the null check. createImageFile runs again for
                // EXTRA_OUTPUT below, and because each call resets mCurrentPhotoPath,
                // onActivityResult reads the path of the second file, which is the one handed to
                // the camera.
                photoFile = createImageFile();
                if (photoFile == null) {
                    return;
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(checkListRejectionRuleAttachmentScreen, "com.hc.tommyshage.provider", createImageFile()));
            // The FileProvider Uri lets the camera app write into the app's file; its authority
            // has to match a provider declared for the app. The result arrives in the
            // PICK_FROM_CAMERA case.
            startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);

        }
    }

    /**
     * Asks for confirmation and then removes the entry and its item id only from the in-memory
     * lists. Nothing is sent to the server.
     */
    private void deleteImageFromLocal(final int index) {
        final Dialog deleteAttachment = new Dialog(checkListRejectionRuleAttachmentScreen);
        // Reuses the d_forgot_password dialog layout and only swaps its text; btnSend acts as the
        // confirm button.
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView tvDeleteAttachment = deleteAttachment.findViewById(R.id.tvForgotUsername);
        tvDeleteAttachment.setText(R.string.Do_You_Want_To_Delete_This_Image);
        ((THApplication) getApplication()).setTypeface(tvDeleteAttachment);

        btnSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the same index from both lists so picks and item ids stay paired. The
                // adapter reads the shared list, so notifyDataSetChanged is enough to redraw it.
                AppConstant.SelectedChecklistRejectionRuleImages.remove(index);
                AppConstant.ItemIDs.remove(index);
                imageSelectionAdapter.notifyDataSetChanged();
                deleteAttachment.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });

        deleteAttachment.show();
    }

    /**
     * Confirms, then deletes the server file behind grid cell i. The file id is read from
     * arrAttachmentImage before the dialog opens; that list's order matches the grid after
     * getUpdateImagesApi. deleteAttachmentApi sends the id and reloads the list on success.
     */
    public void clickEditAttachment(final int i) {

        fileId = arrAttachmentImage.get(i).get(KEY_FILEID);

        final Dialog deleteAttachment = new Dialog(checkListRejectionRuleAttachmentScreen);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView tvDeleteAttachment = deleteAttachment.findViewById(R.id.tvForgotUsername);
        tvDeleteAttachment.setText(R.string.Do_You_Want_To_Delete_This_Image);
        ((THApplication) getApplication()).setTypeface(tvDeleteAttachment);

        btnSend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task is started and the dialog dismissed on the same click; the task shows
                // its own loader while the call runs.
                new deleteAttachmentApi().execute();
                deleteAttachment.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });

        deleteAttachment.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because setupControlReferences may already call displayAdapter or
        // UploadChecklistImages, and both use this reference as their Context.
        checkListRejectionRuleAttachmentScreen = this;
        setContentView(R.layout.a_common_attachment);
        // Must run before handleToolbar, which reads the mToolbar found here.
        setupControlReferences();
        attachEventListeners();
        handleToolbar();
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);

        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_add_circle_profile, R.drawable.ic_save,
                2, false);
        customToolbar.setTitle(getResources().getString(R.string.attchement));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // Before leaving, removes a fixed photo.png under ChkRejection on external
                // storage; delete just returns false when the file is absent.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + "ChkRejection" + "/photo.png");
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onLeftTwoClick() {

            }

            @Override
            public void onRightOneClick() {

            }

            @Override
            public void onRightTwoClick() {
                // The second right icon opens the camera-or-gallery chooser.
                startCameraActivity();
            }

            @Override
            public void onRightThreeClick() {
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + "ChkRejection" + "/photo.png");
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Save. This Intent only carries result extras back to whoever started the screen;
                // its target class is not used to launch anything. No picks are put in it; they
                // remain in the shared AppConstant lists. ItemId echoes the one this screen was
                // started with.
                Intent data = new Intent(checkListRejectionRuleAttachmentScreen, ChecklistRegistrationActivity.class);
                data.putExtra("IsFromRejectionRule", "true");
                data.putExtra("ItemId", getIntent().getStringExtra("ItemId"));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private void startCameraActivity() {
        // The item order sets the indices: 0 is the camera, and any other index opens the gallery.
        final String[] items = new String[]{
                getResources().getString(R.string.camera),
                getResources().getString(R.string.from_gallery)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        // Exceptions while preparing the capture are only logged; the dialog
                        // closes either way, and then no result comes back.
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    // Opens the app's own multi-select gallery; its picks return in the
                    // PICK_FROM_FILE case.
                    startActivityForResult(new Intent(checkListRejectionRuleAttachmentScreen,
                            CustomGalleryActivity.class), PICK_FROM_FILE);
                    dialog.cancel();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This method checks if the device has camera of video recording support
     */
    private boolean hasCamera() {
        // FEATURE_CAMERA_ANY is true for any front, back or external camera.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // this device has a camera
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is used to setup video capture for this app
     */
    private void setUpCameraView() {
        if (!hasCamera()) {
            fab_video.setEnabled(false);
        }
        // The capture is attempted even without a camera; dispatchTakeVideoIntent only starts an
        // activity when one resolves the intent.
        try {
            dispatchTakeVideoIntent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method triggers capture video intent request
     *
     * @throws IOException
     */
    private void dispatchTakeVideoIntent() throws IOException {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the video should go
            File videoFile = null;
            try {
                // As with photos, createVideoFile runs twice. Each call resets mCurrentVideoPath,
                // so it ends up naming the second file, the one passed as EXTRA_OUTPUT.
                videoFile = createVideoFile();
                if (videoFile == null) {
                    return;
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }

            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(checkListRejectionRuleAttachmentScreen, "com.hc.tommyshage.provider", createVideoFile()));
            // Quality 1 asks for high quality. The duration limit is in seconds, so recording
            // stops after 10 seconds. EXTRA_FINISH_ON_COMPLETION asks the recorder to return as
            // soon as capture ends.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            takeVideoIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            startActivityForResult(takeVideoIntent, VIDEO_CAPTURE);
        }
    }

    /**
     * This method is used to create a media file in the external storage
     *
     * @throws IOException
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String videoName = "Video" + "_"
                + SpecialCharacterRepacer.randomString(20);
        // The .mp4 suffix matters: SelectionAdapater treats any path containing ".mp4" as a video.
        // Videos are stored in the public Pictures folder, like photos.
        File videoFile = null;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        videoFile = new File(storageDir, videoName + ".mp4");
        try {
            storageDir.mkdirs();
            if (!videoFile.exists()) {
                videoFile.createNewFile();
            } else {
                videoFile.createNewFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Kept in file-scheme form so that Uri.parse works on it in the VIDEO_CAPTURE case.
        mCurrentVideoPath = "file:" + videoFile.getAbsolutePath();
        return videoFile;
    }

    /**
     * Switches the main button to a close icon and slides the three action buttons up by growing
     * offsets, so they stack above it. closeFABMenu reverses both, and isFABOpen records which
     * state is showing.
     */
    private void showFABMenu() {
        fab.setImageDrawable(ContextCompat.getDrawable(THApplication.getInstance(), R.drawable.ic_close));
        isFABOpen = true;
        fab_camera.animate().translationY(-getResources().getDimension(R.dimen.standard_64));
        fab_gallery.animate().translationY(-getResources().getDimension(R.dimen.standard_124));
        fab_video.animate().translationY(-getResources().getDimension(R.dimen.standard_184));
    }

    private void closeFABMenu() {
        fab.setImageDrawable(ContextCompat.getDrawable(THApplication.getInstance(), R.drawable.ic_add_black_24dp));
        isFABOpen = false;
        fab_camera.animate().translationY(0);
        fab_gallery.animate().translationY(0);
        fab_video.animate().translationY(0);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but this method still goes on, so the file
        // clean-up below runs afterwards.
        super.onBackPressed();
        File file = new File(Environment.getExternalStorageDirectory()
                + "/" + "ChkRejection" + "/photo.png");
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * Switch to the appropriate case statement based on the request code's
		 * result
		 */
        if (resultCode != RESULT_OK) {
            // Any cancel or failure leaves the lists and the grid as they are.
            return;
        }

        switch (requestCode) {
            case PICK_FROM_CAMERA:

                try {

                    if (resultCode == RESULT_OK) {
                        // mCurrentPhotoPath carries the "file:" prefix, so the parsed Uri has a
                        // file scheme. Above API 22 ImagePath_MarshMallow.getPath supplies the
                        // path; below that Uri.getPath strips the scheme, e.g.
                        // "file:/storage/x.jpg" gives "/storage/x.jpg".
                        fileUri = Uri.parse(mCurrentPhotoPath);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            imageFilePath = ImagePath_MarshMallow.getPath(checkListRejectionRuleAttachmentScreen, fileUri);
                        } else {
                            imageFilePath = fileUri.getPath();
                        }

                        // The path and this screen's ItemId are appended together, which keeps the
                        // chosen pair of lists aligned index for index.
                        if (ImageUpdate) {
                            AppConstant.EditSelectedChecklistRejectionRuleImages.add(imageFilePath);
                            AppConstant.EditItemIDs.add(getIntent().getStringExtra("ItemId"));
                        } else {
                            AppConstant.SelectedChecklistRejectionRuleImages.add(imageFilePath);
                            AppConstant.ItemIDs.add(getIntent().getStringExtra("ItemId"));
                        }


                    } else {
                        showSnackBar("CANECLLED");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PICK_FROM_FILE:
                String fromImageArray = data.getStringExtra(CustomGalleryIntentKey);
                // The gallery sends a single string such as "[/a/1.jpg, /a/2.jpg]". Dropping the
                // first and last character and splitting on ", " gives "/a/1.jpg" and "/a/2.jpg".
                // Arrays.asList returns a fixed-size list.
                selectedImages = Arrays.asList(fromImageArray.substring(1, fromImageArray.length() - 1).split(", "));
                // A result with a position extra is treated as an edit of one cell. The position
                // arrives as a decimal string, e.g. "3" becomes 3, together with the editor's
                // fromEditImage and from values.
                if (data.getExtras().containsKey("position")) {
                    position = Integer.parseInt(data.getStringExtra("position"));
                    fromEditImage = data.getStringExtra("fromEditImage");
                    fromLocalOrLive = data.getStringExtra("from");
                } else {
                    fromEditImage = data.getStringExtra("fromEditImage");
                }
                // The literal comes first, so a missing fromEditImage (null) does not throw; null
                // is not equal to "" and therefore takes the replace branch below.
                if ("".equalsIgnoreCase(fromEditImage)) {
                    // Plain gallery pick: every path is appended together with this screen's
                    // ItemId.
                    for (String selectedImage : selectedImages) {
                        if (ImageUpdate) {
                            AppConstant.EditSelectedChecklistRejectionRuleImages.add(selectedImage);
                            AppConstant.EditItemIDs.add(getIntent().getStringExtra("ItemId"));
                        } else {
                            AppConstant.SelectedChecklistRejectionRuleImages.add(selectedImage);
                            AppConstant.ItemIDs.add(getIntent().getStringExtra("ItemId"));
                        }
                    }
                    break;
                } else {
                    // Edit result: the entry at position is overwritten, or the path is appended
                    // when the list is empty. When several paths come back, each one is written to
                    // the same position, so the last one stays.
                    for (String selectedImage : selectedImages) {
                        if (ImageUpdate) {
                            if (AppConstant.EditSelectedChecklistRejectionRuleImages.size() > 0) {
                                AppConstant.EditSelectedChecklistRejectionRuleImages.set(position, selectedImage);
                                AppConstant.EditItemIDs.set(position, getIntent().getStringExtra("ItemId"));
                            } else {
                                AppConstant.EditSelectedChecklistRejectionRuleImages.add(selectedImage);
                                AppConstant.EditItemIDs.add(getIntent().getStringExtra("ItemId"));
                            }
                        } else {
                            if (AppConstant.SelectedChecklistRejectionRuleImages.size() > 0) {
                                AppConstant.SelectedChecklistRejectionRuleImages.set(position, selectedImage);
                                AppConstant.ItemIDs.set(position, getIntent().getStringExtra("ItemId"));
                            } else {
                                AppConstant.SelectedChecklistRejectionRuleImages.add(selectedImage);
                                AppConstant.ItemIDs.add(getIntent().getStringExtra("ItemId"));
                            }

                        }
                    }
                    break;
                }

            case VIDEO_CAPTURE:
                isFromVideo = true;
                if (resultCode == RESULT_OK) {
                    // Same path handling as the photo case, applied to the video file's path.
                    fileUri = Uri.parse(mCurrentVideoPath);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        imageFilePath = ImagePath_MarshMallow.getPath(checkListRejectionRuleAttachmentScreen, fileUri);
                    } else {
                        imageFilePath = fileUri.getPath();
                    }
                    if (ImageUpdate) {
                        AppConstant.EditSelectedChecklistRejectionRuleImages.add(imageFilePath);
                        AppConstant.EditItemIDs.add(getIntent().getStringExtra("ItemId"));
                    } else {
                        AppConstant.SelectedChecklistRejectionRuleImages.add(imageFilePath);
                        AppConstant.ItemIDs.add(getIntent().getStringExtra("ItemId"));
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    showSnackBar("Video recording cancelled.");
                } else {
                    showSnackBar("Failed to record video");
                }
                break;
        }

        // Not reached on a non-OK result, because of the early return above. In update mode the
        // flag is cleared for the upload call, so UploadChecklistImages takes its upload branch,
        // and set again at once, so a pick after an upload that failed is uploaded too.
        // Otherwise the grid is simply rebuilt from the in-memory list.
        if (ImageUpdate) {
            ImageUpdate = false;
            UploadChecklistImages();
            ImageUpdate = true;
        } else {
            displayAdapter(AppConstant.SelectedChecklistRejectionRuleImages);
        }
    }

    /**
     * Builds a fresh adapter on each call, capturing ImageUpdate as it is at that moment. The
     * adapter reads SelectedChecklistRejectionRuleImages itself rather than its list argument;
     * that same list is what every caller here passes.
     */
    private void displayAdapter(List<String> selectedChecklistRegImages) {
        imageSelectionAdapter = new SelectionAdapater(checkListRejectionRuleAttachmentScreen,
                selectedChecklistRegImages, new CustomItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                try {
                    // If server rows are loaded, the cell belongs to a server file and the delete
                    // goes through the API. Otherwise only the in-memory entry is removed, and
                    // only when the screen received intent extras.
                    if (arrAttachmentImage.size() != 0) {
                        clickEditAttachment(itemPosition);
                    } else {
                        if (getIntent().getExtras() != null) {
                            deleteImageFromLocal(itemPosition);
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException in the checks above falls back to the local delete.
                    e.printStackTrace();
                    deleteImageFromLocal(itemPosition);
                }
            }
        }, ImageUpdate);
        recyclerView.setAdapter(imageSelectionAdapter);
        // Scrolls toward the end of the grid so a newly added cell comes into view.
        recyclerView.smoothScrollToPosition(selectedChecklistRegImages.size());
        imageSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * ImageUpdate, read inverted, chooses between two jobs. False sends every path in the Edit
     * list as one multipart POST and reloads from the server on a "true" Status; true skips the
     * upload and only reloads. The loader shown here is hidden on every exit except the reload,
     * where getUpdateImagesApi hides it.
     */
    private void UploadChecklistImages() {
        LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).showLoading();

        if (WebserviceMethod.isInternetOn(checkListRejectionRuleAttachmentScreen)) {
            if (!ImageUpdate) {
                ArrayList<com.koushikdutta.async.http.body.Part> partList = new ArrayList<>();
                // Parts are named by list index, so two pending files go as ClientDocs[0] and
                // ClientDocs[1]. The whole Edit list is sent on every upload; getUpdateImagesApi
                // empties it after a reload that returns files.
                for (int i = 0; i < AppConstant.EditSelectedChecklistRejectionRuleImages.size(); i++) {
                    com.koushikdutta.async.http.body.FilePart fileParts =
                            new com.koushikdutta.async.http.body.FilePart("ClientDocs[" + i + "]",
                                    new File(AppConstant.EditSelectedChecklistRejectionRuleImages.get(i)));
                    partList.add(fileParts);
                }

                if ("true".equalsIgnoreCase(fromEditImage) && "live".equalsIgnoreCase(fromLocalOrLive)) {
                    // Only an editor result for a downloaded server file replaces a file: the id
                    // in the row at the edited position goes as ParentFileId. Anything else is
                    // sent as a new file with id "0".
                    fileId = arrAttachmentImage.get(position).get(KEY_FILEID);
                    // Used once: a later photo or video replaces nothing.
                    fromEditImage = "";
                } else {
                    fileId = "0";
                }

                // Joins the item ids with commas and no trailing comma, e.g. ["7", "7", "9"] gives
                // "7,7,9". Each id lines up by index with a ClientDocs part.
                StringBuilder itemIds = new StringBuilder();

                for (int i = 0; i < AppConstant.EditItemIDs.size(); i++) {
                    itemIds.append(AppConstant.EditItemIDs.get(i).toString());
                    if (i != AppConstant.EditItemIDs.size() - 1) {
                        itemIds.append(",");
                    }
                }

                Ion.with(checkListRejectionRuleAttachmentScreen)
                        .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter(KEY_CLIENTID, AppConstant.ClientIdValue)
                        .setMultipartParameter("ItemId", itemIds.toString())
                        .setMultipartParameter("CLRegisterId", getIntent().getStringExtra(KEY_REGISTERID))
                        .setMultipartParameter("ParentFileId", fileId)
                        .addMultipartParts(partList)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // A network error or an empty body only hides the loader; the Edit
                                // lists are kept and are sent again with the next upload.
                                if (e != null || result == null) {
                                    LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    if ("true".equalsIgnoreCase(jsonObject.optString("Status"))) {
                                        // On success the local EditedImage folder, where downloads
                                        // for editing are stored, is emptied and recreated before
                                        // the list is fetched again.
                                        arrAttachmentImage = new ArrayList<HashMap<String, String>>();
                                        File root = Environment.getExternalStorageDirectory();
                                        File editedImage = new File(root.getAbsolutePath() + "/" + "EditedImage" + "/");
                                        if (editedImage.exists()) {
                                            if (editedImage.isDirectory()) {
                                                int size = editedImage.listFiles().length;
                                                if (size > 0) {
                                                    File[] deleteEditedImage = editedImage.listFiles();
                                                    for (File aDeleteEditedImage : deleteEditedImage) {
                                                        aDeleteEditedImage.delete();
                                                    }
                                                    editedImage.delete();
                                                    editedImage.mkdirs();
                                                }
                                            }
                                        }
                                        LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                        // The reload replaces the shared lists and redraws the
                                        // grid with the server's files.
                                        new getUpdateImagesApi().execute();
                                    } else {
                                        // Any other Status hides the loader and reloads nothing.
                                        LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                }
                            }
                        });
            } else {
                // Reached from setupControlReferences at start-up: there is no upload, only a load
                // of the server's list.
                arrAttachmentImage = new ArrayList<HashMap<String, String>>();
                new getUpdateImagesApi().execute();
            }
        } else {
            LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * Uploads every path in SelectedChecklistRejectionVideo as ClientDocs[i] parts with
     * IsAttachment set, then passes each filename in the returned lstAPIMedia array to
     * displayOutMessage.
     */
    private void UploadVideo() {
        LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).showLoading();
        if (AppConstant.SelectedChecklistRejectionVideo.size() > 0) {
            ArrayList<com.koushikdutta.async.http.body.Part> partList = new ArrayList<>();
            for (int i = 0; i < AppConstant.SelectedChecklistRejectionVideo.size(); i++) {
                com.koushikdutta.async.http.body.FilePart fileParts =
                        new com.koushikdutta.async.http.body.FilePart("ClientDocs[" + i + "]",
                                new File(AppConstant.SelectedChecklistRejectionVideo.get(i)));
                partList.add(fileParts);
            }

            if (WebserviceMethod.isInternetOn(checkListRejectionRuleAttachmentScreen)) {
                Ion.with(checkListRejectionRuleAttachmentScreen)
                        .load("POST", WebserviceURL.IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter("IsAttachment", "true")
                        .addMultipartParts(partList)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (e != null || result == null) {
                                    LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                    return;
                                }
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(result);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                    return;
                                }
                                JSONArray lstAPIMedia = obj.optJSONArray("lstAPIMedia");
                                if (lstAPIMedia.length() > 0) {
                                    for (int j = 0; j < lstAPIMedia.length(); j++) {
                                        JSONObject attachmentObj = lstAPIMedia.optJSONObject(j);
                                        displayOutMessage(attachmentObj.optString("filename"), true);
                                        LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                                    }
                                }
                            }
                        });
            } else {
                LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView_attachment);
        // Three cells per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(checkListRejectionRuleAttachmentScreen, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        array_image = new ArrayList<Bitmap>();
        arrRandomName = new ArrayList<String>();
        arrAttachmentImage = new ArrayList<HashMap<String, String>>();
        // Picks already in the shared list are shown as they are; in that case ImageUpdate stays
        // false, even when the intent carries server attachments.
        if (AppConstant.SelectedChecklistRejectionRuleImages.size() > 0) {
            displayAdapter(AppConstant.SelectedChecklistRejectionRuleImages);
        } else {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                    // Attachments handed in by the caller switch on update mode. With at least one
                    // row, UploadChecklistImages, seeing ImageUpdate true, loads the current list
                    // from the server rather than showing the passed rows. With an empty list no
                    // adapter is set until a pick comes back.
                    arrAttachmentImage = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(AppConstant.KEY_ATTACHMENTIMAGES);
                    ImageUpdate = true;
                    if (arrAttachmentImage.size() != 0) {
                        UploadChecklistImages();
                    }
                }
            }
        }
    }

    @Override
    public void attachEventListeners() {

    }

    /**
     * Grid adapter that reads AppConstant.SelectedChecklistRejectionRuleImages directly at bind
     * time, not through the constructor's items list. Two tests on each path choose the loader:
     * "http" marks a server file and ".mp4" a video. It starts DownloadTask for remote videos and
     * for editing server images.
     */
    public class SelectionAdapater extends RecyclerView.Adapter<SelectionAdapater.MyViewHolder> {
        private static final String TAG = "SelectionAdapater";
        /**
         * One dialog shared by every DownloadTask of this adapter; a new task dismisses the
         * previous dialog before showing its own.
         */
        private ProgressDialog progressDialog;
        private Context context;
        /**
         * Snapshot of ImageUpdate taken when the adapter was built, passed on to
         * EditImageActivity.
         */
        boolean imageUpdate;
        private CustomItemClickListener listener;
        /**
         * Local path of the latest download, written by DownloadTask.
         */
        private String downloadedVideoPath = "";

        public SelectionAdapater(Context context, List<String> items, CustomItemClickListener listener, boolean imageUpdate) {
            this.context = context;
            this.listener = listener;
            this.imageUpdate = imageUpdate;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_nc_attachment, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
            System.gc();
            // The listeners below capture position and this path, so they act on the values from
            // bind time.
            final String finalImgUrl = (String) AppConstant.SelectedChecklistRejectionRuleImages.get(position);
            myViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    listener.onItemClick(position);
                    return false;
                }
            });

            // Any path containing ".mp4" counts as a video: the edit button is hidden and the play
            // overlay is shown.
            if (finalImgUrl.contains(".mp4")) {
                myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                myViewHolder.videoView.setVisibility(View.VISIBLE);
                myViewHolder.imageView.setVisibility(View.VISIBLE);
                myViewHolder.play.setVisibility(View.VISIBLE);
            } else {
                // A reused cell may have shown a video.
                myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                myViewHolder.videoView.setVisibility(View.GONE);
                myViewHolder.play.setVisibility(View.GONE);
            }
            myViewHolder.imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only videos react to a tap; they open in CreateOrPlayVideo with the stored
                    // path.
                    if (finalImgUrl.contains(".mp4")) {
                        Intent createVideo = new Intent(checkListRejectionRuleAttachmentScreen, CreateOrPlayVideo.class);
                        createVideo.putExtra("VideoPath", AppConstant.SelectedChecklistRejectionRuleImages.get(position).toString());
                        startActivity(createVideo);
                    }
                }
            });
            myViewHolder.imgEdit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The edit button needs a connection even for a local file.
                    if (WebserviceMethod.isInternetOn(context)) {
                        // The last path segment serves as the file name, e.g. ".../docs/a.jpg"
                        // gives "a.jpg".
                        String[] fileNane = finalImgUrl.split("/");
                        if (finalImgUrl.contains("http")) {
                            // A server image is downloaded first, and DownloadTask then opens
                            // EditImageActivity with from "live". The null views are never
                            // touched: only ".mp4" names reach the view code, and an invisible
                            // edit button receives no clicks.
                            new DownloadTask(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl), fileNane[fileNane.length - 1], position, null, null, null).execute();
                        } else {
                            // Local path: square brackets are stripped, e.g. "[/x/a.jpg]" gives
                            // "/x/a.jpg", and the editor opens at once. Its result returns to
                            // onActivityResult with request code 2.
                            String replacedPath = finalImgUrl.replace("[", "").replace("]", "");
                            Intent i = new Intent(context, EditImageActivity.class);
                            i.putExtra("DownloadedFileName", replacedPath);
                            i.putExtra("FileNanme", fileNane[fileNane.length - 1]);
                            i.putExtra("position", position + "");
                            i.putExtra("from", "local");
                            i.putExtra("imageUpdate", imageUpdate);
                            ((Activity) context).startActivityForResult(i, 2);
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
            });
            // Server files: videos are downloaded to get a local file for the thumbnail, while
            // images load straight from the URL.
            if (finalImgUrl.contains("http")) {
                if (finalImgUrl.contains(".mp4")) {
                    if (WebserviceMethod.isInternetOn(checkListRejectionRuleAttachmentScreen)) {
                        String[] fileNane = finalImgUrl.split("/");
                        // Each bind of a remote video starts a download. DownloadTask then
                        // overwrites the list entry with the local path, so later binds of that
                        // cell take the local-video branch.
                        new DownloadTask(WebserviceURL.FILE_DOWNLOAD_URL +
                                SpecialCharacterRepacer.replaceAllSpace(finalImgUrl), fileNane[fileNane.length - 1],
                                position, myViewHolder.imageView, myViewHolder.progressBar, myViewHolder.play).execute();
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                } else {
                    // Disk and memory caches are off, so every bind fetches the image from the
                    // server again. Both listeners only hide the spinner and return false, which
                    // lets Glide still set the image or the error drawable itself.
                    GlideApp.with(checkListRejectionRuleAttachmentScreen).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    Log.e("TAG", "Error loading image", e);
                                    myViewHolder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    myViewHolder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(myViewHolder.imageView);
                }
            } else if (finalImgUrl.contains(".mp4")) {
                // Local video: Glide draws a frame from the file, using the launcher icon as
                // placeholder and on error, and the spinner is hidden at once.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_launcher);
                options.error(R.drawable.ic_launcher);
                Glide.with(checkListRejectionRuleAttachmentScreen).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))
                        .apply(options)
                        .thumbnail(Glide.with(checkListRejectionRuleAttachmentScreen).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl)))
                        .into(myViewHolder.imageView);
                myViewHolder.play.setVisibility(View.VISIBLE);
                myViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                // A local image loads from the bracket-stripped path, uncached like the server
                // images.
                String replacedPath = finalImgUrl.replace("[", "").replace("]", "");
                GlideApp.with(CheckListRejectionRuleAttachmentScreen.this).load(new File(replacedPath))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                Log.e("TAG", "Error loading image", e);
                                myViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                myViewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(myViewHolder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the same shared list that onBindViewHolder indexes, so the count and the
            // reads agree.
            return AppConstant.SelectedChecklistRejectionRuleImages.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ProgressBar progressBar;
            private ImageView imgEdit;
            private VideoView videoView;
            private ImageView play;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imgAttachment);
                progressBar = itemView.findViewById(R.id.homeprogress);
                imgEdit = itemView.findViewById(R.id.img_nc_edit);
                videoView = itemView.findViewById(R.id.videoAttachment);
                play = itemView.findViewById(R.id.play);
            }
        }

        /**
         * Downloads one server file into EditedImage under its own name, on a worker thread. A
         * video replaces its list entry with the local path and gets a thumbnail in onPostExecute;
         * an image is handed to EditImageActivity for editing.
         */
        public class DownloadTask extends AsyncTask<Void, Void, Void> {
            String url, fileName;
            int filePosition;
            ImageView imageView;
            ProgressBar progressBar;
            ImageView playIcon;

            public DownloadTask(String url, String fileNane, int position, ImageView imageView, ProgressBar progressBar, ImageView play) {
                this.url = url;
                this.fileName = fileNane;
                this.filePosition = position;
                this.imageView = imageView;
                this.progressBar = progressBar;
                this.playIcon = play;
            }

            @Override
            protected Void doInBackground(Void... params) {
                // EditedImage is emptied before every download, but for the downloaded videos that
                // the list now points to.
                try {
                    File root = Environment.getExternalStorageDirectory();
                    File editedImage = new File(root.getAbsolutePath() + "/" + "EditedImage" + "/");
                    if (editedImage.exists()) {
                        if (editedImage.isDirectory()) {
                            int size = editedImage.listFiles().length;
                            if (size > 0) {
                                File[] deleteEditedImage = editedImage.listFiles();
                                for (File aDeleteEditedImage : deleteEditedImage) {
                                    if (!AppConstant.SelectedChecklistRejectionRuleImages.contains(aDeleteEditedImage.getPath())) {
                                        aDeleteEditedImage.delete();
                                    }
                                }
                                // Deleting the folder only succeeds when no file was kept; if a
                                // video was kept, the folder stays and mkdirs has nothing to do.
                                editedImage.delete();
                                editedImage.mkdirs();
                            }
                        }
                    }

                    URL url1 = new URL(SpecialCharacterRepacer.replaceAllSpecialCharacters(url));
                    File root1 = Environment.getExternalStorageDirectory();
                    File testDirectory = new File(root1.getAbsolutePath() + "/" + "EditedImage" + "/");
                    // Makes sure EditedImage exists, then points at EditedImage/fileName, so an
                    // earlier file of the same name is overwritten by the stream below.
                    if (testDirectory.exists()) {
                        testDirectory = new File(Environment.getExternalStorageDirectory() + "/EditedImage/" + fileName);
                    } else {
                        testDirectory.mkdir();
                        testDirectory = new File(Environment.getExternalStorageDirectory() + "/EditedImage/" + fileName);
                    }

                    File dir = testDirectory;

                    downloadedVideoPath = dir.toString();

                    long startTime = System.currentTimeMillis();
                    URLConnection ucon = url1.openConnection();
                    url1.openConnection().getContentType();
                    // Each blocking read may wait 5 s and the connect 30 s; a timeout is raised as
                    // an IOException and handled in the catch below.
                    ucon.setReadTimeout(5000);
                    ucon.setConnectTimeout(30000);

                    InputStream is = ucon.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is, 5120);
                    FileOutputStream fos = new FileOutputStream(dir);
                    byte[] buffer_storage = new byte[5120];
                    int current = 0;
                    // Copies in 5120-byte chunks until read returns -1. Each write uses the count
                    // actually read, so a short last chunk of, say, 300 bytes writes only 300.
                    while ((current = bis.read(buffer_storage)) != -1) {
                        fos.write(buffer_storage, 0, current);
                    }

                    fos.flush();
                    fos.close();
                    bis.close();

                    // Integer division reports whole seconds, e.g. 2500 ms is logged as 2 sec.
                    Log.i(TAG, "download completed in "
                            + ((System.currentTimeMillis() - startTime) / 1000)
                            + " sec");

                    progressDialog.dismiss();
                    // A video stays in the grid, now pointing at the local copy. An image goes to
                    // the editor, which returns with request code 2 and from "live", so
                    // UploadChecklistImages replaces the server file at this position.
                    if (fileName.contains(".mp4")) {
                        AppConstant.SelectedChecklistRejectionRuleImages.set(filePosition, downloadedVideoPath);
                        for (String image : AppConstant.SelectedChecklistRejectionRuleImages) {

                        }
                    } else {
                        Intent intentImage = new Intent(checkListRejectionRuleAttachmentScreen, EditImageActivity.class);
                        intentImage.putExtra("DownloadedFileName", dir.toString());
                        intentImage.putExtra("FileNanme", fileName);
                        intentImage.putExtra("position", filePosition + "");
                        intentImage.putExtra("from", "live");
                        startActivityForResult(intentImage, 2);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // doInBackground runs off the UI thread, so the snackbar is posted to the main
                    // looper.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSnackBar(getResources().getString(R.string.file_or_directory_not_found));
                        }
                    });
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Dismisses a dialog left by an earlier task before showing a new one that cannot
                // be cancelled.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(checkListRejectionRuleAttachmentScreen, R.style.MyTheme);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                // Only video downloads touch the cell's views: the play icon is shown and a
                // thumbnail is loaded from the list entry, which by now is the local path.
                if (fileName.contains(".mp4")) {
                    playIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_launcher);
                    options.error(R.drawable.ic_launcher);
                    Glide.with(checkListRejectionRuleAttachmentScreen).load(SpecialCharacterRepacer.replaceAllSpace(AppConstant.SelectedChecklistRejectionRuleImages.get(filePosition)))
                            .apply(options)
                            .thumbnail(Glide.with(checkListRejectionRuleAttachmentScreen).load(AppConstant.SelectedChecklistRejectionRuleImages.get(filePosition)))
                            .into(imageView);
                }
            }
        }
    }


    /**
     * Fetches the checklist master data for this register and rebuilds arrAttachmentImage from its
     * CLRegDtlFiles array on a worker thread. onPostExecute then copies the FilePath values into
     * the shown list in the same order and redraws, which keeps cell i matched to row i. Every
     * caller empties arrAttachmentImage first, so a response without files clears the grid.
     */
    public class getUpdateImagesApi extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                String serviceURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName
                        + WebserviceURL.apiMethodNameChecklistMasterData;
                // write data to the service

                JSONObject requestObj = new JSONObject();
                // The request carries ClientId, RegisterId from the intent and the stored culture
                // code, plus TemplateId only when the intent has one.
                requestObj.put(KEY_CLIENTID, AppConstant.ClientIdValue);
                requestObj.put(KEY_REGISTERID, getIntent().getStringExtra(KEY_REGISTERID));
                requestObj.put("cultureCode", sharedpreferences.getString(AppConstant.cultureCode, null));
                if (getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID) != null) {
                    requestObj.put(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                }
                String requestJson = requestObj.toString();

                WebserviceMethod webserviceMethod = new WebserviceMethod(serviceURL);
                String result = webserviceMethod.postJson(requestJson);

                jsonObj = new JSONObject(result);
                // get throws JSONException when the key is absent, caught below. JSONObject.NULL
                // equals null, and a string value "null" equals "null", so both skip parsing and
                // leave arrAttachmentImage as the caller set it.
                if (jsonObj.get("CLRegDtlFiles").equals("null") || jsonObj.get("CLRegDtlFiles").equals(null)) {

                } else {
                    // The other three shared lists are replaced together, so picks and item ids
                    // start again aligned with the server list. The shown list is left to
                    // onPostExecute, which rebuilds it on the UI thread while the grid reads it.
                    AppConstant.EditSelectedChecklistRejectionRuleImages = new ArrayList<>();
                    AppConstant.ItemIDs = new ArrayList<>();
                    AppConstant.EditItemIDs = new ArrayList<>();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                            // Update mode is set again whenever the screen was opened with server
                            // attachments.
                            ImageUpdate = true;
                        }
                    }

                    JSONArray CLRegDtlImagesArray = jsonObj.optJSONArray("CLRegDtlFiles");
                    arrAttachmentImage = new ArrayList<HashMap<String, String>>();
                    if (CLRegDtlImagesArray != null && CLRegDtlImagesArray.length() > 0) {
                        for (int i = 0; i < CLRegDtlImagesArray.length(); i++) {
                            JSONObject attachmentObj = CLRegDtlImagesArray.optJSONObject(i);
                            HashMap<String, String> attachmentRow = new HashMap<String, String>();
                            // getString throws if FileId or FilePath is missing; that ends parsing
                            // and keeps the rows added so far.
                            attachmentRow.put(KEY_FILEID, attachmentObj.getString("FileId"));
                            attachmentRow.put(KEY_fILEPATH, attachmentObj.getString("FilePath"));
                            arrAttachmentImage.add(attachmentRow);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
            // On the UI thread the shown list is swapped for a fresh one built from the rows, so a
            // server list of two files shows exactly those two paths, in server order.
            AppConstant.SelectedChecklistRejectionRuleImages = new ArrayList<>();
            for (int i = 0; i < arrAttachmentImage.size(); i++) {
                AppConstant.SelectedChecklistRejectionRuleImages.add(arrAttachmentImage.get(i).get(KEY_fILEPATH));
            }
            displayAdapter(AppConstant.SelectedChecklistRejectionRuleImages);
        }
    }

    //Delete attachment
    private class deleteAttachmentApi extends AsyncTask<String, Void, Void> {
        /**
         * Parsed response; stays null when the request or the parsing failed.
         */
        JSONObject jsonObjDeleteAttachment;

        @Override
        protected Void doInBackground(String... params) {
            // Empties and removes the EditedImage folder before the request. It is not recreated
            // here; DownloadTask creates it again when needed.
            File root = Environment.getExternalStorageDirectory();
            File editedImage = new File(root.getAbsolutePath() + "/" + "EditedImage" + "/");
            if (editedImage.exists()) {
                if (editedImage.isDirectory()) {
                    int size = editedImage.listFiles().length;
                    if (size > 0) {
                        File[] deleteEditedImage = editedImage.listFiles();
                        for (File aDeleteEditedImage : deleteEditedImage) {
                            aDeleteEditedImage.delete();
                        }
                        editedImage.delete();
                    }
                }
            }
            try {
                String serviceURL = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName
                        + WebserviceURL.apiMethodNameChecklistDeleteAttachment;
                // write data to the service

                JSONObject requestObj = new JSONObject();
                // On a fresh object accumulate acts like put. The request holds ClientId, UserId
                // from shared preferences, and the id chosen in clickEditAttachment under the key
                // FileID.
                requestObj.accumulate(KEY_CLIENTID, AppConstant.ClientIdValue);
                requestObj.accumulate(KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                requestObj.accumulate(KEY_FILEId, fileId);
                String requestJson = requestObj.toString();
                WebserviceMethod webserviceMethod = new WebserviceMethod(serviceURL);
                String result = webserviceMethod.postJson(requestJson);
                jsonObjDeleteAttachment = new JSONObject(result);
            } catch (IllegalStateException e) {
                // Each failure hides the loader here, on the worker thread, and onPostExecute then
                // returns early because the response stays null.
                e.printStackTrace();
                LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (jsonObjDeleteAttachment == null) {
                return;
            }
            try {
                // The server's message is shown whatever the outcome. Only a "true" Status clears
                // the rows and reloads the list, which redraws the grid without the deleted file.
                String message = jsonObjDeleteAttachment.getString("Message");
                LoadingUtils.getInstance(checkListRejectionRuleAttachmentScreen).hideLoading();
                showSnackBar(message);
                if (jsonObjDeleteAttachment.getString("Status").equals("true")) {
                    arrAttachmentImage = new ArrayList<HashMap<String, String>>();
                    new getUpdateImagesApi().execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

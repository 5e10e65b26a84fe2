/*
 * Collects, shows and manages photo and video attachments for an NC registration, keeping the
 * working lists in static lists on AppConstant so that they outlive this screen. For a new
 * registration, the camera, the custom gallery and the image editor add or replace entries in
 * AppConstant.SelectedNCUploadImages, and a long press removes an entry locally. When the intent
 * carries KEY_ATTACHMENTIMAGES, ImageUpdate is set: new files go to
 * AppConstant.EditSelectedNCUploadImages, UploadNCImages sends them, and getUpdateImagesApi then
 * reloads the list from the server. SelectionAdapater draws every entry of SelectedNCUploadImages
 * in a three-column grid, first downloading remote videos and images to be edited into an
 * EditedImage folder. Server deletes go through deleteAttachmentApi, which also ends with a
 * reload.
 */
package com.hc.tommyshage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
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
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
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

/**
 * onCreate drives the setupControlReferences and attachEventListeners overrides in order. The
 * field ncAttachmentActivity is the Context that dialogs, tasks, Glide and Ion all use.
 */
public class NCAttachmentActivity extends SuperAppcompatActivity implements IActivity {

    /**
     * Request code for a full-size camera capture; the camera writes to EXTRA_OUTPUT, so the file
     * path comes from mCurrentPhotoPath, not from the returned Intent.
     */
    protected static final int PICK_FROM_CAMERA = 1;
    /**
     * PICK_FROM_FILE and CustomGallerySelectId share the value 2, and EditImageActivity is started
     * with 2 as well, so gallery picks and edited images all come back through the same branch of
     * onActivityResult.
     */
    private static final int PICK_FROM_FILE = 2;
    public final static int CustomGallerySelectId = 2;
    /**
     * Result extra that holds the picked paths as one string in list form, for example "[/p/a.jpg,
     * /p/b.jpg]". onActivityResult strips the brackets and splits it on ", ".
     */
    public final static String CustomGalleryIntentKey = "ImageArray";
    private static final String TAG = "NCAttachmentActivity";
    /**
     * KEY_CLIENTID and KEY_REGISTERID name fields in the JSON and multipart request bodies built
     * below.
     */
    public static String KEY_CLIENTID = "ClientId";
    public static String KEY_USERID = "UserId";
    public static String KEY_REGISTERID = "RegisterId";
    public static String KEY_IMAGEDATA = "ImageData";
    /**
     * Request code used by dispatchTakeVideoIntent; the recorded file's path comes from
     * mCurrentVideoPath.
     */
    private static final int VIDEO_CAPTURE = 101;
    private Toolbar mToolbar;
    private RecyclerView recyclerView;
    /**
     * Paths parsed from the latest gallery or editor result; Arrays.asList makes the list
     * fixed-size, and here it is only iterated.
     */
    List<String> selectedImages = new ArrayList<>();
    private SelectionAdapater imageSelectionAdapter;
    ArrayList<Bitmap> array_image;
    private NCAttachmentActivity ncAttachmentActivity;
    /**
     * Set by createImageFile as a "file:"-prefixed path before the camera starts, and parsed back
     * when PICK_FROM_CAMERA returns, so the two steps must happen in that order. mCurrentVideoPath
     * works the same way for video.
     */
    private String mCurrentPhotoPath;
    private String mCurrentVideoPath;
    JSONObject jsonObj;
    /**
     * Server-side attachments as maps with the keys fileId and filePath. The field stays null
     * until the intent extra or a server reload fills it, and displayAdapter's click handler
     * relies on that to choose between a local delete and a server delete.
     */
    public ArrayList<HashMap<String, String>> arrAttachmentImage;
    /**
     * KEY_FILEId is the field name in the delete request body; KEY_FILEID and KEY_fILEPATH are the
     * map keys inside arrAttachmentImage.
     */
    public static String KEY_FILEId = "FileID";
    public static String KEY_FILEID = "fileId";
    public static String KEY_fILEPATH = "filePath";

    /**
     * True while editing an existing registration's attachments. It chooses which global list
     * receives new files, and it makes UploadNCImages reload from the server instead of uploading.
     */
    boolean ImageUpdate = false;
    ArrayList<String> arrRandomName;
    /**
     * Server id of the attachment being deleted or replaced; written by clickEditAttachment and
     * UploadNCImages, read by deleteAttachmentApi and by the upload form.
     */
    String fileId;

    /**
     * Filesystem path of the last camera or video capture, resolved from fileUri in
     * onActivityResult.
     */
    private String imageFilePath = "";
    private Uri fileUri = null;

    /**
     * Filled from the editor's result. An empty fromEditImage means the result adds files rather
     * than replacing one; fromLocalOrLive is "local" or "live" as the adapter sent it; position is
     * the grid index being replaced. UploadNCImages reads all three to choose the ParentFileId.
     */
    private String fromEditImage = "";
    private String fromLocalOrLive = "";
    int position;


    /**
     * setupControlReferences must run first because it finds mToolbar and builds the grid and
     * lists that the later steps use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_common_attachment);
        ncAttachmentActivity = this;

        // initialise control component
        setupControlReferences();

        //event listeners
        attachEventListeners();
        // initialise top bar
        handleToolbar();
    }

    /**
     * Asks for confirmation, then removes the entry at index from
     * AppConstant.SelectedNCUploadImages with no server call. The dialog reuses the
     * d_forgot_password layout and relabels its text view with the delete question.
     */
    private void deleteImageFromLocal(final int index) {
        final Dialog deleteAttachment = new Dialog(ncAttachmentActivity);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);

        // set up button

        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView forgot_cntrl3 = deleteAttachment.findViewById(R.id.tvForgotUsername);
        forgot_cntrl3.setText(R.string.Do_You_Want_To_Delete_This_Image);
        ((THApplication) getApplication()).setTypeface(forgot_cntrl3);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter reads this global list directly, so removing the entry here and
                // notifying is enough to redraw the grid. index is the adapter position captured
                // when the item was bound.
                AppConstant.SelectedNCUploadImages.remove(index);
                imageSelectionAdapter.notifyDataSetChanged();
                deleteAttachment.dismiss();
            }
        });
        //  set up button

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });
        deleteAttachment.show();
    }

    /**
     * Server-side delete. The id is read from arrAttachmentImage at index before the dialog opens,
     * so index must be a valid position in that list. That holds when getUpdateImagesApi rebuilt
     * the grid from that list in the same order.
     */
    public void clickEditAttachment(final int index) {

        fileId = arrAttachmentImage.get(index).get(KEY_FILEID);

        final Dialog deleteAttachment = new Dialog(ncAttachmentActivity);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);

        // set up button

        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView forgot_cntrl3 = deleteAttachment.findViewById(R.id.tvForgotUsername);
        forgot_cntrl3.setText(R.string.Do_You_Want_To_Delete_This_Image);
        ((THApplication) getApplication()).setTypeface(forgot_cntrl3);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task reads the fileId field set above and reloads the list only if the
                // server reports success.
                new deleteAttachmentApi().execute();
                deleteAttachment.dismiss();
            }
        });
        //  set up button

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });
        deleteAttachment.show();
    }

    /**
     * Sets up the grid and chooses the start state. Entries already in the global list are shown
     * as they are. Otherwise, an intent carrying KEY_ATTACHMENTIMAGES switches to edit mode and,
     * if the extra holds any item, fetches the current list from the server. With neither, the
     * grid has no adapter until a file is added.
     */
    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView_attachment);
        // A span count of 3 puts three tiles in each row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ncAttachmentActivity, 3);
        recyclerView.setLayoutManager(mLayoutManager);

        array_image = new ArrayList<>();
        arrRandomName = new ArrayList<>();

        if (AppConstant.SelectedNCUploadImages.size() > 0) {
            displayAdapter(AppConstant.SelectedNCUploadImages);
        } else {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                    // The extra must be an ArrayList of string maps; its entries are not shown
                    // directly, and only its size decides whether to reload.
                    arrAttachmentImage = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(AppConstant.KEY_ATTACHMENTIMAGES);
                    ImageUpdate = true;
                    if (arrAttachmentImage.size() != 0) {
                        // With ImageUpdate already true, UploadNCImages uploads nothing and only
                        // starts a fresh server reload.
                        UploadNCImages();
                    }
                }
            }
        }
    }

    /**
     * @desc : initialise toolbar
     */
    private void handleToolbar() {
        // customToolbar is not declared here, so it comes from SuperAppcompatActivity.
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);

        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);

        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_add_circle_profile, R.drawable.ic_save, 2, false);
        customToolbar.setTitle(getResources().getString(R.string.attchement));

        // interfaces listeners
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // Removes a scratch photo under THA on external storage before leaving.
                // File.delete reports failure by returning false, so the catch covers only runtime
                // errors.
                File f = new File(Environment.getExternalStorageDirectory() + "/THA/photo.png");
                try {
                    f.delete();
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
                startCameraActivity();
            }

            @Override
            public void onRightThreeClick() {
                File f = new File(Environment.getExternalStorageDirectory() + "/THA/photo.png");
                try {
                    f.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns RESULT_OK with an intent that has no extras, so the result itself
                // carries no file list; commit writes isFromNC synchronously before finish.
                Intent intent = new Intent(ncAttachmentActivity, NCRegistrationScreenActivity.class);
                SharedPreferences.Editor editor1 = sharedpreferences.edit();
                editor1.putString("isFromNC", "no");
                editor1.commit();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Offers camera or gallery. Item 0 launches the camera capture; any other item opens
     * CustomGalleryActivity, whose result arrives under request code 2.
     */
    private void startCameraActivity() {

        final CharSequence[] items = {getResources().getString(R.string.camera), getResources().getString(R.string.from_gallery)};

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        // Failures while preparing the capture are only logged, and the chooser
                        // closes either way.
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog.cancel();
                } else {
                    startActivityForResult(new Intent(ncAttachmentActivity, CustomGalleryActivity.class), PICK_FROM_FILE);
                    dialog.cancel();
                }
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Starts the system camera and has it write straight into a new file. Nothing happens if no
     * app handles ACTION_IMAGE_CAPTURE. The file is passed as a content URI from the app's
     * FileProvider authority, because Android 7 and later reject plain file URIs sent to other
     * apps.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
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
            // Continue only if the File was successfully created

            Uri photoURI = FileProvider.getUriForFile(ncAttachmentActivity, "com.hc.tommyshage.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
        }
    }

    /**
     * Only RESULT_OK results are handled. Each branch adds the new path to
     * EditSelectedNCUploadImages in edit mode, or to SelectedNCUploadImages otherwise. The tail
     * then either uploads (edit mode) or redraws the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            // When Image is selected from Cutom Gallery
            if (requestCode == CustomGallerySelectId) {
                String ImageArray = data.getStringExtra(CustomGalleryIntentKey);
                // Results from EditImageActivity carry position and from, as the adapter sent
                // them. A plain gallery pick has no position, so the field keeps its previous
                // value.
                if (data.getExtras().containsKey("position")) {
                    position = Integer.parseInt(data.getStringExtra("position"));
                    fromEditImage = data.getStringExtra("fromEditImage");
                    fromLocalOrLive = data.getStringExtra("from");
                } else {
                    fromEditImage = data.getStringExtra("fromEditImage");
                }
                // Turns "[/p/a.jpg, /p/b.jpg]" into "/p/a.jpg, /p/b.jpg" and then into two paths;
                // a path that itself contains ", " would come out as two entries.
                selectedImages = Arrays.asList(ImageArray.substring(1, ImageArray.length() - 1).split(", "));
                // An empty fromEditImage appends every path. Any other value, including null when
                // the extra is absent, replaces the entry at position, and falls back to appending
                // only when the target list is empty.
                if ("".equalsIgnoreCase(fromEditImage)) {

                    for (String str : selectedImages) {
                        if (ImageUpdate) {
                            AppConstant.EditSelectedNCUploadImages.add(str);
                        } else {
                            AppConstant.SelectedNCUploadImages.add(str);
                        }
                    }

                } else {
                    for (String str : selectedImages) {
                        if (ImageUpdate) {
                            if (AppConstant.EditSelectedNCUploadImages.size() > 0)
                                AppConstant.EditSelectedNCUploadImages.set(position, str);
                            else
                                AppConstant.EditSelectedNCUploadImages.add(str);
                        } else {
                            if (AppConstant.SelectedNCUploadImages.size() > 0)
                                AppConstant.SelectedNCUploadImages.set(position, str);
                            else
                                AppConstant.SelectedNCUploadImages.add(str);
                        }
                    }
                }
            }

            // When Image is captured from Camera
            if (requestCode == PICK_FROM_CAMERA) {
                try {

                    if (resultCode == RESULT_OK) {
                        fileUri = Uri.parse(mCurrentPhotoPath);
                        // API 23 and above resolve the URI through ImagePath_MarshMallow.getPath.
                        // Below that, the path part of the file URI, such as
                        // /storage/.../Image_x_.jpg, is used directly.
                        if (android.os.Build.VERSION.SDK_INT > 22) {
                            imageFilePath = ImagePath_MarshMallow.getPath(ncAttachmentActivity, fileUri);
                        } else {
                            imageFilePath = fileUri.getPath();
                        }
                        // In edit mode the capture joins the upload queue; otherwise it joins the
                        // displayed list.
                        if (ImageUpdate) {
                            AppConstant.EditSelectedNCUploadImages.add(imageFilePath);
                        } else {
                            AppConstant.SelectedNCUploadImages.add(imageFilePath);
                        }
                    } else {
                        showSnackBar("CANECLLED");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same as the camera branch, but for video, using mCurrentVideoPath from
            // createVideoFile.
            if (requestCode == VIDEO_CAPTURE) {
                if (resultCode == RESULT_OK) {
                    fileUri = Uri.parse(mCurrentVideoPath);
                    if (android.os.Build.VERSION.SDK_INT > 22) {
                        imageFilePath = ImagePath_MarshMallow.getPath(ncAttachmentActivity, fileUri);
                    } else {
                        imageFilePath = fileUri.getPath();
                    }
                    if (ImageUpdate) {
                        AppConstant.EditSelectedNCUploadImages.add(imageFilePath);
                    } else {
                        AppConstant.SelectedNCUploadImages.add(imageFilePath);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showSnackBar("Video recording cancelled.");
                } else {
                    showSnackBar("Failed to record video");
                }

            }
            // Cleared for the call only, so that UploadNCImages uploads, and a pick after an
            // upload that failed is uploaded too.
            if (ImageUpdate) {
                ImageUpdate = false;
                UploadNCImages();
                ImageUpdate = true;
            } else {
                // Outside edit mode nothing is uploaded from this screen; displayAdapter builds a
                // fresh adapter, which reads SelectedNCUploadImages itself.
                displayAdapter(AppConstant.SelectedNCUploadImages);
            }

        }
    }


    /**
     * Creates an empty JPEG file in the public Pictures directory, named Image_, ten random
     * characters, then _. Its path is stored in mCurrentPhotoPath with a "file:" prefix for
     * onActivityResult. If creation fails, the error is only logged and the File is still
     * returned, so the camera is still pointed at it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "Image_" + SpecialCharacterRepacer.randomString(10) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        try {
            storageDir.mkdirs();
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Video counterpart of createImageFile: a Video_ name with twenty random characters and .mp4,
     * also in the Pictures directory, with the path kept in mCurrentVideoPath.
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String imageFileName = "Video_" + SpecialCharacterRepacer.randomString(20);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".mp4");
        try {
            storageDir.mkdirs();
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCurrentVideoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the system video recorder and has it write into a new file through the FileProvider.
     * The extras ask the recorder to stop after ten seconds and to finish once done; the result
     * returns under VIDEO_CAPTURE.
     */
    private void dispatchTakeVideoIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the video should go
            File photoFile = null;
            try {
                photoFile = createVideoFile();
                if (photoFile == null) {
                    return;
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                return;
            }
            // Continue only if the File was successfully created

            Uri photoURI = FileProvider.getUriForFile(ncAttachmentActivity, "com.hc.tommyshage.provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 10); // duration in seconds

            takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
            startActivityForResult(takePictureIntent, VIDEO_CAPTURE);
        }
    }

    /**
     * Rebuilds the grid's adapter. The list argument only sets the scroll target, since the
     * adapter reads AppConstant.SelectedNCUploadImages itself. ImageUpdate is copied into the
     * adapter at this moment, so later changes to it do not reach this adapter.
     */
    private void displayAdapter(List<String> array_image) {
        imageSelectionAdapter = new SelectionAdapater(ncAttachmentActivity, array_image, new CustomItemClickListener() {
            @Override
            public void onItemClick(final int index) {

                // Long-press routing. A non-empty arrAttachmentImage means the items came from the
                // server, so the delete goes to the server. An empty list with intent extras
                // deletes locally. When arrAttachmentImage is still null, as in a new
                // registration, the NullPointerException is caught and the item is removed
                // locally.
                try {
                    if (arrAttachmentImage.size() != 0) {
                        clickEditAttachment(index);
                    } else {
                        if (getIntent().getExtras() != null) {
                            deleteImageFromLocal(index);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    deleteImageFromLocal(index);
                }
            }
        }, ImageUpdate);
        recyclerView.setAdapter(imageSelectionAdapter);
        recyclerView.smoothScrollToPosition(array_image.size());
        imageSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the registration's attachments from the server. doInBackground clears the
     * EditedImage folder, posts the request and refills arrAttachmentImage. onPostExecute rebuilds
     * SelectedNCUploadImages from the filePath values in the same order, so a grid index also
     * indexes arrAttachmentImage. Every caller resets arrAttachmentImage to an empty list first,
     * so a response without NCFiles leaves the grid empty.
     */
    public class getUpdateImagesApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
            // The global list is replaced with a new object rather than cleared, so a reference
            // held elsewhere keeps the old contents.
            AppConstant.SelectedNCUploadImages = new ArrayList<>();
            for (int i = 0; i < arrAttachmentImage.size(); i++) {
                AppConstant.SelectedNCUploadImages.add(arrAttachmentImage.get(i).get(KEY_fILEPATH));
            }
            displayAdapter(AppConstant.SelectedNCUploadImages);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(ncAttachmentActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... strings) {
            File sd = Environment.getExternalStorageDirectory();
            File exportDir = new File(sd.getAbsolutePath() + "/EditedImage/");
            // The folder holds downloaded copies made for editing. It is removed only when it
            // exists and holds files, and each file is deleted before the folder, since a folder
            // can only be deleted when empty.
            if (exportDir.exists() && exportDir.isDirectory() && exportDir.listFiles().length > 0) {
                File[] files = exportDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
                exportDir.delete();
            }
            WebserviceMethod webserviceMethod = null;
            try {
                String RequestedUrl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameNC + WebserviceURL.apiMethodNameGetRegistrationDetailById;
                JSONObject json = new JSONObject();
                json.put(KEY_CLIENTID, AppConstant.ClientIdValue);
                // registerId comes from the launching intent; the template id is sent only when
                // that extra is present.
                json.put(KEY_REGISTERID, getIntent().getStringExtra("registerId"));
                json.put("cultureCode", sharedpreferences.getString(AppConstant.cultureCode, null));
                if (getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID) != null)
                    json.put(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                String JsonData = json.toString();
                webserviceMethod = new WebserviceMethod(RequestedUrl);
                String RequestNotificationLogInDataResponse = webserviceMethod.postJson(JsonData);
                jsonObj = new JSONObject(RequestNotificationLogInDataResponse);

                // get throws when NCFiles is absent, and the catch below handles that. In
                // org.json, JSONObject.NULL.equals(null) is true, so the second test rejects a
                // JSON null and the first a literal "null" string.
                if (!jsonObj.get("NCFiles").equals("null") && !jsonObj.get("NCFiles").equals(null)) {
                    // The upload queue is emptied once the server list is read, so files already
                    // sent are not posted again by the next upload.
                    AppConstant.EditSelectedNCUploadImages = new ArrayList<>();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                            // Edit mode is set again here when the activity was opened with
                            // KEY_ATTACHMENTIMAGES.
                            ImageUpdate = true;
                        }
                    }
                    JSONArray jsonArray = jsonObj.optJSONArray("NCFiles");
                    arrAttachmentImage = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            // These map keys match KEY_FILEID and KEY_fILEPATH, which
                            // clickEditAttachment and onPostExecute read back.
                            hashMap.put("fileId", obj.getString("FileId"));
                            hashMap.put("filePath", obj.getString("FilePath"));
                            arrAttachmentImage.add(hashMap);
                        }
                    }
                }
            } catch (JSONException e) {
                // On a JSON error the task still returns normally, so onPostExecute runs and
                // rebuilds the grid from whatever arrAttachmentImage holds.
                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Deletes the attachment whose id is in fileId, then reloads the list on success. The parsed
     * response is kept in jsonObjDeleteAttachment, which stays null when any step throws.
     */
    private class deleteAttachmentApi extends AsyncTask<String, Void, Void> {
        JSONObject jsonObjDeleteAttachment;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                String RequestedUrl = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiModuleNameNC + WebserviceURL.apiMethodNameDeleteNCAttchment;
                JSONObject json = new JSONObject();
                // accumulate acts like put for a key not yet present, which is the case for both
                // keys in this new object.
                json.accumulate(KEY_CLIENTID, AppConstant.ClientIdValue);
                json.accumulate(KEY_FILEId, fileId);

                String JsonData = json.toString();
                WebserviceMethod webserviceMethodLogin = new WebserviceMethod(RequestedUrl);
                String RequestNotificationLogInDataResponse = webserviceMethodLogin.postJson(JsonData);
                jsonObjDeleteAttachment = new JSONObject(RequestNotificationLogInDataResponse);

            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();

            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();

            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(ncAttachmentActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A failed request only hides the loader; no message is shown.
            if (jsonObjDeleteAttachment == null) {
                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                return;
            }
            String strMsg = jsonObjDeleteAttachment.optString("Message");
            LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();

            // Status is compared as text, so a JSON true and the string "true" both match. The
            // server's Message is shown whether or not the delete succeeded.
            if (jsonObjDeleteAttachment.optString("Status").equals("true")) {
                arrAttachmentImage = new ArrayList<HashMap<String, String>>();
                new getUpdateImagesApi().execute();
            }
            showSnackBar(strMsg);
        }
    }

    /**
     * Grid adapter over AppConstant.SelectedNCUploadImages; the list passed to the constructor is
     * not kept. One ProgressDialog is shared by all download tasks of this adapter.
     */
    public class SelectionAdapater extends RecyclerView.Adapter<SelectionAdapater.MyViewHolder> {
        private static final String TAG = "SelectionAdapater";
        private Context context;
        private CustomItemClickListener listener;
        private ProgressDialog progressDialog;
        private String downloadedVideoPath = "";
        private boolean isDownloadSucceed = false;
        boolean imageUpdate;

        public SelectionAdapater(Context context, List<String> itemList, CustomItemClickListener onItemClickListener, boolean imageUpdate) {
            this.context = context;
            this.listener = onItemClickListener;
            this.imageUpdate = imageUpdate;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_nc_attachment, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            System.gc();
            final String finalImgUrl = AppConstant.SelectedNCUploadImages.get(position).toString();

            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed.
                    listener.onItemClick(position);
                    return false;
                }
            });

            // Videos hide the edit icon and show the play overlay; images do the reverse.
            if (finalImgUrl.contains(".mp4")) {
                holder.imgEdit.setVisibility(View.INVISIBLE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.VISIBLE);

            } else {
                holder.imgEdit.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.GONE);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only videos respond to a tap. They open CreateOrPlayVideo with the current
                    // entry, which is the local copy once a remote video has been downloaded.
                    if (finalImgUrl.contains(".mp4")) {
                        Intent videoIntent = new Intent(ncAttachmentActivity, CreateOrPlayVideo.class);
                        videoIntent.putExtra("VideoPath", AppConstant.SelectedNCUploadImages.get(position).toString());
                        startActivity(videoIntent);
                    }
                }
            });

            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing needs a connection even for local files. The last "/" segment serves
                    // as the file name, so .../files/a.jpg gives a.jpg.
                    if (WebserviceMethod.isInternetOn(context)) {
                        String s1 = finalImgUrl;
                        String[] largeArray = s1.split("/");
                        // Remote images are downloaded first, and DownloadTask then opens the
                        // editor itself. The view arguments can be null because DownloadTask
                        // touches views only for .mp4 names.
                        if (finalImgUrl.contains("http")) {
                            new DownloadTask(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl), largeArray[largeArray.length - 1], position, null, null, null).execute();
                        } else {

                            // Any [ or ] characters are removed before the path is passed on. The
                            // editor's result returns under request code 2 with position and from
                            // set to "local".
                            String path = finalImgUrl.replace("[", "");
                            String DownloadedFileName = path.replace("]", "");

                            Intent intent = new Intent(context, EditImageActivity.class);
                            intent.putExtra("DownloadedFileName", DownloadedFileName);
                            intent.putExtra("FileNanme", largeArray[largeArray.length - 1]);
                            intent.putExtra("position", "" + position);
                            intent.putExtra("from", "local");
                            intent.putExtra("imageUpdate", imageUpdate);
                            ((Activity) context).startActivityForResult(intent, 2);
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
            });


            // The download address is FILE_DOWNLOAD_URL followed by the stored value with spaces
            // replaced. After a successful download the entry becomes the local copy's path, so
            // later binds take the local branch.
            if (finalImgUrl.contains("http")) {
                if (finalImgUrl.contains(".mp4")) {

                    if (WebserviceMethod.isInternetOn(context)) {
                        String s1 = finalImgUrl;
                        String[] largeArray;
                        String RegisterNCWebServiceURLNew = WebserviceURL.FILE_DOWNLOAD_URL;
                        largeArray = s1.split("/");
                        String fileName = RegisterNCWebServiceURLNew + SpecialCharacterRepacer.replaceAllSpace(finalImgUrl);
                        new DownloadTask(fileName, largeArray[largeArray.length - 1], position, holder.imageView, holder.progressBar, holder.play).execute();
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                } else {
                    // Remote images skip Glide's disk and memory caches, so each bind fetches the
                    // URL again. Both listeners only hide the spinner and return false, which lets
                    // Glide set the image or its error state as usual.
                    GlideApp.with(ncAttachmentActivity)
                            .load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("TAG", "Error loading image", e);
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(holder.imageView);
                }
            } else {
                // Glide decodes a frame of the local video for the tile, using the launcher icon
                // as placeholder and error image.
                if (finalImgUrl.contains(".mp4")) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher);
                    requestOptions.error(R.drawable.ic_launcher);

                    Glide.with(ncAttachmentActivity)
                            .load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))
                            .apply(requestOptions)
                            .thumbnail(Glide.with(ncAttachmentActivity).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl)))
                            .into(holder.imageView);
                    holder.play.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    // Any [ or ] characters are removed from the path before it is loaded as a
                    // File.
                    String path = finalImgUrl.replace("[", "");
                    path = path.replace("]", "");
                    File finalFile = new File(path);

                    GlideApp.with(ncAttachmentActivity)
                            .load(finalFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Log.e("TAG", "Error loading image", e);
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(holder.imageView);
                }
            }

        }

        @Override
        public int getItemCount() {
            // The count comes from the global list, so any change to that list made outside the
            // adapter must be followed by a notify or a new adapter.
            return AppConstant.SelectedNCUploadImages.size();
        }

        /**
         * Holds the tile's views: thumbnail, spinner, edit icon, video view and play overlay.
         */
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
         * Downloads one remote file into the EditedImage folder. For a video, it then swaps the
         * list entry at filePosition to the local path and draws a thumbnail into the given views.
         * For an image, it opens EditImageActivity on the downloaded copy.
         */
        public class DownloadTask extends AsyncTask<Void, Void, Void> {
            String string, fileName;
            int filePosition;
            ImageView imageView;
            ProgressBar progressBar;
            ImageView playIcon;

            public DownloadTask(String string, String fileName, int filePosition, ImageView imageView, ProgressBar progressBar, ImageView playIcon) {
                this.string = string;
                this.fileName = fileName;
                this.filePosition = filePosition;
                this.imageView = imageView;
                this.progressBar = progressBar;
                this.playIcon = playIcon;
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                try {
                    File sd = Environment.getExternalStorageDirectory();
                    File exportDir = new File(sd.getAbsolutePath() + "/EditedImage/");
                    // Old copies are deleted unless their path is still a list entry.
                    // exportDir.delete fails on a folder that still holds a kept file, so kept
                    // files survive; mkdirs recreates the folder when it was emptied.
                    if (exportDir.exists() && exportDir.isDirectory() && exportDir.listFiles().length > 0) {
                        File[] files = exportDir.listFiles();
                        for (File file : files) {
                            if (!AppConstant.SelectedNCUploadImages.contains(file.toString())) {
                                file.delete();
                            }
                        }
                        exportDir.delete();
                        exportDir.mkdirs();
                    }

                    // MalformedURLException is an IOException, so a bad address ends up in the
                    // catch below.
                    URL url = new URL(SpecialCharacterRepacer.replaceAllSpecialCharacters(string));
                    File file;

                    // The target file always sits in EditedImage under the name taken from the
                    // URL's last segment, so a second download with the same name overwrites the
                    // first.
                    File exportDir1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EditedImage/");
                    if (exportDir1.exists()) {
                        file = new File(Environment.getExternalStorageDirectory() + "/EditedImage/", fileName);
                    } else {
                        exportDir1.mkdir();
                        file = new File(Environment.getExternalStorageDirectory() + "/EditedImage/", fileName);
                    }
                    downloadedVideoPath = file.toString();
                    long startTime = System.currentTimeMillis();
                    URLConnection ucon = url.openConnection();
                    String contentType = url.openConnection().getContentType();
                    // Five-second read timeout and thirty-second connect timeout; the body is
                    // copied in 5 KB chunks until read returns -1.
                    ucon.setReadTimeout(5000);
                    ucon.setConnectTimeout(30000);
                    InputStream is = ucon.getInputStream();
                    BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(file);
                        byte[] buff = new byte[5 * 1024];
                        int len;
                        while ((len = inStream.read(buff)) != -1) {
                            outStream.write(buff, 0, len);
                        }
                        outStream.flush();
                    } finally {
                        // The nested finally blocks close the input stream even when closing the
                        // output stream throws.
                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        } finally {
                            inStream.close();
                        }
                    }
                    Log.i(TAG, "download completed in " + (System.currentTimeMillis() - startTime) / 1000 + " sec");
                    progressDialog.dismiss();
                    isDownloadSucceed = true;

                    if (fileName.contains(".mp4")) {
                        // Replacing the entry makes later binds use the local file, so the video
                        // is not downloaded again.
                        AppConstant.SelectedNCUploadImages.set(filePosition, downloadedVideoPath);
                        for (String str : AppConstant.SelectedNCUploadImages) {
                        }
                    } else {
                        // The editor is launched under request code 2 with from set to "live".
                        // onActivityResult later reads position and from to replace entry
                        // filePosition, and UploadNCImages uses them to send that attachment's
                        // server id as ParentFileId.
                        Intent intent = new Intent(ncAttachmentActivity, EditImageActivity.class);
                        intent.putExtra("DownloadedFileName", file.toString());
                        intent.putExtra("FileNanme", fileName);
                        intent.putExtra("position", "" + filePosition);
                        intent.putExtra("from", "live");
                        ((Activity) context).startActivityForResult(intent, PICK_FROM_FILE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // doInBackground runs off the main thread, so the snackbar is posted to the
                    // main looper.
                    new Handler(context.getMainLooper()).post(new Runnable() {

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
                // A dialog left by an earlier task is dismissed before a new, non-cancelable one
                // is shown, so at most one is open.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(ncAttachmentActivity, R.style.MyTheme);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // Views are used only for videos, the one case where the caller passes them. The
                // thumbnail is loaded from the list entry: the local copy after a successful
                // download, the original URL after a failure.
                if (fileName.contains(".mp4")) {
                    playIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher);
                    requestOptions.error(R.drawable.ic_launcher);

                    Glide.with(ncAttachmentActivity)
                            .load(SpecialCharacterRepacer.replaceAllSpace(AppConstant.SelectedNCUploadImages.get(filePosition)))
                            .apply(requestOptions)
                            .thumbnail(Glide.with(ncAttachmentActivity).load(AppConstant.SelectedNCUploadImages.get(filePosition)))
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Shows the loader first. When online and not in edit mode, it posts every path in
     * EditSelectedNCUploadImages in one multipart request as ClientDocs[0], ClientDocs[1] and so
     * on, and reloads the list on success. In edit mode it only resets arrAttachmentImage and
     * reloads. When offline it hides the loader and reports no connection.
     */
    private void UploadNCImages() {
        LoadingUtils.getInstance(ncAttachmentActivity).showLoading();
        if (WebserviceMethod.isInternetOn(ncAttachmentActivity)) {
            if (!ImageUpdate) {
                ArrayList<Part> parts = new ArrayList<>();
                for (int i = 0; i < AppConstant.EditSelectedNCUploadImages.size(); i++) {
                    parts.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.EditSelectedNCUploadImages.get(i))));
                }
                // An edited server image replaces its original. For example, editing grid item 2
                // that came from the server sends the fileId of arrAttachmentImage item 2 as
                // ParentFileId; every other upload sends "0".
                if ("true".equalsIgnoreCase(fromEditImage) && "live".equalsIgnoreCase(fromLocalOrLive)) {
                    fileId = arrAttachmentImage.get(position).get(KEY_FILEID);
                    // Used once: a later photo or video replaces nothing.
                    fromEditImage = "";
                } else {
                    fileId = "0";
                }
                // NCRegisterId comes from the registerId intent extra, and CLRegisterId is fixed
                // at "0"; the file parts follow the text fields.
                Ion.with(ncAttachmentActivity)
                        .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter(KEY_CLIENTID, AppConstant.ClientIdValue)
                        .setMultipartParameter("NCRegisterId", getIntent().getStringExtra("registerId"))
                        .setMultipartParameter("CLRegisterId", "0")
                        .setMultipartParameter("ParentFileId", fileId)
                        .addMultipartParts(parts)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // A transport error or a missing body is reported as no
                                // connection.
                                if (e != null || result == null) {
                                    LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                                    return;
                                }
                                try {
                                    JSONObject imgItemObject = new JSONObject(result.toString());
                                    if ("true".equalsIgnoreCase(imgItemObject.optString("Status"))) {
                                        arrAttachmentImage = new ArrayList<>();
                                        File sd = Environment.getExternalStorageDirectory();
                                        File exportDir = new File(sd.getAbsolutePath() + "/EditedImage/");
                                        // After a good upload the downloaded copies are deleted
                                        // and the folder is recreated empty, before the list is
                                        // reloaded.
                                        if (exportDir.exists() && exportDir.isDirectory() && exportDir.listFiles().length > 0) {
                                            File[] files = exportDir.listFiles();
                                            for (File file : files) {
                                                file.delete();
                                            }
                                            exportDir.delete();
                                            exportDir.mkdirs();
                                        }
                                        LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                                        // getUpdateImagesApi also empties
                                        // EditSelectedNCUploadImages once the server returns a
                                        // file list.
                                        new getUpdateImagesApi().execute();
                                    } else {
                                        LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                                        showSnackBar(imgItemObject.optString("Message"));
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                                    // A body that is not valid JSON is reported as data not saved,
                                    // and the queue is left as it was.
                                    showSnackBar(getResources().getString(R.string.Data_Not_Saved));
                                }
                            }
                        });
            } else {
                arrAttachmentImage = new ArrayList<>();
                new getUpdateImagesApi().execute();
            }
        } else {
            LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * Required by the interface; this screen sets its listeners in handleToolbar and
     * displayAdapter instead.
     */
    @Override
    public void attachEventListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Deletes the same scratch photo as the toolbar back action.
        File f = new File(Environment.getExternalStorageDirectory() + "/THA/photo.png");
        try {
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * FEATURE_CAMERA_ANY is true for a device with any camera, front or back.
     */
    private boolean hasCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uploads every path in AppConstant.SelectedVideo as ClientDocs[i] parts to IMAGE_UPLOAD_URL
     * with IsAttachment set to "true". Each filename returned in lstAPIMedia is then passed to
     * displayOutMessage.
     */
    private void UploadVideo() {
        LoadingUtils.getInstance(ncAttachmentActivity).showLoading();
        if (AppConstant.SelectedVideo.size() > 0) {
            ArrayList<Part> ff = new ArrayList<>();
            for (int i = 0; i < AppConstant.SelectedVideo.size(); i++) {
                ff.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedVideo.get(i))));
            }

            if (WebserviceMethod.isInternetOn(ncAttachmentActivity)) {
                Ion.with(ncAttachmentActivity)
                        .load("POST", WebserviceURL.IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter("IsAttachment", "true")
                        .addMultipartParts(ff)
                        .asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A transport error, a missing body or an unparsable reply only hides the
                        // loader; no message is shown.
                        if (e != null || result == null) {
                            LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                            return;
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("lstAPIMedia");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                displayOutMessage(object.optString("filename"), true);
                                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                            }
                        }
                    }
                });
            } else {
                LoadingUtils.getInstance(ncAttachmentActivity).hideLoading();
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }

        }
    }
}

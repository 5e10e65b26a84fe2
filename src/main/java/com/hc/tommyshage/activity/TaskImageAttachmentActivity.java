/*
 * Shows a three-column grid of the photo and video attachments of a task or of an NC registration.
 * It lets the user add files from the camera or a gallery picker, send new or edited files to the
 * server, and delete files there or locally. The grid and the pending uploads live in the static
 * lists AppConstant.SelectedNCUploadImages and AppConstant.EditSelectedNCUploadImages, which
 * onActivityResult, the adapter, the upload callbacks and getUpdateImagesApi all read and replace.
 * ImageUpdate marks the edit flow: there each accepted pick goes through UploadTaskImages, and a
 * successful POST runs getUpdateImagesApi to reload the server list and rebuild the grid;
 * otherwise picks only change the local list.
 */
package com.hc.tommyshage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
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

public class TaskImageAttachmentActivity extends SuperAppcompatActivity implements IActivity {
    private static final String TAG = "TaskImageAttachmentActi";
    /**
     * Extra read in onActivityResult for request code 2, holding the picked paths as one
     * bracketed, comma-separated string that is split back into a list there.
     */
    public static final String CustomGalleryIntentKey = "ImageArray";
    /**
     * Request code for CustomGalleryActivity. It has the same value as PICK_FROM_FILE and as the
     * code the adapter uses to start EditImageActivity, so all three results take the
     * PICK_FROM_FILE branch of onActivityResult.
     */
    public static final int CustomGallerySelectId = 2;
    /**
     * Self-reference used as the Context in the anonymous listeners, callbacks and inner tasks
     * below.
     */
    private TaskImageAttachmentActivity taskImageAttachmentActivity;

    private ArrayList<String> arrRandomName;
    private ArrayList<Bitmap> array_image;
    /**
     * Server attachments of the current task or registration, each a map holding a file id and a
     * file path. It comes from the launching intent and is rebuilt by getUpdateImagesApi. Whether
     * it is non-empty decides if a long-press deletes on the server, and right after a refresh its
     * indexes match the grid positions.
     */
    private ArrayList<HashMap<String, String>> arrAttachmentImage;

    private Toolbar mToolbar;
    private RecyclerView recyclerView;
    private SelectionAdapater imageSelectionAdapter;

    /**
     * Paths from the last picker result. It is passed to the adapter and used as the scroll target
     * in displayAdapter.
     */
    private List<String> selectedImages = new ArrayList<>();
    /**
     * PICK_FROM_CAMERA and PICK_FROM_FILE are the request codes that onActivityResult branches on.
     */
    private int PICK_FROM_CAMERA = 1;
    private int PICK_FROM_FILE = 2;
    private int VIDEO_CAPTURE = 101;
    private JSONObject jsonObj;
    /**
     * File id of the chosen server attachment, set by clickEditAttachment or UploadTaskImages.
     * deleteAttachmentApi reads it, and the upload sends it as ParentFileId, where "0" means a new
     * file rather than a replacement.
     */
    private String fileId;
    /**
     * True in the edit flow, that is, when the screen was opened with KEY_ATTACHMENTIMAGES. It is
     * kept in the saved state, so a recreated activity still sends camera and gallery results to
     * the server.
     */
    private boolean ImageUpdate = false;
    private Uri fileUri = null;
    private String imageFilePath = "";
    /**
     * Both values come from the editor's result. UploadTaskImages replaces a server file only when
     * they are "true" and "live".
     */
    private String fromEditImage = "";
    private String fromLocalOrLive = "";
    /**
     * Grid slot that an edit result replaces, parsed from the result's "position" extra.
     */
    int position;
    /**
     * 1 selects the NC registration endpoints and map keys, 0 the task ones, in the upload,
     * refresh and delete calls.
     */
    private int isFromNC=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCurrentPhotoPath must survive recreation because the activity can be destroyed while
        // the camera app runs, and the result handler parses it to find the photo.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            ImageUpdate = savedInstanceState.getBoolean("ImageUpdate");
        }
        setContentView(R.layout.a_common_attachment);
        taskImageAttachmentActivity = this;
        // setupControlReferences finds mToolbar, which handleToolbar wraps, so it has to run
        // first.
        setupControlReferences();
        attachEventListeners();
        handleToolbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putBoolean("ImageUpdate", ImageUpdate);
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView_attachment);
        // Three tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(taskImageAttachmentActivity, 3));
        array_image = new ArrayList<>();
        arrRandomName = new ArrayList<>();

        // A non-empty static list means paths are already held, so they are shown as they are and
        // nothing is fetched. Otherwise an attachment list from the caller switches on the edit
        // flow. For a non-empty list the files are then reloaded from the server: UploadTaskImages
        // with ImageUpdate true sends nothing and only runs getUpdateImagesApi.
        if (AppConstant.SelectedNCUploadImages.size() > 0) {
            displayAdapter(AppConstant.SelectedNCUploadImages);
        } else {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                    arrAttachmentImage = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(AppConstant.KEY_ATTACHMENTIMAGES);
                    ImageUpdate = true;
                    if (arrAttachmentImage.size() != 0) {
                        UploadTaskImages();
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call and sets it on the grid. The adapter counts and binds
     * AppConstant.SelectedNCUploadImages, not the list passed in, so callers fill that static list
     * first. The listener supplied here is fired on a long-press and chooses the delete path.
     */
    private void displayAdapter(List<String> resultTask) {
        imageSelectionAdapter = new SelectionAdapater(taskImageAttachmentActivity, selectedImages, new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Loaded server attachments mean the tile is a server file, which is deleted
                    // through clickEditAttachment. When arrAttachmentImage was never assigned, as
                    // on a screen opened without an attachment list, size() throws and the catch
                    // deletes the tile locally instead.
                    if (arrAttachmentImage.size() != 0) {
                        clickEditAttachment(position);
                    } else {
                        if (getIntent().getExtras() != null) {
                            deleteImageFromLocal(position);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    deleteImageFromLocal(position);
                }

            }
        }, ImageUpdate);
        recyclerView.setAdapter(imageSelectionAdapter);
        recyclerView.smoothScrollToPosition(selectedImages.size());
        imageSelectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the temporary file THA/photo.png in external storage on leaving. A missing file
        // only makes delete return false, which is ignored.
        File file2 = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
        try {
            boolean deleted = file2.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachEventListeners() {

    }

    private void handleToolbar() {
        // The toolbar gets a back icon on the left and the add and save icons on the right. Only
        // the left-one, right-two and right-three callbacks act.
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_add_circle_profile, R.drawable.ic_save, 2, false);
        customToolbar.setTitle(getResources().getString(R.string.attchement));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // Back in the toolbar deletes THA/photo.png like onBackPressed and then finishes
                // without setting a result, so the caller gets RESULT_CANCELED.
                File file2 = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
                try {
                    boolean deleted = file2.delete();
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
                // The add icon opens the camera-or-gallery chooser.
                startCameraActivity();
            }

            @Override
            public void onRightThreeClick() {
                File file2 = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
                try {
                    boolean deleted = file2.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The "isFromNC" preference must equal "yes" for the NC return path. Its fallback
                // "true" never does, so a missing preference takes the task path. The flag is set
                // back to "no", so the next save defaults to the task path. Neither result intent
                // carries paths; the attachments stay in the static lists.
                if(sharedpreferences.getString("isFromNC", String.valueOf(true)).equals("yes")){
                    Intent intent = new Intent(taskImageAttachmentActivity, NCRegistrationScreenActivity.class);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("isFromNC", "no");
                    editor.commit();
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Intent intent = new Intent(taskImageAttachmentActivity, AddNewTaskActivity.class);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private void startCameraActivity() {
        // Item 0 is the camera and item 1 the custom gallery, and the tapped index drives the
        // branch below.
        String from[] = {getResources().getString(R.string.camera), getResources().getString(R.string.from_gallery)};
        ArrayAdapter<String> adapter_sub = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, from);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setAdapter(adapter_sub, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        // Camera failures are only logged, and the dialog closes either way.
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    Intent intent = new Intent(taskImageAttachmentActivity, CustomGalleryActivity.class);
                    // Because CustomGallerySelectId equals PICK_FROM_FILE, the gallery result is
                    // handled in that branch of onActivityResult.
                    startActivityForResult(intent, CustomGallerySelectId);
                    dialog.cancel();
                }

            }
        });
        builder.create().show();
    }

    private String mCurrentPhotoPath, mCurrentVideoPath;

    /**
     * Starts the camera with an output URI from the app's FileProvider. The camera writes straight
     * to that file, and onActivityResult finds it through mCurrentPhotoPath rather than in the
     * returned intent.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // createImageFile runs again here, creating a second empty file. mCurrentPhotoPath
                // ends up pointing at this second one, which is the file whose URI the camera
                // gets.
                Uri photoURI = FileProvider.getUriForFile(taskImageAttachmentActivity,
                        "com.hc.tommyshage.provider",
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        }
    }

    /**
     * Creates an empty JPEG in the public Pictures directory, named "Image_", then ten random
     * characters, then "_.jpg". It records the path with a "file:" prefix so that onActivityResult
     * can parse it as a URI. Failures of mkdirs or createNewFile are only logged, and the File is
     * still returned.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String randomName = SpecialCharacterRepacer.randomString(10);
        String imageFileName = "Image_" + randomName + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        // Save a file: path for reading the camera result
        try {
            storageDir.mkdirs();
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped before any branch, so a cancelled picker or
        // camera leaves the lists untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_FROM_FILE) {
            // Request code 2 serves both the custom gallery and EditImageActivity. An editor
            // result is told apart by its "position" extra, which names the slot to replace, and
            // its "from" value marks the file as local or live.
            String ImageArray = data.getStringExtra(CustomGalleryIntentKey);
            if (data.getExtras().containsKey("position")) {
                position = Integer.parseInt(data.getStringExtra("position"));
                fromEditImage = data.getStringExtra("fromEditImage");
                fromLocalOrLive = data.getStringExtra("from");
            } else {
                fromEditImage = data.getStringExtra("fromEditImage");
            }
            // Strips the outer brackets and splits on ", ". For example, "[/a.jpg, /b.jpg]" gives
            // "/a.jpg" and "/b.jpg", while "[]" gives a single empty string.
            String str = ImageArray.substring(1, ImageArray.length() - 1);
            selectedImages = Arrays.asList(str.split(", "));
            // An empty fromEditImage means a plain pick, which is appended to the edit list in the
            // edit flow or to the grid list otherwise. Any other value, including a missing extra
            // (null fails this comparison), replaces the entry at position. With several paths
            // each one writes the same slot, so the last stays, and an empty list gets the path
            // appended.
            if ("".equalsIgnoreCase(fromEditImage)) {
                for (String image : selectedImages) {
                    if (ImageUpdate) {
                        AppConstant.EditSelectedNCUploadImages.add(image);
                    } else {
                        AppConstant.SelectedNCUploadImages.add(image);
                    }
                }
            } else {
                for (String image : selectedImages) {
                    if (ImageUpdate) {
                        if (AppConstant.EditSelectedNCUploadImages.size() > 0) {
                            AppConstant.EditSelectedNCUploadImages.set(position, image);
                        } else {
                            AppConstant.EditSelectedNCUploadImages.add(image);
                        }
                    } else {
                        if (AppConstant.SelectedNCUploadImages.size() > 0) {
                            AppConstant.SelectedNCUploadImages.set(position, image);
                        } else {
                            AppConstant.SelectedNCUploadImages.add(image);
                        }
                    }
                }
            }
        }
        if (requestCode == PICK_FROM_CAMERA) {
            try {
                if (resultCode == RESULT_OK) {
                    // mCurrentPhotoPath holds "file:" plus an absolute path. From API level 23 the
                    // path is resolved through ImagePath_MarshMallow; below that the URI's path is
                    // used directly.
                    fileUri = Uri.parse(mCurrentPhotoPath);
                    if (Build.VERSION.SDK_INT > 22) {
                        imageFilePath = ImagePath_MarshMallow.getPath(taskImageAttachmentActivity, fileUri);
                    } else {
                        imageFilePath = fileUri.getPath();
                    }
                    if (ImageUpdate) {
                        AppConstant.EditSelectedNCUploadImages.add(imageFilePath);
                    } else {
                        AppConstant.SelectedNCUploadImages.add(imageFilePath);
                    }
                } else {
                    Toast.makeText(taskImageAttachmentActivity, "CANECLED", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the edit flow reaches this with ImageUpdate set. The flag is cleared for the call
        // because UploadTaskImages uploads only when it is false. It is set again at once, so a
        // pick after an upload that failed is uploaded too.
        if (ImageUpdate) {
            ImageUpdate = false;
            UploadTaskImages();
            ImageUpdate = true;
        } else {
            displayAdapter(AppConstant.SelectedNCUploadImages);
        }
    }

    /**
     * Uploads pending files when ImageUpdate is false; otherwise it only reloads. Both routes end
     * in getUpdateImagesApi, which rebuilds the grid. The loader is shown first, and each failure
     * branch, including a missing connection, hides it again.
     */
    private void UploadTaskImages() {
        LoadingUtils.getInstance(taskImageAttachmentActivity).showLoading();
        if (WebserviceMethod.isInternetOn(taskImageAttachmentActivity)) {
            // An editor result for a server file ("true" and "live") turns the upload into a
            // replacement, with ParentFileId taken from arrAttachmentImage at position. Every
            // other case sends "0".
            if ("true".equalsIgnoreCase(fromEditImage) && "live".equalsIgnoreCase(fromLocalOrLive)) {
                HashMap<String, String> attachmentImage = arrAttachmentImage.get(position);
                if(isFromNC==1)
                {
                    fileId = attachmentImage.get(AppConstant.KEY_fILEID);
                }else{
                    fileId = attachmentImage.get(NCAttachmentActivity.KEY_FILEID);
                }
                // Used once: a later photo or video replaces nothing.
                fromEditImage = "";
            } else {
                fileId = "0";
            }
            // Parts are numbered from zero: two pending files go as ClientDocs[0] and
            // ClientDocs[1]. EditSelectedNCUploadImages holds every path picked since
            // getUpdateImagesApi last reset it.
            if (!ImageUpdate) {
                if(isFromNC==1){
                    List<Part> imagesParts = new ArrayList<>();
                    for (int count = 0; count < AppConstant.EditSelectedNCUploadImages.size(); count++) {
                        Part filePart = new FilePart("ClientDocs[" + count + "]", new File(AppConstant.EditSelectedNCUploadImages.get(count)));
                        imagesParts.add(filePart);
                    }
                    // The NC upload is keyed by the "registerId" intent extra and sends
                    // CLRegisterId as "0".
                    Ion.with(taskImageAttachmentActivity)
                            .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                            .setMultipartContentType("multipart/form-data")
                            .setMultipartParameter(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue)
                            .setMultipartParameter("NCRegisterId", getIntent().getStringExtra("registerId"))
                            .setMultipartParameter("CLRegisterId", "0")
                            .setMultipartParameter("ParentFileId", fileId)
                            .addMultipartParts(imagesParts)
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    JSONObject jsonObject = null;
                                    try {
                                        // A transport error or an empty body only hides the
                                        // loader. The pending list stays filled, so the next pick
                                        // sends these files again with it.
                                        if (e != null || result == null) {
                                            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                            return;
                                        }
                                        jsonObject = new JSONObject(result.toString());
                                        // On a "true" Status the EditedImage download folder is
                                        // emptied and recreated, and the server list is then
                                        // reloaded. Any other Status leaves the lists as they were
                                        // and only hides the loader.
                                        if ("true".equalsIgnoreCase(jsonObject.optString("Status"))) {
                                            arrAttachmentImage = new ArrayList<>();
                                            File internalAppDir = Environment.getExternalStorageDirectory();
                                            File fromPath = new File(internalAppDir.getAbsolutePath() + "/EditedImage/");
                                            if (fromPath.exists() && fromPath.isDirectory() && fromPath.listFiles().length > 0) {
                                                File[] allFiles = fromPath.listFiles();
                                                for (File f : allFiles) {
                                                    f.delete();
                                                }
                                                fromPath.delete();
                                                fromPath.mkdirs();
                                            }
                                            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                            new getUpdateImagesApi().execute();
                                        } else {
                                            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                    }
                                }
                            });
                }else{
                    List<Part> imagesParts = new ArrayList<>();
                    for (int count = 0; count < AppConstant.EditSelectedNCUploadImages.size(); count++) {
                        Part filePart = new FilePart("ClientDocs[" + count + "]", new File(AppConstant.EditSelectedNCUploadImages.get(count)));
                        imagesParts.add(filePart);
                    }
                    // The task upload carries the user id from preferences and the master task id
                    // from the intent in place of the registration id, and its result is handled
                    // like the NC branch above.
                    String mastertaskId = getIntent().getStringExtra(AppConstant.KEY_MASTERTASKID);
                    Ion.with(taskImageAttachmentActivity)
                            .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                            .setMultipartContentType("multipart/form-data")
                            .setMultipartParameter(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue)
                            .setMultipartParameter(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null))
                            .setMultipartParameter(AppConstant.KEY_MASTERTASKID, mastertaskId)
                            .setMultipartParameter("ParentFileId", fileId)
                            .addMultipartParts(imagesParts)
                            .asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    JSONObject jsonObject = null;
                                    try {
                                        if (e != null || result == null) {
                                            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                            return;
                                        }
                                        jsonObject = new JSONObject(result.toString());
                                        if ("true".equalsIgnoreCase(jsonObject.optString("Status"))) {
                                            arrAttachmentImage = new ArrayList<>();
                                            File internalAppDir = Environment.getExternalStorageDirectory();
                                            File fromPath = new File(internalAppDir.getAbsolutePath() + "/EditedImage/");
                                            if (fromPath.exists() && fromPath.isDirectory() && fromPath.listFiles().length > 0) {
                                                File[] allFiles = fromPath.listFiles();
                                                for (File f : allFiles) {
                                                    f.delete();
                                                }
                                                fromPath.delete();
                                                fromPath.mkdirs();
                                            }
                                            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                            new getUpdateImagesApi().execute();
                                        } else {
                                            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                                    }
                                }
                            });
                }

            } else {
                // Reached from setupControlReferences and from the edit flow's toggle when
                // ImageUpdate is still true: nothing is sent, and only the server list is
                // reloaded.
                arrAttachmentImage = new ArrayList<>();
                new getUpdateImagesApi().execute();
            }
        } else {
            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }

    }

    /**
     * Reloads the attachment list from the server. The background step deletes the EditedImage
     * folder, posts the client and task or registration ids, and fills arrAttachmentImage with id
     * and path maps. onPostExecute then copies the paths into the grid list and rebuilds the
     * adapter on the UI thread.
     */
    public class getUpdateImagesApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskImageAttachmentActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            //delete downloaded images
            File internalAppDir = Environment.getExternalStorageDirectory();
            // Downloaded copies made for editing are dropped on every reload. File.delete removes
            // the folder itself only once it is empty, which the loop arranges first.
            File fromPath = new File(internalAppDir.getAbsolutePath() + "/EditedImage/");
            if (fromPath.exists() && fromPath.isDirectory() && fromPath.listFiles().length > 0) {
                File[] allFiles = fromPath.listFiles();
                for (File f : allFiles) {
                    f.delete();
                }
                fromPath.delete();
            }

            try {
                if(isFromNC==1){
                    String apiMethodName = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName +
                            WebserviceURL.apiMethodNameGetRegistrationDetailById;
                    JSONObject j = new JSONObject();
                    j.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                    // The NC request carries only the client id and the "registerId" intent extra.
                    j.put(NCAttachmentActivity.KEY_REGISTERID, getIntent().getStringExtra("registerId"));
                    String jsonRequest = j.toString();
                    String response = new WebserviceMethod(apiMethodName).postJson(jsonRequest);
                    jsonObj = new JSONObject(response);
                    // A missing NCFiles key makes get throw a JSONException, caught below, which
                    // leaves the lists as they were. With an NCFiles array, both static lists are
                    // reset and arrAttachmentImage is rebuilt from it.
                    if(!jsonObj.get("NCFiles").toString().equals("null")||jsonObj.get("NCFiles").equals(null)){
                        int ii = 0;
                        AppConstant.SelectedNCUploadImages = new ArrayList<>();
                        AppConstant.EditSelectedNCUploadImages = new ArrayList<>();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                                ImageUpdate = true;
                            }
                        }
                        JSONArray jsonArrayAttachmentImage = jsonObj.optJSONArray("NCFiles");
                        arrAttachmentImage = new ArrayList<>();
                        if (jsonArrayAttachmentImage != null && jsonArrayAttachmentImage.length() > 0) {
                            for (ii = 0; ii < jsonArrayAttachmentImage.length(); ii++) {
                                JSONObject object = jsonArrayAttachmentImage.optJSONObject(ii);
                                HashMap<String, String> map = new HashMap<>();
                                // The NC map stores the id under AppConstant.KEY_fILEID, which
                                // clickEditAttachment and UploadTaskImages read when isFromNC is
                                // 1. The task branch stores it under
                                // NCAttachmentActivity.KEY_FILEID, matching their other branch.
                                // Changing a key means changing its readers too.
                                map.put(AppConstant.KEY_fILEID, object.optString(NCAttachmentActivity.KEY_FILEID));
                                map.put(NCAttachmentActivity.KEY_fILEPATH, object.optString(NCRegistrationScreenActivity.KEY_FILEPATH));
                                arrAttachmentImage.add(map);
                            }
                        }
                    }

                }else {
                    String apiMethodName = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameTaskEdit;
                    JSONObject j = new JSONObject();
                    j.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                    j.accumulate(AppConstant.KEY_MASTERTASKID, getIntent().getStringExtra(AppConstant.KEY_MASTERTASKID));
                    j.accumulate(AppConstant.KEY_TASKID, getIntent().getStringExtra(AppConstant.KEY_TASKID));

                    String jsonRequest = j.toString();
                    String response = new WebserviceMethod(apiMethodName).postJson(jsonRequest);
                    jsonObj = new JSONObject(response);
                    JSONArray jsonArrayAttachmentImage = jsonObj.optJSONArray("TaskFiles");
                    // The edit list is reset here; the shown list is rebuilt in onPostExecute, on the UI
                    // thread, as the adapter counts it, so only the server's current files remain.
                    AppConstant.EditSelectedNCUploadImages = new ArrayList<>();
                    // As in the NC branch, ImageUpdate is set again when the screen was opened with
                    // attachments, so the next pick is uploaded too.
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                        ImageUpdate = true;
                    }
                    arrAttachmentImage = new ArrayList<>();
                    if (jsonArrayAttachmentImage != null && jsonArrayAttachmentImage.length() > 0) {
                        for (int i = 0; i < jsonArrayAttachmentImage.length(); i++) {
                            // jsonObj is reused for each file object, so after the loop it holds
                            // the last file rather than the whole response.
                            jsonObj = jsonArrayAttachmentImage.optJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put(NCAttachmentActivity.KEY_FILEID, jsonObj.optString("FileId"));
                            map.put(NCAttachmentActivity.KEY_fILEPATH, jsonObj.optString(NCRegistrationScreenActivity.KEY_FILEPATH));
                            arrAttachmentImage.add(map);
                        }
                    }
                }
                LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();

            } catch (JSONException e) {
                // A JSON error is only logged. onPostExecute still runs and shows whatever
                // arrAttachmentImage holds at that point.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
            // The grid list is rebuilt in server order, so grid positions equal arrAttachmentImage
            // indexes, which clickEditAttachment and UploadTaskImages rely on.
            AppConstant.SelectedNCUploadImages = new ArrayList<>();
            // now get all image by loop.
            for (int i = 0; i < arrAttachmentImage.size(); i++) {
                //get url string.
                AppConstant.SelectedNCUploadImages.add(arrAttachmentImage.get(i).get(NCAttachmentActivity.KEY_fILEPATH));
            }
            displayAdapter(AppConstant.SelectedNCUploadImages);
        }
    }

    /**
     * Records the file id of the long-pressed server attachment and asks for confirmation. Only OK
     * starts deleteAttachmentApi, which reads that fileId. The dialog reuses the forgot-password
     * layout, with its send button as OK.
     */
    public void clickEditAttachment(int position) {
        HashMap<String, String> attachmentImage = arrAttachmentImage.get(position);
        if(isFromNC==1){
            fileId = attachmentImage.get(AppConstant.KEY_fILEID);
        }else{
            fileId = attachmentImage.get(NCAttachmentActivity.KEY_FILEID);
        }
        final Dialog deleteAttachment;
        deleteAttachment = new Dialog(taskImageAttachmentActivity);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnOk, btnCancel;
        btnOk =  deleteAttachment.findViewById(R.id.btnSend);
        btnCancel =  deleteAttachment.findViewById(R.id.btnCancel);
        TextView txtMessage =  deleteAttachment.findViewById(R.id.tvForgotUsername);
        txtMessage.setText(R.string.Do_You_Want_To_Delete_This_Image);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new deleteAttachmentApi().execute();
                deleteAttachment.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });
        deleteAttachment.show();
    }

    private JSONObject jsonObjDeleteAttachment;

    /**
     * Deletes fileId on the server. The response is clearedbefore each run, so any exception in
     * the background leaves it null and onPostExecute only hides the loader. A parsed response
     * shows its Message and, for Status "true", reloads the list.
     */
    private class deleteAttachmentApi extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            try {
                //apiModuleName/apiMethodName
                String apiMethodName = "";
                if(isFromNC==0){
                    // isFromNC 0 calls the task delete method and 1 calls the NC one; both sit
                    // under the task module path.
                    apiMethodName = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameTaskDeleteAttachment;
                }else{
                    apiMethodName = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTaskModuleName + WebserviceURL.apiMethodNameDeleteNCAttchment;
                }
                //create Json Object
                JSONObject jsonObject = new JSONObject();
                //put the parameters to pass to the service
                jsonObject.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                if(isFromNC==0){
                    // Only the task endpoint gets the user id and culture code. Both are read from
                    // preferences with null as the fallback.
                    jsonObject.accumulate(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
                    jsonObject.accumulate("cultureCode", sharedpreferences.getString(AppConstant.cultureCode, null));
                }
                jsonObject.accumulate(NCAttachmentActivity.KEY_FILEId, fileId);
                //convert jsonObject to String - SampleRequest
                String jsonRequest = jsonObject.toString();
                String response = new WebserviceMethod(apiMethodName).postJson(jsonRequest);
                //parse the response.
                jsonObjDeleteAttachment = new JSONObject(response);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            jsonObjDeleteAttachment = null;
            LoadingUtils.getInstance(taskImageAttachmentActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (jsonObjDeleteAttachment == null) {
                LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
                return;
            }
            String msg = jsonObjDeleteAttachment.optString("Message");
            LoadingUtils.getInstance(taskImageAttachmentActivity).hideLoading();
            Toast.makeText(taskImageAttachmentActivity, msg, Toast.LENGTH_SHORT).show();
            if (jsonObjDeleteAttachment.optString("Status").equals("true")) {
                arrAttachmentImage = new ArrayList<>();
                new getUpdateImagesApi().execute();
            }
        }
    }

    /**
     * Removes a tile from the static grid list after confirmation, without any server call.
     * position is the adapter position captured when the tile was bound.
     */
    private void deleteImageFromLocal(final int position) {
        final Dialog deleteAttachment = new Dialog(taskImageAttachmentActivity);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnOk, btnCancel;
        btnOk = deleteAttachment.findViewById(R.id.btnSend);
        btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView txtMessage = deleteAttachment.findViewById(R.id.tvForgotUsername);
        txtMessage.setText(R.string.Do_You_Want_To_Delete_This_Image);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstant.SelectedNCUploadImages.remove(position);
                imageSelectionAdapter.notifyDataSetChanged();
                deleteAttachment.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });
        deleteAttachment.show();
    }

    /**
     * Binds each entry of AppConstant.SelectedNCUploadImages to a tile. An entry containing "http"
     * is a server file and anything else a local path; an entry containing ".mp4" is a video.
     * Server videos are downloaded before they show, server images load through Glide from the
     * URL, and local files load from disk.
     */
    public class SelectionAdapater extends RecyclerView.Adapter<SelectionAdapater.MyViewHolder> {
        private static final String TAG = "SelectionAdapater";
        private Context context;
        private CustomItemClickListener listener;
        /**
         * One dialog is shared by all DownloadTasks of this adapter, and each new task dismisses
         * the previous one first.
         */
        private ProgressDialog progressDialog;

        /**
         * Local path of the latest download, written in DownloadTask.doInBackground.
         */
        private String downloadedVideoPath = "";
        private boolean isDownloadSucceed = false;

        boolean imageUpdate;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView, imgEdit;
            private ProgressBar progressBar;
            private VideoView videoView;
            private ImageView play;

            public MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imgAttachment);
                progressBar = view.findViewById(R.id.homeprogress);
                imgEdit = view.findViewById(R.id.img_nc_edit);
                videoView = view.findViewById(R.id.videoAttachment);
                play = view.findViewById(R.id.play);
            }
        }

        /**
         * b is the edit-flow flag, passed on to EditImageActivity as "imageUpdate" when a local
         * image is edited.
         */
        public SelectionAdapater(Context context,List<String> resultText, CustomItemClickListener listener, boolean b) {
            this.context = context;
            this.listener = listener;
            this.imageUpdate = b;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_nc_attachment, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            System.gc();
            // The static list is read at bind time. Entries may still carry "[" or "]", which the
            // local branches strip.
            final String finalImgUrl = AppConstant.SelectedNCUploadImages.get(position).toString();
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // Hands the position to the activity's delete logic and returns false, leaving
                    // the long-press unconsumed.
                    listener.onItemClick(position);
                    return false;
                }
            });
            // Video tiles hide the edit icon and show the video view and play overlay.
            if(finalImgUrl.contains(".mp4")){
                holder.imgEdit.setVisibility(View.INVISIBLE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.VISIBLE);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // Tapping a video opens CreateOrPlayVideo with the entry as it stands: a
                        // URL before the download and a local path after it.
                        if (finalImgUrl.contains(".mp4")) {
                            Intent intent = new Intent(taskImageAttachmentActivity, CreateOrPlayVideo.class);
                            intent.putExtra("VideoPath", AppConstant.SelectedNCUploadImages.get(position).toString());
                            startActivity(intent);
                        }
                    }
                }
            });

            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A server image is first downloaded by a DownloadTask without views, which
                    // then opens EditImageActivity marked "live". A local image opens the editor
                    // at once, marked "local". Both use request code 2 and send the position, so
                    // the result replaces that slot. The file name is the text after the last "/":
                    // "a/b/c.jpg" gives "c.jpg".
                    if (WebserviceMethod.isInternetOn(context)) {
                        String url = finalImgUrl;
                        String[] fileNameSeperated = url.split("/");
                        if (finalImgUrl.contains("http")) {
                            DownloadTask downloadTask = new DownloadTask(SpecialCharacterRepacer.replaceAllSpace(url), fileNameSeperated[(fileNameSeperated.length) - 1], position, null, null, null);
                            downloadTask.execute();
                        } else {
                            String FilePath = finalImgUrl.replace("[", "").replace("]", "");
                            Intent intent = new Intent(context, EditImageActivity.class);
                            intent.putExtra("DownloadedFileName", FilePath);
                            intent.putExtra("FileNanme", fileNameSeperated[(fileNameSeperated.length) - 1]);
                            intent.putExtra("position", "" + position);
                            intent.putExtra("from", "local");
                            intent.putExtra("imageUpdate", imageUpdate);
                            Activity a = (Activity) context;
                            a.startActivityForResult(intent, 2);
                        }
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
            });

            if (finalImgUrl.contains("http")) {
                if(finalImgUrl.contains(".mp4")){
                    if (WebserviceMethod.isInternetOn(context)) {
                        String[] fileNameSeperated = finalImgUrl.split("/");
                        // A server video is fetched from FILE_DOWNLOAD_URL plus the entry into
                        // EditedImage, and the task swaps the entry for the local path before
                        // drawing the thumbnail.
                        DownloadTask downloadTask = new DownloadTask(WebserviceURL.FILE_DOWNLOAD_URL + SpecialCharacterRepacer.replaceAllSpace(finalImgUrl), fileNameSeperated[(fileNameSeperated.length) - 1], position, holder.imageView, holder.progressBar, holder.play);
                        downloadTask.execute();

                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }

                } else{
                    // Server images skip both Glide caches, so an image replaced on the server
                    // under the same URL is fetched again. The progress bar is hidden whether the
                    // load succeeds or fails.
                    GlideApp.with(taskImageAttachmentActivity)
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
                            })
                            .into(holder.imageView);
                }

            } else {
                if(finalImgUrl.contains(".mp4")){

                    // A local video is loaded through Glide for its thumbnail, with the launcher
                    // icon as placeholder and error image, and the play overlay shown.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher);
                    requestOptions.error(R.drawable.ic_launcher);

                    Glide.with(taskImageAttachmentActivity)
                            .load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))
                            .apply(requestOptions)
                            .thumbnail(Glide.with(taskImageAttachmentActivity).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl)))
                            .into(holder.imageView);

                    holder.play.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);

                } else {
                    // Brackets left from a List.toString form are removed before the File is
                    // built, so "[/x.jpg" becomes "/x.jpg".
                    final String FilePath = finalImgUrl.replace("[", "").replace("]", "");
                    GlideApp.with(taskImageAttachmentActivity)
                            .load(new File(FilePath))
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
                            })
                            .into(holder.imageView);
                }

            }
        }

        @Override
        public int getItemCount() {
            // The count follows the static list, so the grid changes by editing that list and
            // calling notifyDataSetChanged.
            return AppConstant.SelectedNCUploadImages.size();
        }

        /**
         * Copies one server file into EditedImage under its last path segment. For a video it
         * replaces the grid entry with the local path and draws the thumbnail with the holder
         * views passed in. For an image it opens EditImageActivity on the copy, and those views
         * may be null.
         */
        public class DownloadTask extends AsyncTask<Void, Void, Void> {
            String string;
            String fileName;
            int filePosition;
            ImageView imageView;
            ProgressBar progressBar;
            ImageView imgPlay;
            public DownloadTask(String image, String fileName, int position, ImageView imageView, ProgressBar progressBar, ImageView imgPlay) {
                this.string = image;
                this.fileName = fileName;
                this.filePosition = position;
                this.imageView = imageView;
                this.progressBar = progressBar;
                this.imgPlay = imgPlay;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    File internalAppDir = Environment.getExternalStorageDirectory();
                    File fromPath = new File(internalAppDir.getAbsolutePath() + "/EditedImage/");
                    // Earlier downloads are cleared first, except copies the list still refers
                    // to.
                    if (fromPath.exists() && fromPath.isDirectory() && fromPath.listFiles().length > 0) {
                        File[] allFiles = fromPath.listFiles();
                        for (File f : allFiles) {
                            if (!AppConstant.SelectedNCUploadImages.contains(f.getPath())) {
                                f.delete();
                            }
                        }
                        // The folder delete succeeds only if every file was removed; mkdirs then
                        // recreates it, so the folder exists for the copy either way.
                        fromPath.delete();
                        fromPath.mkdirs();
                    }

                    // The URL text goes through replaceAllSpecialCharacters before parsing. A
                    // malformed result throws MalformedURLException, which is an IOException and
                    // reaches the catch below.
                    URL url = new URL(SpecialCharacterRepacer.replaceAllSpecialCharacters(string));
                    File file;
                    File storageLoc2 = Environment.getExternalStorageDirectory();
                    File F2 = new File(storageLoc2.getAbsolutePath() + "/EditedImage/");
                    // Both branches build the same target; when the folder is missing it is
                    // created first.
                    if (!F2.exists()) {
                        F2.mkdir();
                        file = new File(Environment.getExternalStorageDirectory() + "/EditedImage/", fileName);
                    } else {
                        file = new File(Environment.getExternalStorageDirectory() + "/EditedImage/", fileName);
                    }
                    String DownloadedVideoPath = file.toString();
                    downloadedVideoPath = DownloadedVideoPath;
                    long startTime = System.currentTimeMillis();
                    URLConnection ucon = url.openConnection();
                    String urlString = url.openConnection().getContentType();

                    // Allows 30 seconds to connect and 5 seconds between reads. A longer stall
                    // throws a SocketTimeoutException and takes the IOException path.
                    ucon.setReadTimeout(5000);
                    ucon.setConnectTimeout(30000);
                    InputStream is = ucon.getInputStream();
                    BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                    FileOutputStream outStream = null;
                    try {
                        outStream = new FileOutputStream(file);
                        // Copies in 5 KB chunks until read returns -1. The finally block closes
                        // both streams even when a write fails.
                        byte[] buff = new byte[5 * 1024];
                        int len;
                        while ((len = inStream.read(buff)) != -1) {
                            outStream.write(buff, 0, len);
                        }
                        outStream.flush();
                    } finally {
                        if (outStream != null) {
                            outStream.close();
                        }
                        inStream.close();
                    }
                    Log.i(TAG, "download completed in " + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
                    progressDialog.dismiss();
                    isDownloadSucceed = true;
                    // For a video the grid entry at filePosition becomes the local copy, so later
                    // binds and taps use the file on disk. For an image the editor receives the
                    // copy's path, its name, the position and "live".
                    if(fileName.contains(".mp4")) {
                        AppConstant.SelectedNCUploadImages.set(filePosition, downloadedVideoPath);
                        for (String image: AppConstant.SelectedNCUploadImages) {

                        }
                    } else {
                        Intent intent = new Intent(taskImageAttachmentActivity, EditImageActivity.class);
                        intent.putExtra("DownloadedFileName", file.toString());
                        intent.putExtra("FileNanme", fileName);
                        intent.putExtra("position", "" + filePosition);
                        intent.putExtra("from", "live");
                        Activity a = (Activity) context;
                        a.startActivityForResult(intent, 2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // The snackbar is posted to the main looper because this code runs on the
                    // background thread.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSnackBar(getResources().getString(R.string.file_or_directory_not_found));
                        }
                    });
                    return null;
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A dialog left open by an earlier task is closed before the new one opens, so
                // only one shows at a time.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(taskImageAttachmentActivity, R.style.MyTheme);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                // Only videos update the tile. The load reads the entry that doInBackground
                // replaced, so after a failed download it falls back to the original URL.
                if (fileName.contains(".mp4")) {
                    imgPlay.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_launcher);
                    requestOptions.error(R.drawable.ic_launcher);

                    Glide.with(taskImageAttachmentActivity)
                            .load(SpecialCharacterRepacer.replaceAllSpace(AppConstant.SelectedNCUploadImages.get(filePosition)))
                            .apply(requestOptions)
                            .thumbnail(Glide.with(taskImageAttachmentActivity).load(AppConstant.SelectedNCUploadImages.get(filePosition)))
                            .into(imageView);
                }
            }
        }
    }
}

/*
 * An Android screen that lists a checklist's attachments in a three-column grid and lets the user
 * add photos from the camera or a custom gallery, edit them, delete them and, in server mode,
 * upload them. Two static lists carry the state: AppConstant.SelectedChecklistImages is what the
 * grid draws, and AppConstant.EditSelectedChecklistImages is what an upload sends. The ImageUpdate
 * flag picks the mode. In local mode a pick is only added to the shown list and redrawn. In server
 * mode a pick is uploaded, then getUpdateImagesApi refetches the server file list and rebuilds the
 * grid through displayAdapter. Deletes and edits map a grid position back to an entry of
 * arrAttachmentImage, whose order matches the shown list.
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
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
 * Runs in two modes. With no attachment extra and no earlier picks, it edits only local paths.
 * Started with AppConstant.KEY_ATTACHMENTIMAGES, it works against the server records named by the
 * RegisterId extra.
 */
public class CheckListAttachmentScreen extends SuperAppcompatActivity implements IActivity {
    private static final String TAG = "CheckListAttachmentScre";
    private Toolbar mToolbar;
    /**
     * Paths from the last custom-gallery result, parsed in onActivityResult.
     */
    List<String> selectedImages = new ArrayList<>();
    /**
     * True in server mode, false in local mode. onActivityResult clears it for the length of one
     * UploadChecklistImages call so that the call uploads rather than only refetching.
     */
    boolean ImageUpdate = false;
    /**
     * Holds the last checklist master-data response parsed by getUpdateImagesApi.
     */
    JSONObject jsonObj;
    /**
     * Kept as a "file:" URI string, so onActivityResult can Uri.parse it back after the camera
     * returns.
     */
    private String mCurrentPhotoPath;
    private String mCurrentVideoPath;
    private RecyclerView recyclerView;
    private SelectionAdapater imageSelectionAdapter;
    /**
     * Server file id shared by three methods: clickEditAttachment sets it for deleteAttachmentApi,
     * and UploadChecklistImages sets it as ParentFileId.
     */
    String fileId;
    private String imageFilePath = "";
    private Uri fileUri = null;
    /**
     * Also the request code the adapter uses for EditImageActivity, so edited images come back
     * through the same gallery branch of onActivityResult.
     */
    public static final int CustomGallerySelectId = 2;
    /**
     * Extra holding the picked paths as one string in list form, for example "[/a.jpg, /b.jpg]".
     */
    public static final String CustomGalleryIntentKey = "ImageArray";
    ArrayList<Bitmap> array_image;
    ArrayList<String> arrRandomName;
    /**
     * Server attachments as maps holding KEY_FILEID and KEY_fILEPATH, in the same order as the
     * shown list. Null until set from the intent or by an upload or delete.
     */
    public ArrayList<HashMap<String, String>> arrAttachmentImage;
    public static String KEY_REGISTERID = "RegisterId";
    public static String KEY_CLIENTID = "ClientId";
    public static String KEY_USERID = "UserId";
    /**
     * "FileID" is the request key sent to the delete service, while KEY_FILEID ("fileId") is the
     * key inside the attachment maps.
     */
    public static String KEY_FILEId = "FileID";
    public static String KEY_fILEPATH = "filePath";
    public static String KEY_FILEID = "fileId";
    public static String KEY_IMAGEDATA = "ImageData";
    /**
     * Grid position of the image last returned from EditImageActivity, parsed from its "position"
     * string extra.
     */
    int position;
    /**
     * Set from the "fromEditImage" extra. When it is empty, the returned paths are appended. When
     * it is not, they replace the entry at position.
     */
    private String fromEditImage = "";
    /**
     * "live" when the edited image came from the server and "local" when it came from the device.
     * It decides whether an upload replaces a server file.
     */
    private String fromLocalOrLive = "";
    /**
     * Video request code, checked in onActivityResult.
     */
    private static final int VIDEO_CAPTURE = 101;
    protected static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;

    /**
     * The order matters. Views must be bound before the toolbar is wired and before
     * setupControlReferences can start an upload that shows a loader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_common_attachment);
        setupControlReferences();
        attachEventListeners();
        handleToolbar();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView_attachment);
        // Three thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        array_image = new ArrayList<>();
        arrRandomName = new ArrayList<>();
        /*Set previous added images in list*/
        if (AppConstant.SelectedChecklistImages.size() > 0) {
            // Picks from an earlier visit are still in the static list, so they are shown as-is
            // without a server reload, and ImageUpdate stays false.
            displayAdapter(AppConstant.SelectedChecklistImages);
        } else {
            // Without extras, and with no earlier picks, the grid gets no adapter until the first
            // pick.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                    arrAttachmentImage = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra(AppConstant.KEY_ATTACHMENTIMAGES);
                    // Server mode starts here. Because ImageUpdate is already true,
                    // UploadChecklistImages only refetches the list and does not upload.
                    ImageUpdate = true;
                    // With an empty attachment list, nothing is fetched. arrAttachmentImage is
                    // then non-null but empty, so a long press falls through to the local delete
                    // dialog.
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
     * Wires the toolbar icons. The left icon is back, the second right icon opens the add-photo
     * chooser and the third right icon is save. Back and save both return RESULT_OK and finish, so
     * the picks remain in the static lists.
     */
    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, CheckListAttachmentScreen.this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_add_circle_profile, R.drawable.ic_save, 2, false);
        customToolbar.setTitle(getResources().getString(R.string.attchement));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // Removes a fixed temp image under /THA/ before leaving. Any exception from the
                // delete is printed and ignored, so leaving the screen never fails on it.
                File photo = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
                try {
                    photo.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent returnIntent = new Intent(CheckListAttachmentScreen.this, ChecklistRegistrationActivity.class);
                // The same extra is set on every exit path: the back icon, the save icon and
                // onBackPressed.
                returnIntent.putExtra("IsFromRejectionRule", "false");
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onRightTwoClick() {
                // Despite the name, this shows a two-item chooser. Item 0 opens the camera and
                // item 1 opens CustomGalleryActivity.
                startCameraActivity();
            }

            @Override
            public void onRightThreeClick() {
                File photo = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
                try {
                    photo.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent returnIntent = new Intent(CheckListAttachmentScreen.this, ChecklistRegistrationActivity.class);
                returnIntent.putExtra("IsFromRejectionRule", "false");
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onLeftTwoClick() {

            }

            @Override
            public void onRightOneClick() {

            }
        });

    }

    /**
     * The items' order fixes their indexes. Index 0 is the camera and any other index is the
     * gallery, so a reorder of mList changes which action each row starts.
     */
    private void startCameraActivity() {
        CharSequence[] mList = {getResources().getString(R.string.camera),
                getResources().getString(R.string.from_gallery)};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, mList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // A camera failure is printed and the dialog still closes, so the user just sees
                // nothing happen.
                if (item == 0) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    // The gallery returns its picks under CustomGalleryIntentKey, handled in the
                    // CustomGallerySelectId branch of onActivityResult.
                    startActivityForResult(new Intent(CheckListAttachmentScreen.this, CustomGalleryActivity.class), CustomGallerySelectId);
                    dialog.cancel();

                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE. The photo is written
     * to a file under the public Pictures directory that the FileProvider exposes.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                if (createImageFile() == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri outputFileUri = FileProvider.getUriForFile(this,
                    "com.hc.tommyshage.provider", createImageFile());
            // With EXTRA_OUTPUT set, the camera writes the full image to that file rather than
            // returning a thumbnail. onActivityResult then reads the path from mCurrentPhotoPath,
            // not from the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);

        }
    }

    /**
     * Routes each successful result to one of the two static lists: EditSelectedChecklistImages in
     * server mode, SelectedChecklistImages in local mode. It then either uploads or redraws.
     * Non-OK results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK) {
            if (requestCode == CustomGallerySelectId) {
                // Both CustomGalleryActivity and EditImageActivity use request code 2, so both
                // results arrive here. Only the edit result carries a "position" extra.
                String editedImage = data.getStringExtra(CustomGalleryIntentKey);
                if (data.getExtras().containsKey("position")) {
                    // The adapter sends the position as a string such as "3", so it is parsed back
                    // to an int here.
                    position = Integer.parseInt(data.getStringExtra("position"));
                    fromEditImage = data.getStringExtra("fromEditImage");
                    fromLocalOrLive = data.getStringExtra("from");
                } else {
                    fromEditImage = data.getStringExtra("fromEditImage");
                }
                // Strips the outer brackets and splits on ", ". For example, "[/x/a.jpg,
                // /x/b.jpg]" becomes "/x/a.jpg, /x/b.jpg" and then the two paths /x/a.jpg and
                // /x/b.jpg.
                selectedImages = Arrays.asList(editedImage.substring(1, editedImage.length() - 1).split(", "));
                // An empty fromEditImage means a fresh gallery pick, so every path is appended to
                // the active list.
                if ("".equalsIgnoreCase(fromEditImage)) {
                    for (String imagePath : selectedImages) {
                        if (ImageUpdate) {
                            AppConstant.EditSelectedChecklistImages.add(imagePath);
                        } else {
                            AppConstant.SelectedChecklistImages.add(imagePath);
                        }
                    }
                } else {
                    // An edit result replaces the entry at position. For example, with position 1
                    // and three images, index 1 is overwritten. When the list is empty, the path
                    // is appended instead.
                    for (String imagePath : selectedImages) {
                        if (ImageUpdate) {
                            if (AppConstant.EditSelectedChecklistImages.size() > 0) {
                                AppConstant.EditSelectedChecklistImages.set(position, imagePath);
                            } else {
                                AppConstant.EditSelectedChecklistImages.add(imagePath);
                            }
                        } else {
                            if (AppConstant.SelectedChecklistImages.size() > 0) {
                                AppConstant.SelectedChecklistImages.set(position, imagePath);
                            } else {
                                AppConstant.SelectedChecklistImages.add(imagePath);
                            }
                        }
                    }
                }
            }
            if (requestCode == PICK_FROM_CAMERA) {
                try {
                    if (resultCode == RESULT_OK) {
                        // mCurrentPhotoPath looks like
                        // "file:/storage/.../Pictures/Image_xxxxxxxxxx_.jpg", so it parses to a
                        // file-scheme Uri.
                        fileUri = Uri.parse(mCurrentPhotoPath);
                        // Above API 22 the path is resolved through ImagePath_MarshMallow. On
                        // older versions, getPath() on "file:/sd/p.jpg" simply yields "/sd/p.jpg".
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            imageFilePath = ImagePath_MarshMallow.getPath(this, fileUri);
                        } else {
                            imageFilePath = fileUri.getPath();
                        }
                        // Only one of the two lists receives the new path. Server mode adds it to
                        // the upload list and local mode adds it to the shown list.
                        if (ImageUpdate) {
                            AppConstant.EditSelectedChecklistImages.add(imageFilePath);
                        } else {
                            AppConstant.SelectedChecklistImages.add(imageFilePath);
                        }
                    } else {
                        showSnackBar("CANECLLED");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == VIDEO_CAPTURE) {
                if (resultCode == RESULT_OK) {
                    // Handled the same way as a photo, but it uses the path recorded by
                    // createVideoFile.
                    fileUri = Uri.parse(mCurrentVideoPath);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        imageFilePath = ImagePath_MarshMallow.getPath(this, fileUri);
                    } else {
                        imageFilePath = fileUri.getPath();
                    }
                    if (ImageUpdate) {
                        AppConstant.EditSelectedChecklistImages.add(imageFilePath);
                    } else {
                        AppConstant.SelectedChecklistImages.add(imageFilePath);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // User cancelled the video capture
                    showSnackBar("Video recording cancelled.");
                } else {
                    // Video capture failed, advise user
                    showSnackBar("Failed to record video");
                }
            }
            // ImageUpdate is cleared for the call so that UploadChecklistImages takes its
            // multipart upload branch for EditSelectedChecklistImages instead of only reloading
            // from the server, and set again at once, so a pick after an upload that failed is
            // uploaded too. Without ImageUpdate the grid is just redrawn from the local list.
            if (ImageUpdate) {
                ImageUpdate = false;
                UploadChecklistImages();
                ImageUpdate = true;
            } else {
                displayAdapter(AppConstant.SelectedChecklistImages);
            }
        }
    }

    /**
     * Creates an empty .jpg named "Image_", then 10 random characters, then "_", in the public
     * Pictures directory, creating the directory if needed. A failure to create the file is only
     * printed, so a File is still returned.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "Image_" + SpecialCharacterRepacer.randomString(10) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName +
                ".jpg");
        try {
            storageDir.mkdirs();
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The "file:" prefix lets onActivityResult rebuild a Uri from this string.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Like createImageFile, but with a 20-character random name and a .mp4 extension. It records
     * its path in mCurrentVideoPath.
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String imageFileName = "Video_" + SpecialCharacterRepacer.randomString(20);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File videoFile = new File(storageDir, imageFileName +
                ".mp4");
        try {
            storageDir.mkdirs();
            videoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read back in the VIDEO_CAPTURE branch of onActivityResult.
        mCurrentVideoPath = "file:" + videoFile.getAbsolutePath();
        return videoFile;
    }

    /**
     * Starts video capture into a FileProvider file, using the same pattern as
     * dispatchTakePictureIntent but with request code VIDEO_CAPTURE.
     */
    private void dispatchTakeVideoIntent() throws IOException {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            try {
                if (createVideoFile() == null) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            Uri outputFileUri = FileProvider.getUriForFile(this,
                    "com.hc.tommyshage.provider", createVideoFile());
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            // MediaStore quality 1 requests high quality. The duration limit is in seconds, so
            // recordings stop after 10 seconds.
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            takeVideoIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION,true);
            startActivityForResult(takeVideoIntent, VIDEO_CAPTURE);
        }
    }

    /**
     * Builds a fresh adapter on every call. The adapter draws from
     * AppConstant.SelectedChecklistImages itself, so the argument here only sets the scroll
     * target.
     */
    private void displayAdapter(List<String> selectedImages) {

        // A long press on a cell ends up here. It chooses between a server delete and a local
        // delete for that position.
        imageSelectionAdapter = new SelectionAdapater(this, selectedImages, new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // A non-empty arrAttachmentImage means the cells mirror server files, so the
                    // delete goes through clickEditAttachment and the server. In local mode
                    // arrAttachmentImage is null, so size() throws and the catch below falls back
                    // to the local delete.
                    if (arrAttachmentImage.size() != 0) {
                        clickEditAttachment(position);
                    } else {
                        if (getIntent().getExtras() != null) {
                            deleteImageFromLocal(position);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // Reached in local mode, where no server list was ever loaded.
                    deleteImageFromLocal(position);
                }
            }
        }, ImageUpdate);

        recyclerView.setAdapter(imageSelectionAdapter);
        // Scrolls toward the end of the list, so the newest pick is in view.
        recyclerView.smoothScrollToPosition(selectedImages.size());
        imageSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation and then removes the image only from the shown static list. Nothing on
     * disk or on the server is touched.
     */
    private void deleteImageFromLocal(final int imagePosition) {
        final Dialog deleteAttachment = new Dialog(CheckListAttachmentScreen.this);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView text1 = deleteAttachment.findViewById(R.id.tvForgotUsername);
        text1.setText(R.string.Do_You_Want_To_Delete_This_Image);
        ((THApplication) getApplication()).setTypeface(text1);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by index shifts later entries down. The adapter's getItemCount reads
                // the same list, so notifyDataSetChanged redraws the shorter grid.
                AppConstant.SelectedChecklistImages.remove(imagePosition);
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


    // ========================================================= Adapter For Grid View ==========================================================
    public class SelectionAdapater extends RecyclerView.Adapter<SelectionAdapater.MyViewHolder> {

        private static final String TAG = "SelectionAdapater";
        private Context context;
        private CustomItemClickListener listener;
        /**
         * One dialog is shared by all downloads. onPreExecute dismisses any earlier one before
         * showing a new one.
         */
        private ProgressDialog progressDialog;
        private String downloadedVideoPath = "";
        private boolean isDownloadSucceed = false;
        /**
         * The mode flag captured when displayAdapter built this adapter. It is forwarded to
         * EditImageActivity.
         */
        boolean imageUpdate;

        /**
         * The selectedImages argument is not stored. Every count and bind reads
         * AppConstant.SelectedChecklistImages.
         */
        public SelectionAdapater(Context context, List<String> selectedImages, CustomItemClickListener listener, boolean imageUpdate) {
            this.context = context;
            this.listener = listener;
            this.imageUpdate = imageUpdate;
        }

        /**
         * Each grid cell holds an image view used for photos and video thumbnails, a video view, a
         * play overlay, an edit button and a spinner.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            // Views
            private ProgressBar progressBar;
            private ImageView imgEdit;
            private VideoView videoView;
            private ImageView play;
            private ImageView imageView;

            public MyViewHolder(View view) {
                super(view);

                imageView = view.findViewById(R.id.imgAttachment);
                progressBar = view.findViewById(R.id.homeprogress);
                imgEdit = view.findViewById(R.id.img_nc_edit);
                videoView = view.findViewById(R.id.videoAttachment);
                play = view.findViewById(R.id.play);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View gridItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_nc_attachment, parent, false);
            return new MyViewHolder(gridItem);
        }

        /**
         * Picks the cell type by substring. A path containing ".mp4" is treated as video and one
         * containing "http" as remote. That gives four cases: remote video, remote image, local
         * video and local image.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            System.gc();
            // The cell's path comes from the static list by adapter position. Every listener below
            // captures that path.
            final String finalImgUrl = AppConstant.SelectedChecklistImages.get(position).toString();

            // A long press reports the position to the listener that displayAdapter passed in,
            // which opens one of the two delete dialogs.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemClick(position);
                    return false;
                }
            });

            // Video cells hide the edit button and show the play overlay, so only images can be
            // edited.
            if (finalImgUrl.contains(".mp4")) {
                holder.imgEdit.setVisibility(View.INVISIBLE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.VISIBLE);
            } else {
                // A reused cell may have shown a video.
                holder.imgEdit.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                holder.play.setVisibility(View.GONE);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalImgUrl.contains(".mp4")) {
                        // Tapping a video cell opens the player with the current path, which is a
                        // local copy once a remote video has been downloaded.
                        Intent intent = new Intent(CheckListAttachmentScreen.this, CreateOrPlayVideo.class);
                        intent.putExtra("VideoPath", AppConstant.SelectedChecklistImages.get(position).toString());
                        startActivity(intent);
                    }
                }
            });

            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An internet check guards both branches, so even editing a local file is
                    // refused when offline.
                    if (WebserviceMethod.isInternetOn(context)) {
                        // The last path segment is used as the file name. For example,
                        // "/sd/Pictures/Image_ab_.jpg" gives "Image_ab_.jpg".
                        String[] separated = finalImgUrl.split("/");
                        if (finalImgUrl.contains("http")) {
                            // A remote image is first downloaded into /EditedImage/. DownloadTask
                            // then opens the editor itself with "from" set to "live". No views are
                            // passed, because the image branch of onPostExecute does not use them.
                            new DownloadTask(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl), separated[separated.length - 1], position, null, null, null).execute();
                        } else {
                            // Removes any square brackets from the path before it is passed to the
                            // editor as a file name.
                            String DownloadedFileName = finalImgUrl.replace("[", "");
                            DownloadedFileName = DownloadedFileName.replace("]", "");
                            Intent mIntent = new Intent(context, com.hc.tommyshage.activity.EditImageActivity.class);
                            mIntent.putExtra("DownloadedFileName", DownloadedFileName);
                            mIntent.putExtra("FileNanme", separated[separated.length - 1]);
                            mIntent.putExtra("position", position + "");
                            mIntent.putExtra("from", "local");
                            // The editor's result comes back with request code 2 and the same
                            // "position", "from" and "fromEditImage" extras that onActivityResult
                            // reads.
                            mIntent.putExtra("imageUpdate", imageUpdate);
                            ((Activity) context).startActivityForResult(mIntent, 2);
                        }

                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                }
            });

            // Remote videos are downloaded so they can be shown and played locally, while remote
            // images are streamed straight into the view by Glide.
            if (finalImgUrl.contains("http")) {
                if (finalImgUrl.contains(".mp4")) {
                    if (WebserviceMethod.isInternetOn(context)) {
                        String[] separated = finalImgUrl.split("/");
                        // Only the video download URL is prefixed with FILE_DOWNLOAD_URL. After
                        // the download, the list entry is replaced by the local path, so later
                        // binds take the local-video branch instead of downloading again.
                        new DownloadTask(WebserviceURL.FILE_DOWNLOAD_URL + SpecialCharacterRepacer.replaceAllSpace(finalImgUrl), separated[separated.length - 1], position, holder.imageView, holder.progressBar, holder.play).execute();
                    } else {
                        showSnackBar(getResources().getString(R.string.str_internet_not_available));
                    }
                } else {
                    // Skipping both the disk cache and the memory cache makes Glide fetch the
                    // image on every bind, so an image rewritten under the same URL is not served
                    // stale.
                    GlideApp
                            .with(CheckListAttachmentScreen.this)
                            .load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                                    // log exception
                                    Log.e("TAG", "Error loading image", e);
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false; // important to return false so the error placeholder can be placed
                                }

                                @Override
                                public boolean onResourceReady(@Nullable Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holder.imageView);
                }
            } else {
                if (finalImgUrl.contains(".mp4")) {
                    // For a local video, Glide is given the file path with the launcher icon as
                    // placeholder and error image, and the spinner is hidden at once.
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_launcher);
                    options.error(R.drawable.ic_launcher);
                    Glide.with(CheckListAttachmentScreen.this).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl)).apply(options).thumbnail(Glide.with(CheckListAttachmentScreen.this).load(SpecialCharacterRepacer.replaceAllSpace(finalImgUrl))).into(holder.imageView);
                    holder.play.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    // Brackets are stripped here as well, so a path such as "[/sd/a.jpg]" loads as
                    // "/sd/a.jpg".
                    String imagePath = finalImgUrl.replace("[", "");
                    imagePath = imagePath.replace("]", "");
                    GlideApp
                            .with(CheckListAttachmentScreen.this)
                            .load(new File(imagePath))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                                    // log exception
                                    Log.e("TAG", "Error loading image", e);
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false; // important to return false so the error placeholder can be placed
                                }

                                @Override
                                public boolean onResourceReady(@Nullable Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                                    holder.progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holder.imageView);
                }
            }
        }

        /**
         * Counts the static list, so deletes and reloads elsewhere change the grid size once the
         * adapter is notified.
         */
        @Override
        public int getItemCount() {
            return AppConstant.SelectedChecklistImages.size();
        }

        /**
         * Downloads one file into /EditedImage/ on a background thread. A video is then swapped
         * into the list as a local path, and an image is opened in EditImageActivity.
         */
        public class DownloadTask extends AsyncTask<Void, Void, Void> {

            String downloadUrl;
            String fileName;
            int filePosition;
            ImageView imageView;
            ProgressBar progressBar;
            ImageView playIcon;


            /**
             * imageView, progressBar and playIcon are only used for videos. For image edits,
             * callers pass null for all three.
             */
            public DownloadTask(String downloadUrl, String fileName, int filePosition, ImageView imageView, ProgressBar progressBar, ImageView playIcon) {
                this.downloadUrl = downloadUrl;
                this.fileName = fileName;
                this.filePosition = filePosition;
                this.imageView = imageView;
                this.progressBar = progressBar;
                this.playIcon = playIcon;
            }

            /**
             * Clears out old downloads before fetching, then streams the URL into /EditedImage/
             * under fileName.
             */
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    File myFile = null;
                    File sdcard = null;

                    //Delete Old Downloaded Files
                    sdcard = Environment.getExternalStorageDirectory();
                    // The directory is emptied before every download, but for the downloaded videos
                    // that the list now points to.
                    File f1 = new File(sdcard.getAbsolutePath() + "/EditedImage/");
                    // A file is kept only if its exact path is still in the shown list. This
                    // preserves videos that earlier downloads already swapped in.
                    if (f1.exists() && f1.isDirectory() && f1.listFiles().length > 0) {
                        File[] directories = f1.listFiles();
                        for (File inDir : directories) {
                            if (!AppConstant.SelectedChecklistImages.contains(inDir.getPath())) {
                                inDir.delete();
                            }
                        }
                        // Recreates the directory after the old files are cleared.
                        f1.delete();
                        f1.mkdirs();
                    }
                    //Delete Old Downloaded Files Ends
                    URL url = new URL(SpecialCharacterRepacer.replaceAllSpecialCharacters(downloadUrl));
                    sdcard = Environment.getExternalStorageDirectory();
                    f1 = new File(sdcard.getAbsolutePath() + "/EditedImage/");
                    if (!f1.exists()) {
                        f1.mkdir();
                        myFile = new File(Environment.getExternalStorageDirectory() + "/EditedImage/" + fileName);
                    } else
                        myFile = new File(Environment.getExternalStorageDirectory() + "/EditedImage/" + fileName);
                    downloadedVideoPath = myFile.toString();
                    long startTime = System.currentTimeMillis();
                  /* Open a connection to that URL. */
                    URLConnection conexion = url.openConnection();
                    url.openConnection().getContentType();
                    // The connection may wait up to 30 s to connect, but each read gives up after
                    // 5 s of silence.
                    conexion.setReadTimeout(5000);
                    conexion.setConnectTimeout(30000);
                    InputStream is = conexion.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is, 5120);
                    FileOutputStream fos = new FileOutputStream(myFile);
                    // Copies the data in 5120-byte chunks. For example, a 12000-byte file is
                    // written as 5120, 5120 and 1760 bytes before read() returns -1.
                    byte[] baf = new byte[5120];
                    int current = 0;
                    while ((current = bis.read(baf)) != -1) {
                        fos.write(baf, 0, current);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    Log.i(TAG, "download completed in " + ((System.currentTimeMillis() - startTime) / 1000)
                            + " sec");
                    progressDialog.dismiss();
                    isDownloadSucceed = true;
                    if (fileName.contains(".mp4")) {
                        // Replacing the remote URL with the local path at the same index means the
                        // thumbnail and the player use the downloaded copy.
                        AppConstant.SelectedChecklistImages.set(filePosition, downloadedVideoPath);
                        for (String filesss : AppConstant.SelectedChecklistImages) {
                        }
                    } else {
                        // The editor is given "from" set to "live", so on return
                        // UploadChecklistImages sends this server file's id as ParentFileId.
                        Intent mIntent = new Intent(CheckListAttachmentScreen.this,
                                com.hc.tommyshage.activity.EditImageActivity.class);
                        mIntent.putExtra("DownloadedFileName", myFile.toString());
                        mIntent.putExtra("FileNanme", fileName);
                        mIntent.putExtra("position", filePosition + "");
                        mIntent.putExtra("from", "live");
                        ((Activity) context).startActivityForResult(mIntent, 2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // doInBackground is not on the UI thread, so the snackbar is posted to the
                    // main looper.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showSnackBar(getResources().getString(R.string.file_or_directory_not_found));
                        }
                    });
                }
                return null;
            }
            /**
             * Only one blocking, non-cancellable dialog is ever shown: any earlier one is
             * dismissed first.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(CheckListAttachmentScreen.this, R.style.MyTheme);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            /**
             * For videos, reloads the thumbnail from the list entry at filePosition, which now
             * holds the local path, and shows the play icon.
             */
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                if (fileName.contains(".mp4")) {
                    playIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.ic_launcher);
                    options.error(R.drawable.ic_launcher);
                    Glide.with(CheckListAttachmentScreen.this).load(SpecialCharacterRepacer.replaceAllSpace(AppConstant.SelectedChecklistImages
                            .get(filePosition))).apply(options).thumbnail(Glide.with(CheckListAttachmentScreen.this).load
                            (AppConstant.SelectedChecklistImages.get(filePosition))).into(imageView);
                }
            }
        }
    }

    /**
     * Despite its name, this confirms deleting a server attachment. The position indexes
     * arrAttachmentImage, whose order matches the grid because both come from the same server
     * list.
     */
    public void clickEditAttachment(final int position) {

        // Must be set before deleteAttachmentApi runs, because that task reads the field rather
        // than a parameter.
        fileId = arrAttachmentImage.get(position).get(CheckListAttachmentScreen.KEY_FILEID);
        final Dialog deleteAttachment = new Dialog(CheckListAttachmentScreen.this);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView text1 = deleteAttachment.findViewById(R.id.tvForgotUsername);
        text1.setText(R.string.Do_You_Want_To_Delete_This_Image);
        ((THApplication) getApplication()).setTypeface(text1);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right away while the request runs, with the global
                // loader shown instead.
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

    /*Web service to delete Attachment Of checklist*/
    private class deleteAttachmentApi extends AsyncTask<String, Void, Void> {

        /**
         * Null until a response parses. onPostExecute returns early on null.
         */
        JSONObject jsonObjDeleteAttachment;

        /**
         * Posts ClientId, UserId and FileID as JSON to the checklist delete method. Any failure
         * hides the loader and leaves the result null.
         */
        @Override
        protected Void doInBackground(String... voids) {
            try {
                String name = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodNameChecklistDeleteAttachment;

                JSONObject jsonObject = new JSONObject();
                // JSONObject.accumulate behaves like put for a new key, so each field appears
                // once.
                jsonObject.accumulate(CheckListAttachmentScreen.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObject.accumulate(CheckListAttachmentScreen.KEY_USERID, (sharedpreferences.getString(AppConstant.UserID, null)));
                jsonObject.accumulate(CheckListAttachmentScreen.KEY_FILEId, fileId);
                String json = jsonObject.toString();
                WebserviceMethod mWebserviceMethod = new WebserviceMethod(name);
                String response = mWebserviceMethod.postJson(json);
                jsonObjDeleteAttachment = new JSONObject(response);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(CheckListAttachmentScreen.this).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With no parsed response, nothing changes and no message is shown.
            if (jsonObjDeleteAttachment == null) {
                return;
            }
            try {
                String Message = jsonObjDeleteAttachment.getString("Message");
                LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                // Status is compared as the exact string "true". On success the cached server list
                // is cleared and refetched, which rebuilds the grid.
                if (jsonObjDeleteAttachment.getString("Status").equals("true")) {
                    arrAttachmentImage = new ArrayList<>();
                    new getUpdateImagesApi().execute();
                }
                // The server's Message is shown whether or not the delete succeeded.
                showSnackBar(Message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads or reloads the checklist attachments. With ImageUpdate set, it skips the upload and
     * only refetches the server list. Otherwise every path in EditSelectedChecklistImages goes out
     * as a part named ClientDocs[0], ClientDocs[1], and so on. The loading overlay is shown first
     * and hidden by the upload callback, by getUpdateImagesApi or when offline.
     */
    private void UploadChecklistImages() {
        // The loader shown here is hidden on each exit path: offline below, in the upload
        // callback, or by getUpdateImagesApi.
        LoadingUtils.getInstance(this).showLoading();
        if (WebserviceMethod.isInternetOn(this)) {
            if (!ImageUpdate) {
                ArrayList<Part> files = new ArrayList<>();
                // Every entry in EditSelectedChecklistImages is sent, not only the latest pick.
                // For example, two paths become parts ClientDocs[0] and ClientDocs[1].
                for (int p = 0; p < AppConstant.EditSelectedChecklistImages.size(); p++) {
                    files.add(new FilePart("ClientDocs[" + p + "]", new File(AppConstant.EditSelectedChecklistImages.get(p))));
                }
                // Only an edit of a server ("live") image replaces an existing file. Its id comes
                // from arrAttachmentImage at the edited position.
                if ("true".equalsIgnoreCase(fromEditImage) && "live".equalsIgnoreCase(fromLocalOrLive)) {
                    fileId = arrAttachmentImage.get(position).get(CheckListAttachmentScreen.KEY_FILEID);
                    // Used once: a later photo or video replaces nothing.
                    fromEditImage = "";
                } else {
                    // "0" as ParentFileId marks the files as new attachments.
                    fileId = "0";
                }

                // A multipart POST that sends the client, an NCRegisterId fixed at "0", the
                // checklist register id from the intent, and the parent id together with the file
                // parts.
                Ion.with(CheckListAttachmentScreen.this)
                        .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter(CheckListAttachmentScreen.KEY_CLIENTID, AppConstant.ClientIdValue)
                        .setMultipartParameter("NCRegisterId", "0")
                        .setMultipartParameter("CLRegisterId", getIntent().getStringExtra(CheckListAttachmentScreen.KEY_REGISTERID))
                        .setMultipartParameter("ParentFileId", fileId)
                        .addMultipartParts(files)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String repsonse) {
                                // On a network error or empty reply, only the loader is hidden.
                                // EditSelectedChecklistImages keeps its paths for the next upload.
                                if (e != null || repsonse == null) {
                                    LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                    return;
                                }
                                try {

                                    // Only a "true" Status clears the EditedImage directory and
                                    // triggers the reload. Any other reply leaves the lists as
                                    // they are.
                                    if ("true".equalsIgnoreCase(new JSONObject(repsonse.toString()).optString("Status"))) {
                                        arrAttachmentImage = new ArrayList<>();
                                        File sdcard = Environment.getExternalStorageDirectory();
                                        File f1 = new File(sdcard.getAbsolutePath() + "/EditedImage/");
                                        //Directory 1
                                        if (f1.exists() && f1.isDirectory() && f1.listFiles().length > 0) {
                                            File[] images = f1.listFiles();
                                            for (File inDir : images) {
                                                inDir.delete();
                                            }
                                            f1.delete();
                                            f1.mkdirs();
                                        }
                                        // The loader is hidden here, and getUpdateImagesApi shows
                                        // it again at once for the reload.
                                        LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                        new getUpdateImagesApi().execute();
                                    } else {
                                        LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                }

                            }
                        });

            } else {
                // In server mode without new files, this only refetches the list.
                // setupControlReferences uses this path for the first load.
                arrAttachmentImage = new ArrayList<>();
                new getUpdateImagesApi().execute();
            }

        } else {
            LoadingUtils.getInstance(this).hideLoading();
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }


    }

    /**
     * Fetches the checklist's master data and rebuilds both the server list and the shown list
     * from its CLFiles array.
     */
    public class getUpdateImagesApi extends AsyncTask<String, Void, Void> {

        /**
         * Runs on the UI thread. It rebuilds the shown list from the file paths in
         * arrAttachmentImage, in the same order, so grid position i matches FileId i.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();

            // A new list instance replaces the old one. The adapter reads the static field on
            // every bind, so it sees the new list.
            AppConstant.SelectedChecklistImages = new ArrayList<>();
            for (int i = 0; i < arrAttachmentImage.size(); i++) {
                AppConstant.SelectedChecklistImages.add(arrAttachmentImage.get(i).get(KEY_fILEPATH));
            }
            displayAdapter(AppConstant.SelectedChecklistImages);
        }


        /**
         * Shows the loader. onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(CheckListAttachmentScreen.this).showLoading();
        }

        /**
         * Clears /EditedImage/ first, so downloads made for editing do not outlast a reload. It
         * then posts ClientId, RegisterId, cultureCode and, when present, the template id.
         */
        @Override
        protected Void doInBackground(String... params) {
            File sdcard = Environment.getExternalStorageDirectory();
            File f1 = new File(sdcard.getAbsolutePath() + "/EditedImage/");
            //Directory 1
            if (f1.exists() && f1.isDirectory() && f1.listFiles().length > 0) {
                File[] images = f1.listFiles();
                for (File inDir : images) {
                    inDir.delete();
                }
                // Unlike the other clean-ups, this one does not recreate the directory.
                // DownloadTask creates it again when needed.
                f1.delete();
            }
            try {
                String name = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiChecklistModuleName + WebserviceURL.apiMethodNameChecklistMasterData;
                JSONObject requestObj = new JSONObject();
                requestObj.put(KEY_CLIENTID, AppConstant.ClientIdValue);
                requestObj.put(CheckListAttachmentScreen.KEY_REGISTERID, getIntent().getStringExtra(CheckListAttachmentScreen.KEY_REGISTERID));
                requestObj.put("cultureCode", sharedpreferences.getString(AppConstant.cultureCode, null));
                // The template id is sent only when the intent carries one.
                if (getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID) != null) {
                    requestObj.put(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                }
                String json = requestObj.toString();
                WebserviceMethod mWebserviceMethod = new WebserviceMethod(name);
                String response = mWebserviceMethod.postJson(json);
                jsonObj = new JSONObject(response);
                // CLFiles is skipped when it is the string "null" or JSON null. org.json's NULL
                // equals a Java null, which the second check relies on. A missing key throws and
                // is caught below, leaving arrAttachmentImage as the caller left it.
                if (!jsonObj.get("CLFiles").equals("null") && !jsonObj.get("CLFiles").equals(null)) {
                    // The edit list is reset here. The shown list is left to onPostExecute, which
                    // refills it from the file paths on the UI thread while the grid reads it.
                    AppConstant.EditSelectedChecklistImages = new ArrayList<>();
                    HashMap<String, String> hashMap;
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                            // Server mode is turned on only if the screen was opened with an
                            // attachment list.
                            ImageUpdate = true;
                        }
                    }
                    JSONArray jArray = jsonObj.optJSONArray("CLFiles");
                    arrAttachmentImage = new ArrayList<>();
                    // An entry without a FileId or FilePath string throws and stops the loop.
                    // Entries parsed before it stay in arrAttachmentImage.
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = jArray.optJSONObject(i);
                            hashMap = new HashMap<>();
                            hashMap.put(CheckListAttachmentScreen.KEY_FILEID, jsonObject.getString("FileId"));
                            hashMap.put(CheckListAttachmentScreen.KEY_fILEPATH, jsonObject.getString("FilePath"));
                            arrAttachmentImage.add(hashMap);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Leaves the screen the same way as the toolbar back and save icons: it deletes the temp photo
     * and returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        File photo = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
        try {
            photo.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent returnIntent = new Intent(CheckListAttachmentScreen.this, ChecklistRegistrationActivity.class);
        returnIntent.putExtra("IsFromRejectionRule", "false");
        setResult(RESULT_OK, returnIntent);
        // Finishes only now, so the caller gets the result set above.
        super.onBackPressed();
    }

    /**
     * True when the device has any camera, front or back.
     */
    private boolean hasCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uploads every path in AppConstant.SelectedVideo as ClientDocs[n] parts to IMAGE_UPLOAD_URL
     * with IsAttachment set to "true". It then reports each file name in the reply's lstAPIMedia
     * array through displayOutMessage.
     */
    private void UploadVideo() {
        LoadingUtils.getInstance(this).showLoading();
        if (AppConstant.SelectedVideo.size() > 0) {
            ArrayList<Part> files = new ArrayList<>();
            for (int p = 0; p < AppConstant.SelectedVideo.size(); p++) {
                files.add(new FilePart("ClientDocs[" + p + "]", new File(AppConstant.SelectedVideo.get(p))));
            }

            // The file parts are built before the internet check, and offline the loader is hidden
            // with a snackbar.
            if (WebserviceMethod.isInternetOn(this)) {
                Ion.with(CheckListAttachmentScreen.this)
                        .load("POST", WebserviceURL.IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter("IsAttachment", "true")
                        .addMultipartParts(files)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String repsonse) {
                                if (e != null || repsonse == null) {
                                    LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                    return;
                                }
                                JSONObject jobj = null;
                                try {
                                    jobj = new JSONObject(repsonse);
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                    LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                    return;
                                }
                                // Each entry's "filename" is shown, and the loader is hidden
                                // inside the loop.
                                JSONArray jsonArray = jobj.optJSONArray("lstAPIMedia");
                                //Attachment Array
                                if (jsonArray.length() > 0) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(j);
                                        displayOutMessage(jsonObject.optString("filename"), true);
                                        LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                                    }
                                }
                            }
                        });


            } else {
                LoadingUtils.getInstance(CheckListAttachmentScreen.this).hideLoading();
                showSnackBar(getResources().getString(R.string.str_internet_not_available));
            }
        }

    }

}

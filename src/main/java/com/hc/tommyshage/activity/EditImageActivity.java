/*
 * Edits one picture in a PhotoEditor placed over a PhotoEditorView. setupControlReferences reads
 * the extras, decodes the file into originalBitmap and fills the tool strip; a tool tap goes to
 * onToolSelected and a filter tap to onFilterSelected. Filters always start again from
 * originalBitmap and put the outcome in shownBitmap, which is what the view shows, while strokes,
 * texts and emojis live in the editor on top. save draws the whole view into one bitmap with
 * drawEditor, writes it under a name from editedFileName and hands the path back; shownBitmap
 * being null blocks both filters and save.
 */
package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.ToolModel;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.photoeditor.filters.FilterListener;
import com.hc.tommyshage.photoeditor.tools.ToolType;
import com.hc.tommyshage.view.CustomToolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Edits one picture of an attachment screen (checklist, rejection rule, NC, task) with the photo
 * editor: brush, text, eraser, filter and emoji. Started for result (request code 2) with the
 * extras "DownloadedFileName" (absolute path of the picture), "FileNanme" (its name), "position"
 * (String), "from" ("local" or "live") and, for local files, "imageUpdate".
 * <p>
 * Save writes the edited picture to the EditedImage folder of the external storage and returns
 * RESULT_OK with "ImageArray" = "[path]" (a one-element list in printed form, as the custom
 * gallery returns it), "fromEditImage" = "true", and "position" and "from" as they came in. Back
 * returns RESULT_CANCELED.
 * <p>
 * Filters are applied to the picture itself (colour matrix or flip/rotate of the original), so
 * what is shown is what gets saved.
 */
public class EditImageActivity extends SuperAppcompatActivity implements IActivity, FilterListener {

    private static final String TAG = EditImageActivity.class.getSimpleName();

    /**
     * Extras of the starting intent and of the result; the callers use these exact keys.
     */
    public static final String KEY_DOWNLOADED_FILE_NAME = "DownloadedFileName";
    public static final String KEY_FILE_NAME = "FileNanme";
    public static final String KEY_POSITION = "position";
    public static final String KEY_FROM = "from";
    public static final String KEY_IMAGE_ARRAY = "ImageArray";
    public static final String KEY_FROM_EDIT_IMAGE = "fromEditImage";

    /**
     * Filters offered in the filter strip; each is done in software on the original picture.
     */
    private static final PhotoFilter[] FILTERS = {
            PhotoFilter.NONE, PhotoFilter.GRAY_SCALE, PhotoFilter.SEPIA, PhotoFilter.NEGATIVE,
            PhotoFilter.BRIGHTNESS, PhotoFilter.CONTRAST, PhotoFilter.SATURATE,
            PhotoFilter.FLIP_HORIZONTAL, PhotoFilter.FLIP_VERTICAL, PhotoFilter.ROTATE};

    /**
     * The emoji dialog lists this array as its items and adds the entry at the tapped index, so
     * this order is the order shown.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\u2705", "\u274C", "\u26A0\uFE0F", "\u2757",
            "\u2753", "\uD83D\uDD27", "\uD83D\uDCCC", "\u2B55", "\u27A1\uFE0F", "\u2B05\uFE0F"};

    private EditImageActivity editImageActivity;
    private Toolbar mToolbar;
    private PhotoEditorView photoEditorView;
    private PhotoEditor mPhotoEditor;
    private RecyclerView rclTools;
    private RecyclerView rclFilters;

    /**
     * Holds the path with any list brackets removed after setup; editedFileName falls back to its
     * last part.
     */
    private String downloadedFileName;
    private String fileName;

    /**
     * The picture as it was opened, and as it is shown (the original with the chosen filter).
     */
    private Bitmap originalBitmap;
    private Bitmap shownBitmap;
    private PhotoFilter currentFilter = PhotoFilter.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_edit_image);

        editImageActivity = this;
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        photoEditorView = findViewById(R.id.photo_editor_view);
        rclTools = findViewById(R.id.rcl_edit_image_tools);
        rclFilters = findViewById(R.id.rcl_edit_image_filters);

        handleToolbar();

        downloadedFileName = getIntent().getStringExtra(KEY_DOWNLOADED_FILE_NAME);
        fileName = getIntent().getStringExtra(KEY_FILE_NAME);

        // Built on the view before the picture is set; pinch-scalable lets added texts be resized
        // with two fingers.
        mPhotoEditor = new PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .build();

        // The path may still carry the brackets of a printed list.
        if (downloadedFileName != null) {
            // Example: "[/folder/pic.jpg]" becomes "/folder/pic.jpg"; a path without brackets is
            // left as it is.
            downloadedFileName = downloadedFileName.replace("[", "").replace("]", "");
            originalBitmap = BitmapFactory.decodeFile(downloadedFileName);
        }
        // decodeFile gives null for a missing or unreadable file; shownBitmap then stays null, so
        // filters and save do nothing.
        if (originalBitmap != null) {
            shownBitmap = originalBitmap;
            photoEditorView.getSource().setImageBitmap(shownBitmap);
        } else {
            showSnackBar(getResources().getString(R.string.edit_image_not_loaded));
        }

        // The order added here is the order in the strip; each model carries the label, the icon
        // and the type passed to onToolSelected.
        List<ToolModel> tools = new ArrayList<>();
        tools.add(new ToolModel(getResources().getString(R.string.edit_image_tool_brush), android.R.drawable.ic_menu_edit, ToolType.BRUSH));
        tools.add(new ToolModel(getResources().getString(R.string.edit_image_tool_text), android.R.drawable.ic_menu_sort_alphabetically, ToolType.TEXT));
        tools.add(new ToolModel(getResources().getString(R.string.edit_image_tool_eraser), android.R.drawable.ic_menu_delete, ToolType.ERASER));
        tools.add(new ToolModel(getResources().getString(R.string.edit_image_tool_filter), android.R.drawable.ic_menu_gallery, ToolType.FILTER));
        tools.add(new ToolModel(getResources().getString(R.string.edit_image_tool_emoji), android.R.drawable.star_big_on, ToolType.EMOJI));

        rclTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rclTools.setAdapter(new ToolAdapter(tools));
        rclFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rclFilters.setAdapter(new FilterAdapter());
    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, R.drawable.ic_save, 1, false);
        customToolbar.setTitle(getResources().getString(R.string.edit_image_title));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                cancel();
            }

            @Override
            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onRightTwoClick() {
            }

            @Override
            public void onRightThreeClick() {
                save();
            }
        });
    }

    @Override
    public void attachEventListeners() {
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Runs the chosen tool. Brush and eraser stay on until another tool is chosen.
     */
    public void onToolSelected(ToolType toolType) {
        // Every tool choice hides the filter strip first; only the FILTER case shows it again.
        rclFilters.setVisibility(View.GONE);
        switch (toolType) {
            case BRUSH:
                mPhotoEditor.setBrushDrawingMode(true);
                // A red brush of size 12 each time the brush is picked, so colour and size are not
                // remembered between picks.
                mPhotoEditor.setBrushSize(12f);
                mPhotoEditor.setBrushColor(Color.RED);
                break;
            case TEXT:
                // Drawing mode is turned off for text, filter and emoji, so touches on the picture
                // no longer draw strokes.
                mPhotoEditor.setBrushDrawingMode(false);
                showTextDialog();
                break;
            case ERASER:
                mPhotoEditor.brushEraser();
                break;
            case FILTER:
                mPhotoEditor.setBrushDrawingMode(false);
                rclFilters.setVisibility(View.VISIBLE);
                break;
            case EMOJI:
                mPhotoEditor.setBrushDrawingMode(false);
                showEmojiDialog();
                break;
            default:
                break;
        }
    }

    private void showTextDialog() {
        final EditText edtText = new EditText(this);
        edtText.setHint(getResources().getString(R.string.edit_image_enter_text));
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.edit_image_tool_text)
                .setView(edtText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input, or input of spaces only, adds nothing.
                        String text = edtText.getText().toString().trim();
                        if (!text.isEmpty()) {
                            mPhotoEditor.addText(text, Color.RED);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showEmojiDialog() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.edit_image_pick_emoji)
                .setItems(EMOJIS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in EMOJIS.
                        mPhotoEditor.addEmoji(EMOJIS[which]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Shows the original picture with the chosen filter; filters do not add up.
     */
    @Override
    public void onFilterSelected(PhotoFilter photoFilter) {
        // With no picture the tap is ignored and currentFilter is not changed.
        if (originalBitmap == null) {
            return;
        }
        currentFilter = photoFilter;
        // Always built from the original, so Sepia then Gray scale gives the gray original, and
        // Rotate picked twice is still one turn of 90 degrees.
        shownBitmap = applyFilter(originalBitmap, photoFilter);
        photoEditorView.getSource().setImageBitmap(shownBitmap);
    }

    /**
     * Static and without side effects: the source is never changed; NONE, null and unlisted
     * filters return the source itself, the rest a new bitmap.
     */
    static Bitmap applyFilter(Bitmap source, PhotoFilter photoFilter) {
        if (photoFilter == null || photoFilter == PhotoFilter.NONE) {
            return source;
        }
        Matrix matrix = null;
        ColorMatrix colorMatrix = null;
        switch (photoFilter) {
            case FLIP_HORIZONTAL:
                matrix = new Matrix();
                // A scale of -1 mirrors the picture; createBitmap places the mirrored pixels back
                // inside the new bitmap, so no extra translate is needed.
                matrix.preScale(-1f, 1f);
                break;
            case FLIP_VERTICAL:
                matrix = new Matrix();
                matrix.preScale(1f, -1f);
                break;
            case ROTATE:
                matrix = new Matrix();
                // Turns 90 degrees, so width and height swap: a 800 x 600 picture comes out 600 x
                // 800.
                matrix.postRotate(90f);
                break;
            case GRAY_SCALE:
                colorMatrix = new ColorMatrix();
                // Saturation 0 leaves only brightness, giving grey; 1 would keep the colours as
                // they are.
                colorMatrix.setSaturation(0f);
                break;
            case SATURATE:
                colorMatrix = new ColorMatrix();
                // Values above 1 strengthen colours; 1.8 pushes them well beyond the original.
                colorMatrix.setSaturation(1.8f);
                break;
            case SEPIA:
                // Each output channel is a weighted mix of red, green and blue with alpha kept;
                // white comes out with red at 1.351 x 255, clamped to 255.
                colorMatrix = new ColorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case NEGATIVE:
                // Each colour channel c becomes 255 - c, so 200 turns into 55; alpha is kept.
                colorMatrix = new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case BRIGHTNESS:
                // Adds 40 to each colour channel, clamped at 255: 100 becomes 140 and 230 becomes
                // 255.
                colorMatrix = new ColorMatrix(new float[]{
                        1, 0, 0, 0, 40,
                        0, 1, 0, 0, 40,
                        0, 0, 1, 0, 40,
                        0, 0, 0, 1, 0});
                break;
            case CONTRAST:
                float scale = 1.5f;
                // With scale 1.5 the offset is -64, so c becomes 1.5c - 64: 128 stays 128, 200
                // becomes 236 and 50 becomes 11.
                float translate = (1f - scale) * 128f;
                colorMatrix = new ColorMatrix(new float[]{
                        scale, 0, 0, 0, translate,
                        0, scale, 0, 0, translate,
                        0, 0, scale, 0, translate,
                        0, 0, 0, 1, 0});
                break;
            default:
                // Filters not listed above leave the picture unchanged.
                return source;
        }
        // Only flip and rotate set matrix; the true argument smooths the pixels while
        // transforming.
        if (matrix != null) {
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // Colour filters draw the source through the matrix onto a new ARGB_8888 bitmap of the
        // same size.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Draws the editor (picture, brush strokes, texts and emojis) into one picture, writes it to
     * the EditedImage folder and returns its path to the caller.
     */
    private void save() {
        if (shownBitmap == null) {
            showSnackBar(getResources().getString(R.string.edit_image_not_loaded));
            return;
        }
        // Drawing mode and the helper box are cleared first, so the selection frame is not drawn
        // into the saved picture.
        mPhotoEditor.setBrushDrawingMode(false);
        mPhotoEditor.clearHelperBox();
        try {
            Bitmap edited = drawEditor();
            // If the folder cannot be made, opening the stream below throws and the catch shows
            // the save-failed message.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstant.EditedImage);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File editedFile = new File(folder, editedFileName());
            FileOutputStream out = new FileOutputStream(editedFile);
            try {
                // JPEG has no transparency, which is why drawEditor fills the background with
                // white first.
                edited.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                // Closed in finally, so the file is released even when compress or flush throws.
                out.close();
            }

            ArrayList<String> images = new ArrayList<>();
            images.add(editedFile.getAbsolutePath());
            Intent data = new Intent();
            // Printed list form "[path]": the callers cut the brackets off and split on ", ".
            data.putExtra(KEY_IMAGE_ARRAY, images.toString());
            data.putExtra(KEY_FROM_EDIT_IMAGE, "true");
            // position and from are returned only when the caller sent them, so callers get back
            // exactly what they passed.
            if (getIntent().hasExtra(KEY_POSITION)) {
                data.putExtra(KEY_POSITION, getIntent().getStringExtra(KEY_POSITION));
            }
            if (getIntent().hasExtra(KEY_FROM)) {
                data.putExtra(KEY_FROM, getIntent().getStringExtra(KEY_FROM));
            }
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showSnackBar(getResources().getString(R.string.edit_image_save_failed));
        }
    }

    /**
     * The editor view as drawn on screen. Before the first layout pass the view is laid out at
     * the picture's own size.
     */
    private Bitmap drawEditor() {
        // The view's on-screen size, so the saved picture has the view's size, not the picture's.
        int width = photoEditorView.getWidth();
        int height = photoEditorView.getHeight();
        // Before the first layout pass both are 0, and a bitmap of size 0 cannot be made.
        if (width <= 0 || height <= 0) {
            width = shownBitmap.getWidth();
            height = shownBitmap.getHeight();
            photoEditorView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            photoEditorView.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Parts of the view the picture does not cover come out white in the JPEG instead of
        // black.
        canvas.drawColor(Color.WHITE);
        photoEditorView.draw(canvas);
        return bitmap;
    }

    /**
     * "<name>_edited_<time>.jpg" with only letters, digits, '.', '_' and '-', so the path never
     * holds the ", " the callers split on.
     */
    private String editedFileName() {
        String base = fileName;
        // Example: fileName missing and path "/folder/photo 1.png" gives "photo 1.png", then
        // "photo 1", then "photo_1_edited_<millis>.jpg".
        if (base == null || base.trim().isEmpty()) {
            base = downloadedFileName == null ? "image" : new File(downloadedFileName).getName();
        }
        int dot = base.lastIndexOf('.');
        // Only the last extension is cut: "a.b.jpg" becomes "a.b"; a name starting with its only
        // dot, such as ".jpg", is kept whole.
        if (dot > 0) {
            base = base.substring(0, dot);
        }
        // Spaces, commas and any other signs turn into '_'.
        base = base.replaceAll("[^A-Za-z0-9._-]", "_");
        return base + "_edited_" + System.currentTimeMillis() + ".jpg";
    }

    private void cancel() {
        // No data goes back with the cancel.
        setResult(RESULT_CANCELED);
        finish();
    }

    /*----------------------------------------Tool and filter strips-------------------------------------------------*/

    private class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {
        private final List<ToolModel> tools;

        ToolAdapter(List<ToolModel> tools) {
            this.tools = tools;
        }

        class ToolHolder extends RecyclerView.ViewHolder {
            final ImageView imgIcon;
            final TextView txtName;

            ToolHolder(View itemView) {
                super(itemView);
                imgIcon = itemView.findViewById(R.id.img_edit_image_tool);
                txtName = itemView.findViewById(R.id.txt_edit_image_tool);
            }
        }

        @Override
        public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_edit_image_tool, parent, false);
            return new ToolHolder(view);
        }

        @Override
        public void onBindViewHolder(ToolHolder holder, int position) {
            final ToolModel tool = tools.get(position);
            // Each row shows the icon and name from its ToolModel; a tap runs onToolSelected with
            // its type.
            holder.imgIcon.setImageResource(tool.mToolIcon);
            holder.txtName.setText(tool.mToolName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolSelected(tool.mToolType);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tools.size();
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {

        class FilterHolder extends RecyclerView.ViewHolder {
            final TextView txtName;

            FilterHolder(View itemView) {
                super(itemView);
                // Filter rows reuse the tool row layout with the icon hidden, so only the name
                // shows.
                itemView.findViewById(R.id.img_edit_image_tool).setVisibility(View.GONE);
                txtName = itemView.findViewById(R.id.txt_edit_image_tool);
                txtName.setTextColor(Color.BLACK);
            }
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_edit_image_tool, parent, false);
            return new FilterHolder(view);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            // position indexes FILTERS directly, so the array order is the strip order.
            final PhotoFilter filter = FILTERS[position];
            holder.txtName.setText(filterName(filter));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterSelected(filter);
                }
            });
        }

        @Override
        public int getItemCount() {
            return FILTERS.length;
        }
    }

    /**
     * "GRAY_SCALE" shows as "Gray scale".
     */
    private static String filterName(PhotoFilter filter) {
        // Example: FLIP_HORIZONTAL becomes "flip horizontal" and then "Flip horizontal".
        String name = filter.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}

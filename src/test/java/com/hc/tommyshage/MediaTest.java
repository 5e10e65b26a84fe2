/*
 * Drives three media screens under Robolectric: the multi-select gallery over images placed by
 * FakeMediaStore, the image editor worked through its tool list, and the video player opened with
 * a local path and with a URL on the test server. The gallery and the editor both hand back their
 * pictures in the string extra "ImageArray", shaped like a list's toString ("[p1, p2]"), and
 * editedFile takes it apart the way the attachment screens do. edit() writes a 20-pixel picture
 * under EditedImage and starts the editor on it with fixed extras, which the editor's result must
 * echo back.
 */
package com.hc.tommyshage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.activity.CreateOrPlayVideo;
import com.hc.tommyshage.activity.EditImageActivity;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.multiselect.CustomGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking from the gallery, editing an image, playing a video. */
public class MediaTest extends AppTestBase {

    /** Taps a row of the list, or the view with the id in it. */
    private static void click(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen; an id of 0 taps the whole row instead of a child view.
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    @Test
    public void galleryListsNewestFirstAndReturnsTheChosen() throws Exception {
        // The last argument orders the images, so newest first the grid reads b (3000), c (2000),
        // a (1000).
        FakeMediaStore.install();
        File a = FakeMediaStore.addImage("a.png", 4, 0xff0000, 1000);
        File b = FakeMediaStore.addImage("b.png", 4, 0x00ff00, 3000);
        FakeMediaStore.addImage("c.png", 4, 0x0000ff, 2000);
        CustomGalleryActivity gallery = start(CustomGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.galleryImagesGridView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Trace: position 0 (b) is selected; position 1 (c) is selected, cleared, selected by its
        // check box and cleared again; position 2 (a) is selected, which leaves two picks, b then
        // a.
        click(grid, 0, R.id.galleryImageView);
        click(grid, 1, R.id.galleryImageView);
        click(grid, 1, R.id.galleryImageView);
        click(grid, 1, R.id.selectCheckBox);
        click(grid, 1, R.id.galleryImageView);
        click(grid, 2, R.id.galleryImageView);
        idle();
        assertTrue(shows(gallery, "2 " + gallery.getString(R.string.total_item_selected)));
        gallery.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        // Picks come back in the order they were made, not in grid order.
        assertEquals("[" + b + ", " + a + "]", result.getStringExtra("ImageArray"));
        // An empty fromEditImage marks a gallery result, where the editor sends "true".
        assertEquals("", result.getStringExtra("fromEditImage"));
    }

    private EditImageActivity edit(String fileName) throws Exception {
        File picture = FakeMediaStore.picture(new File(Environment.getExternalStorageDirectory(), "EditedImage/site.png"), 20, 0xff0000);
        // The editor loads the file named in DownloadedFileName and returns position and from
        // unchanged, as the later test checks.
        Intent intent = new Intent(app, EditImageActivity.class).putExtra("DownloadedFileName", picture.getAbsolutePath())
                .putExtra("FileNanme", fileName).putExtra("position", "3").putExtra("from", "live");
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        return edit;
    }

    /** The one path of a result, cut out as the attachment screens do it. */
    private static File editedFile(Activity edit) {
        String images = shadowOf(edit).getResultIntent().getStringExtra("ImageArray");
        // Dropping the brackets and splitting on ", " yields one path only if the saved name holds
        // no ", ", which the test with "site, north.jpg" depends on.
        String[] paths = images.substring(1, images.length() - 1).split(", ");
        assertEquals(images, 1, paths.length);
        return new File(paths[0]);
    }

    @Test
    public void eachToolEditsThePictureThatIsSavedAndReturned() throws Exception {
        EditImageActivity edit = edit("site.png");
        RecyclerView tools = edit.findViewById(R.id.rcl_edit_image_tools);
        PhotoEditorView view = edit.findViewById(R.id.photo_editor_view);
        // The activity's PhotoEditor is read by reflection to check its brush mode.
        PhotoEditor editor = ReflectionHelpers.getField(edit, "mPhotoEditor");
        // Text and the item from the fifth tool's dialog each add one child view to the editor, so
        // layer counts are measured from this baseline.
        int layers = view.getChildCount();

        click(tools, 0, 0);
        assertTrue(editor.getBrushDrawableMode());

        click(tools, 1, 0);
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(text).getView()).setText("Crack here");
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Adding text leaves brush mode, so the third tool must turn it back on.
        assertFalse(editor.getBrushDrawableMode());
        assertEquals(layers + 1, view.getChildCount());

        click(tools, 2, 0);
        assertTrue(editor.getBrushDrawableMode());

        click(tools, 3, 0);
        RecyclerView filters = edit.findViewById(R.id.rcl_edit_image_filters);
        // The filter list is laid out first so its rows have view holders to click.
        idle();
        Bitmap original = ((BitmapDrawable) view.getSource().getDrawable()).getBitmap();
        click(filters, 1, 0);
        Bitmap filtered = ((BitmapDrawable) view.getSource().getDrawable()).getBitmap();
        // A filter puts in a new bitmap object of the picture's original 20-pixel width.
        assertTrue(filtered != original && filtered.getWidth() == 20);

        click(tools, 4, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(layers + 2, view.getChildCount());

        edit.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("true", result.getStringExtra("fromEditImage"));
        assertEquals("3", result.getStringExtra("position"));
        assertEquals("live", result.getStringExtra("from"));
        File edited = editedFile(edit);
        assertTrue(edited.isFile());
        // Both sides are made canonical so two spellings of the same directory still match.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstant.EditedImage).getCanonicalFile(),
                edited.getParentFile().getCanonicalFile());
    }

    @Test
    public void editedPathSurvivesTheCallersSplitAndBackCancels() throws Exception {
        EditImageActivity edit = edit("site, north.jpg");
        edit.findViewById(R.id.v_toolbar_iv_right_third).performClick();
        assertTrue(editedFile(edit).isFile());

        EditImageActivity other = edit("site.png");
        // Back leaves without a result: RESULT_CANCELED, and the activity finishes.
        other.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void videoPlaysFromALocalPathAndFromTheServer() throws Exception {
        // The server's handlers write its state under this lock, so the test writes it the same
        // way.
        synchronized (server.state()) {
            server.state().files.put("clip.mp4", new byte[]{0, 0, 0, 24});
        }
        // The same checks run once for a file path and once for a URL on the test server.
        String[] paths = {new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4").getAbsolutePath(),
                server.baseUrl() + "files/clip.mp4"};
        for (String path : paths) {
            Intent intent = new Intent(app, CreateOrPlayVideo.class).putExtra("VideoPath", path);
            CreateOrPlayVideo video = Robolectric.buildActivity(CreateOrPlayVideo.class, intent).setup().get();
            ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.play_video_view));
            // The shadow records the path given to the VideoView and whether playback was started.
            assertEquals(path, player.getVideoPath());
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
            assertTrue(shows(video, "Video"));
            // Back is the image in the action bar's custom view, not the system back.
            video.getSupportActionBar().getCustomView().findViewById(R.id.img_back).performClick();
            assertTrue(video.isFinishing());
        }
    }
}

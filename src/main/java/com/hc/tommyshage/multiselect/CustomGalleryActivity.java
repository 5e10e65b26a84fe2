/*
 * Shows device images in a three-column grid, lets the user select several, and returns the chosen
 * paths as a result. onCreate runs in a fixed order. initViews creates the grid layout and the
 * empty selection list, then fetchGalleryImages fills the path list from MediaStore. setUpGridView
 * then sizes the selection list to match and attaches CustomGaleryAdapter, and handleToolbar wires
 * the toolbar. The adapter calls showSelectButton after every selection change, and the save
 * action reads the selection back from the adapter.
 */
package com.hc.tommyshage.multiselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.view.CustomToolbar;

import java.util.ArrayList;
import java.util.List;

public class CustomGalleryActivity extends SuperAppcompatActivity {
    private RecyclerView galleryImagesGridView;
    private ArrayList<String> galleryImageUrls;
    private CustomGaleryAdapter imagesAdapter;
    private Button selectImages;
    private GridLayoutManager gridLayoutManager;
    private CustomGalleryActivity customGalleryActivity;
    private Toolbar mToolbar;
    private List<Boolean> arrIsPositionClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_custom_gallery);
        customGalleryActivity = this;
        initViews();
        fetchGalleryImages();
        setUpGridView();
        handleToolbar();
    }

    private void handleToolbar() {

        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, CustomGalleryActivity.this, AppConstant.Bold);
        int navResourcesId = 1;
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, navResourcesId);
        customToolbar.setRightIcon(0, R.drawable.ic_add_circle_profile, R.drawable.ic_save, navResourcesId, false);
        customToolbar.setTitle(getResources().getString(R.string.title_activity_multiple_selection));
        // Only the left-one callback (which closes the screen) and the right-three callback act;
        // the other callbacks are empty.
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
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

            }

            @Override
            public void onRightThreeClick() {
                ArrayList<String> mSelectedImgArray = imagesAdapter.getCheckedItems();
                Intent returnIntent = new Intent();
                // The selection travels as one string built by ArrayList.toString. For example,
                // two paths /a.jpg and /b.jpg become "[/a.jpg, /b.jpg]", and the receiver has to
                // parse that format.
                returnIntent.putExtra("ImageArray", mSelectedImgArray.toString());
                returnIntent.putExtra("fromEditImage", "");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        arrIsPositionClicked = new ArrayList<>();
        selectImages = findViewById(R.id.selectImagesBtn);
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        gridLayoutManager = new GridLayoutManager(this, 3);
        galleryImagesGridView.setLayoutManager(gridLayoutManager);
    }

    private void fetchGalleryImages() {
        final String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID};
        // Rows arrive newest first by DATE_TAKEN, which sets the grid order. Only the DATA column,
        // the file path, is read below.
        final Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        galleryImageUrls = new ArrayList<>();

        // Each row is visited by index, so an empty result leaves the list and the grid empty.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            galleryImageUrls.add(cursor.getString(dataColumnIndex));
        }
    }

    private void setUpGridView() {
        // Adds one false entry per path, so the adapter can set any position without going out of
        // range.
        for (int i = 0; i < galleryImageUrls.size(); i++) {
            arrIsPositionClicked.add(false);
        }
        imagesAdapter = new CustomGaleryAdapter(CustomGalleryActivity.this,
                galleryImageUrls, arrIsPositionClicked, true);
        galleryImagesGridView.setAdapter(imagesAdapter);
    }

    private void setListeners() {

    }

    /**
     * Recomputes the selection from the adapter on each call. Example: 3 checked shows a snackbar
     * beginning with "3 ", while 0, or 40 and above, shows none.
     */
    public void showSelectButton() {
        ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();
        if (selectedItems.size() > 0 && selectedItems.size() < 40) {
            showSnackBar(selectedItems.size() + " " + getResources().getString(R.string.total_item_selected));
            selectImages.setVisibility(View.GONE);
        } else {
            selectImages.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds a list of image file paths to grid cells, each with a thumbnail and a checkbox, and tracks
 * which positions are selected. The selection is held in two places, and every write shown here
 * updates both together. The adapter owns mSparseBooleanArray and reads it for checkbox state and
 * for getCheckedItems. The caller passes in arrIsPositionClicked, and image taps read it to decide
 * how to toggle. Every change, from a checkbox or an image tap, calls showSelectButton on the
 * context, so the context must be a CustomGalleryActivity.
 */
package com.hc.tommyshage.multiselect;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hc.tommyshage.R;
import com.hc.tommyshage.common.SpecialCharacterRepacer;

import java.util.ArrayList;
import java.util.List;

class CustomGaleryAdapter extends RecyclerView.Adapter<CustomGaleryAdapter.MyViewHolder> {

    /**
     * Indexed by adapter position, so it must hold one entry per path; set(position, ...) throws
     * if the list is shorter.
     */
    private List<Boolean> arrIsPositionClicked;
    private ArrayList<String> imageUrls;
    /**
     * Positions that were never written read as false, so a new adapter starts with nothing
     * selected.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private Context context;
    private boolean isCustomGalleryActivity;

    /**
     * One listener instance serves every checkbox and finds the row that fired from the position
     * stored as the checkbox tag.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int getPosition = 0;
            try {
                // If the tag is missing or is not an Integer, the exception is caught and the
                // position falls back to 0.
                getPosition = (Integer) buttonView.getTag(R.id.selectCheckBox);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSparseBooleanArray.put(getPosition, isChecked);
            arrIsPositionClicked.set(getPosition, isChecked);
            ((CustomGalleryActivity) context).showSelectButton();
        }
    };

    public CustomGaleryAdapter(Context context, ArrayList<String> imageUrls,
                               List<Boolean> arrIsPositionClicked, boolean isCustomGalleryActivity) {
        this.context = context;
        this.imageUrls = imageUrls;
        mSparseBooleanArray = new SparseBooleanArray();
        this.isCustomGalleryActivity = isCustomGalleryActivity;
        this.arrIsPositionClicked = arrIsPositionClicked;
    }

    /**
     * Walks every position in order. Example: with three paths where positions 0 and 2 are
     * checked, it returns paths 0 and 2 in grid order.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> mTempArry = new ArrayList<String>();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(imageUrls.get(i));
            }
        }
        return mTempArry;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_custom_gallery_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // When the flag is false the checkbox is hidden, but tapping the image still toggles the
        // selection.
        if (!isCustomGalleryActivity) {
            holder.checkBox.setVisibility(View.GONE);
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_launcher);
        requestOptions.error(R.mipmap.ic_launcher);

        Glide.with(context)
                .load(SpecialCharacterRepacer.replaceAllSpace("file://" + imageUrls.get(position)))
                .apply(requestOptions)
                .into(holder.imageView);
        holder.imageView.setTag(R.id.galleryImageView, position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int getPosition = 0;
                try {
                    getPosition = (Integer) v.getTag(R.id.galleryImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Toggles from the shared list's current value. setChecked also fires
                // mCheckedChangeListener when the box state changes, which writes the same value
                // again and calls showSelectButton a second time.
                if (arrIsPositionClicked.get(position).equals(true)) {
                    mSparseBooleanArray.put(getPosition, false);
                    arrIsPositionClicked.set(position, false);
                    holder.checkBox.setChecked(false);
                    ((CustomGalleryActivity) context).showSelectButton();
                } else {
                    mSparseBooleanArray.put(getPosition, true);
                    arrIsPositionClicked.set(position, true);
                    holder.checkBox.setChecked(true);
                    ((CustomGalleryActivity) context).showSelectButton();
                }
            }
        });
        // The tag and checked state are set before the listener is attached. A recycled holder may
        // still carry the shared listener, so setChecked can fire it. Because the tag already
        // holds the new position, that callback only rewrites the position's stored value.
        holder.checkBox.setTag(R.id.selectCheckBox, position);
        holder.checkBox.setChecked(mSparseBooleanArray.get(position));
        holder.checkBox.setOnCheckedChangeListener(mCheckedChangeListener);

    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.selectCheckBox);
            imageView = view.findViewById(R.id.galleryImageView);
        }
    }
}

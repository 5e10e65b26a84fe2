/*
 * Lists attachments given as path or URL strings. Each row shows the last path segment as its
 * title and a circular icon chosen from the file extension. onBindViewHolder derives both values
 * from the string at that position, picks a bundled drawable through a case-insensitive chain of
 * extension checks, and loads it with Picasso through CircleTransform. Each row also hides its
 * download icon and binds a tap on that icon to the CustomItemClickListener with the row's
 * position.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.CustomItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TaskOtherAttachmentAdapter extends RecyclerView.Adapter<TaskOtherAttachmentAdapter.MyViewHolder> {

    private static final String TAG = "AttachmentSelectionAdapter";

    private Context context;
    private List<String> imageUrls;
    private CustomItemClickListener listener;

    /**
     * The list is stored by reference, so getItemCount and binding always read the caller's
     * current list.
     */
    public TaskOtherAttachmentAdapter(Context context, List<String> imageDetail, CustomItemClickListener listener) {
        this.context = context;
        this.imageUrls = imageDetail;
        this.listener = listener;
    }

    @Override
    public TaskOtherAttachmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_other_attachment, parent, false);
        TaskOtherAttachmentAdapter.MyViewHolder vh = new TaskOtherAttachmentAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final TaskOtherAttachmentAdapter.MyViewHolder holder, final int position) {

        String url = null;
        String type = null;
        // Entries that are empty or only whitespace skip title and icon handling, so url stays
        // null for the title set below.
        if (!TextUtils.isEmpty(imageUrls.get(position).toString().trim())) {
            // Both values come from lastIndexOf plus one, so a missing separator gives -1 + 1 = 0
            // and the whole string. For "docs/Plan.DOCX" the title is "Plan.DOCX" and the type is
            // "DOCX", which matches "docx" below because every check ignores case. "docs/readme"
            // has no dot, so its type is the whole string and it takes the fallback icon.
            url = imageUrls.get(position).toString().substring(imageUrls.get(position).toString().lastIndexOf('/') + 1).trim();
            type = imageUrls.get(position).toString().substring(imageUrls.get(position).toString().lastIndexOf('.') + 1).trim();

            // Extensions map in groups to shared drawables: ppt and pptx to powerpoint_icn, doc
            // and docx to word_icn, xls and xlsx to excel_icn, and png, jpg, jpeg and gif to
            // gallery. Only pdf has a drawable of its own.
            if ("pdf".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.pdf_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("ppt".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.powerpoint_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("pptx".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.powerpoint_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("doc".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.word_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("docx".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.word_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("xlsx".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.excel_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("xls".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.excel_icn).transform(new CircleTransform()).into(holder.imgType);
            } else if ("png".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.gallery).transform(new CircleTransform()).into(holder.imgType);
            } else if ("jpg".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.gallery).transform(new CircleTransform()).into(holder.imgType);
            } else if ("jpeg".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.gallery).transform(new CircleTransform()).into(holder.imgType);
            } else if ("gif".equalsIgnoreCase(type.toString())) {
                Picasso.with(context).load(R.drawable.gallery).transform(new CircleTransform()).into(holder.imgType);
            } else {
                Picasso.with(context).load(R.drawable.ic_launcher).transform(new CircleTransform()).into(holder.imgType);
            }
        }

        holder.txtTitle.setText(url);
        // setTextSize with a plain float uses scaled pixels, so this is 14sp. Size and gravity are
        // set on every bind, so a recycled row never keeps other styling.
        holder.txtTitle.setTextSize(14);
        holder.txtTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        holder.imgDownload.setVisibility(View.GONE);

        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtTechnicalNumber;
        ImageView imgType, imgDownload;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_folder_title);
            txtTechnicalNumber = itemView.findViewById(R.id.txt_technical_number);
            imgType = itemView.findViewById(R.id.img_document_type);
            imgDownload = itemView.findViewById(R.id.img_document_download);
        }
    }
}

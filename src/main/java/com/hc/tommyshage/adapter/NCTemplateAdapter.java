/*
 * Lists non-conformance templates by name in a RecyclerView and reports taps by position. It uses
 * the same r_template_list layout and view ids as ChecklistTemplateAdapter. Unlike that adapter it
 * applies no custom typeface, and it reads the lowercase key "templatename". onBindViewHolder sets
 * the name and attaches a click handler to ll_view that passes the bound position to the caller's
 * MyOnClickListener.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NCTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> arrProjectList;
    private MyOnClickListener onClickListener;

    public NCTemplateAdapter(Context context, ArrayList<HashMap<String, String>> arrProjectList, MyOnClickListener onClickListener) {
        this.context = context;
        this.arrProjectList = arrProjectList;
        this.onClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_template_list, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The lowercase key "templatename" must match the keys in the caller's maps exactly; a
        // differently cased key yields null and leaves the row blank.
        itemViewHolder.txtTemplateName.setText(arrProjectList.get(position).get("templatename"));

        // The captured position is the index in arrProjectList at bind time; the listener must be
        // non-null because it is called without a check.
        itemViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrProjectList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtTemplateName;
        LinearLayout linearLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtTemplateName = itemView.findViewById(R.id.txt_template_name);
            linearLayout = itemView.findViewById(R.id.ll_view);

        }
    }
}

/*
 * Lists checklist records in a RecyclerView, one HashMap per row, showing its title, the template
 * it used and its register id. onCreateViewHolder inflates r_chk_aru_list and ItemViewHolder finds
 * the three text views and the clickable ll_view container. onBindViewHolder sets the regular
 * typeface through THApplication, fills in the labelled text and attaches a click handler. The
 * handler passes the row position to the MyOnClickListener supplied by the caller, which then
 * looks up the record in its own list.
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
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChecklistARUAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> arrProjectList;
    private MyOnClickListener onClickListener;

    /**
     * The listener is required: the click handler calls it without a null check.
     */
    public ChecklistARUAdapter(Context context, ArrayList<HashMap<String, String>> arrProjectList, MyOnClickListener onClickListener) {
        this.context = context;
        this.arrProjectList = arrProjectList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_chk_aru_list, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final THApplication applicationClass = (THApplication) context.getApplicationContext();
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        applicationClass.setTypefaceRegular(itemViewHolder.txtRegisterId);
        applicationClass.setTypefaceRegular(itemViewHolder.txtChecklisTitle);
        applicationClass.setTypefaceRegular(itemViewHolder.txtTemplateName);
        // The labels "Title : ", "Template Used : " and "Register Id : " are literal English
        // strings, not string resources, so they are not translated; missing keys show as "null".
        itemViewHolder.txtChecklisTitle.setText("Title : " + arrProjectList.get(position).get("Title"));
        itemViewHolder.txtTemplateName.setText("Template Used : " + arrProjectList.get(position).get("TemplateName"));
        itemViewHolder.txtRegisterId.setText("Register Id : " + arrProjectList.get(position).get("RegisterId"));

        // The position is captured when the row is bound, so a click reports that index; if the
        // list changes without the row being rebound, the index may refer to a different record.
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
        TextView txtTemplateName, txtRegisterId, txtChecklisTitle;
        LinearLayout linearLayout;

        /**
         * Uses the txt_template_id view for the register id and txt_template_title for the title,
         * as set in onBindViewHolder.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            txtTemplateName = itemView.findViewById(R.id.txt_template_name);
            txtRegisterId = itemView.findViewById(R.id.txt_template_id);
            txtChecklisTitle = itemView.findViewById(R.id.txt_template_title);
            linearLayout = itemView.findViewById(R.id.ll_view);

        }
    }
}

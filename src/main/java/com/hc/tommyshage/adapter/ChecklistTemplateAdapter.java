/*
 * Lists checklist templates by name in a RecyclerView and reports which row was tapped.
 * onCreateViewHolder inflates r_template_list, the same layout NCTemplateAdapter uses.
 * onBindViewHolder sets the regular typeface through THApplication, shows the "TemplateName" value
 * and wires ll_view so a tap passes the row position to the caller's MyOnClickListener.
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

public class ChecklistTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> arrProjectList;
    private MyOnClickListener onClickListener;

    public ChecklistTemplateAdapter(Context context, ArrayList<HashMap<String, String>> arrProjectList, MyOnClickListener onClickListener) {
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
        final THApplication applicationClass = (THApplication) context.getApplicationContext();
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        applicationClass.setTypefaceRegular(itemViewHolder.txtTemplateName);
        // The key is "TemplateName" with capitals; HashMap keys are case-sensitive, so a map keyed
        // "templatename" (as NCTemplateAdapter expects) would show nothing here.
        itemViewHolder.txtTemplateName.setText(arrProjectList.get(position).get("TemplateName"));

        // The final position is captured at bind time, so the caller should index the same list it
        // passed in to get the tapped template.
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

        /**
         * Looks up the views by their ids in r_template_list once per inflated row, so rebinding
         * only sets values.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            txtTemplateName = itemView.findViewById(R.id.txt_template_name);
            linearLayout = itemView.findViewById(R.id.ll_view);

        }
    }
}

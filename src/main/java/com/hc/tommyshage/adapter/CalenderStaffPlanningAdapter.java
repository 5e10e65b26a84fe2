/*
 * Shows staff planning entries in a RecyclerView, one HashMap per row, with the project, a from–to
 * time range and a note. onCreateViewHolder inflates r_staff_planning and ItemViewHolder finds the
 * three text views. onBindViewHolder applies the light typeface through THApplication and reads
 * the keys "Project", "FromTimeVal", "ToTimeVal" and "Note" from the map at that position. The
 * list is held by reference, so its size drives getItemCount directly.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class CalenderStaffPlanningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> arrStaffPlanning;


    public CalenderStaffPlanningAdapter(Context context, ArrayList<HashMap<String, String>> arrStaffPlanning) {
        this.context = context;
        this.arrStaffPlanning = arrStaffPlanning;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_staff_planning, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The application context must be a THApplication for this cast to succeed, because the
        // font helpers live there.
        final THApplication applicationClass = (THApplication) context.getApplicationContext();
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        applicationClass.setTypefaceLight(itemViewHolder.txtJobDetailsProjectName);
        applicationClass.setTypefaceLight(itemViewHolder.txtJobDetailsFormToTime);
        applicationClass.setTypefaceLight(itemViewHolder.txtJobDetailsDescription);

        // The label comes from the localized R.string.project resource, giving e.g. "Project :
        // Alpha"; a missing "Project" key is concatenated as the text "null".
        itemViewHolder.txtJobDetailsProjectName.setText(context.getResources().getString(R.string.project)+" : "+arrStaffPlanning.get(position).get("Project"));
        // Builds a range such as "08:00 - 16:00" from two separate keys; either key missing
        // appears as "null" in the string.
        itemViewHolder.txtJobDetailsFormToTime.setText(arrStaffPlanning.get(position).get("FromTimeVal") + " - " + arrStaffPlanning.get(position).get("ToTimeVal"));
        itemViewHolder.txtJobDetailsDescription.setText(arrStaffPlanning.get(position).get("Note"));
    }


    @Override
    public int getItemCount() {
        return arrStaffPlanning.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtJobDetailsProjectName, txtJobDetailsFormToTime, txtJobDetailsDescription, txtJobDetailsNoDataFound;

        /**
         * Only three of the declared text views are looked up here, matching the three values set
         * in onBindViewHolder.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            txtJobDetailsProjectName = itemView.findViewById(R.id.txt_job_detail_project_name);
            txtJobDetailsFormToTime = itemView.findViewById(R.id.txt_job_detail_from_to_time);
            txtJobDetailsDescription = itemView.findViewById(R.id.txt_job_detail_description);
        }
    }
}

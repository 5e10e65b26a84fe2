/*
 * Shows read-only timesheet response rows. Each row has a date and an hours value taken from the
 * HashMap at that position under "RegDate" and "FromHour". There is no click handling, and the
 * rows reflect the list given to the constructor, which is held by reference.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class TimesheetDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<HashMap<String, String>> hashMapArrayList;
    private Context mContext;
    private SharedPreferences sharedpreferences;

    /**
     * Takes only the list and a Context, which is needed later to reach the application for fonts.
     */
    public TimesheetDataAdapter(Context context, ArrayList<HashMap<String, String>> arrayLis) {
        this.hashMapArrayList = arrayLis;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.overview_row, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The cast requires the application context to be THApplication, or it throws
        // ClassCastException. Both texts get the light typeface again on each bind.
        THApplication application = (THApplication) mContext.getApplicationContext();
        application.setTypefaceLight(viewHolder.txtResponseDate);
        application.setTypefaceLight(viewHolder.txtResponseHours);

        // Values are shown exactly as stored, with no date or number formatting. A missing key
        // leaves the view empty.
        viewHolder.txtResponseDate.setText(hashMapArrayList.get(position).get("RegDate"));
        viewHolder.txtResponseHours.setText(hashMapArrayList.get(position).get("FromHour"));
    }

    @Override
    public int getItemCount() {
        return hashMapArrayList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtResponseDate, txtResponseHours;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txtResponseDate = itemView.findViewById(R.id.txt_timesheet_res_date);
            txtResponseHours = itemView.findViewById(R.id.txt_timesheet_res_hours);
        }
    }
}

/*
 * Lists timesheet entries as tappable cards built from HashMaps. Tapping a card passes its
 * position to MyOnClickListener, so the caller looks the entry up in its own list. Both text views
 * in a row are filled from that row's "TemplateName" key.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class TimesheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyOnClickListener onClickListener;
    private Context context;
    private ArrayList<HashMap<String, String>> arrProjectList;

    public TimesheetAdapter(Context context, ArrayList<HashMap<String, String>> arrProjectList, MyOnClickListener onClickListener) {
        this.context = context;
        this.arrProjectList = arrProjectList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_timesheet_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A missing key gives null from the map, which a TextView shows as empty text.
        itemViewHolder.txtTimesheetDate.setText(arrProjectList.get(position).get("TemplateName"));
        itemViewHolder.txtTimesheetTime.setText(arrProjectList.get(position).get("TemplateName"));
        ((ItemViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Finds its views once, when the row is created, so binding only sets text and listeners.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtTimesheetDate, txtTimesheetTime;
        CardView cardView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtTimesheetDate = itemView.findViewById(R.id.txt_timesheet_date);
            txtTimesheetTime = itemView.findViewById(R.id.txt_timesheet_time);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}

/*
 * Shows a plain list of filter labels given as strings. Tapping a label reports its position to
 * MyOnClickListener, which maps it back to the caller's own list. It needs no Context, because the
 * inflater comes from the parent view.
 */
package com.hc.tommyshage.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;

public class TimesheetFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyOnClickListener onClickListener;
    private ArrayList<String> arrTimesheetFilter;
    private SharedPreferences sharedpreferences;

    public TimesheetFilterAdapter(ArrayList<String> arrProjectList, MyOnClickListener onClickListener) {
        this.arrTimesheetFilter = arrProjectList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_project_selection_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.txtProjectName.setText(arrTimesheetFilter.get(position));
        // The tap target is the label's TextView itself, so only touches on that view are
        // reported. The position is fixed at bind time.
        itemViewHolder.txtProjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrTimesheetFilter.size();
    }

    /**
     * Holds the single label view, found once when the row is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtProjectName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtProjectName = itemView.findViewById(R.id.txt_project_name);
        }
    }
}

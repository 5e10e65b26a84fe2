/*
 * Shows a list of project names in a RecyclerView for the user to pick from. onCreateViewHolder
 * inflates r_project_selection_item using the parent's context, so the adapter needs no Context of
 * its own. onBindViewHolder displays the "projectName" value from each HashMap. It attaches a tap
 * handler to the text view that passes the row position to the caller's MyOnClickListener.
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
import java.util.HashMap;

public class ProjectSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SharedPreferences sharedpreferences;
    private ArrayList<HashMap<String, String>> arrProjectList;
    private MyOnClickListener onClickListener;

    public ProjectSelectionAdapter( ArrayList<HashMap<String, String>> arrProjectList, MyOnClickListener onClickListener) {
        this.arrProjectList = arrProjectList;
        this.onClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_project_selection_item, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Reads the key "projectName" exactly as cased; a map without it shows an empty row.
        itemViewHolder.txtProjectName.setText(arrProjectList.get(position).get("projectName"));

        // The handler sits on the TextView itself rather than on a row container, so only taps
        // inside the text view's bounds select the project.
        itemViewHolder.txtProjectName.setOnClickListener(new View.OnClickListener() {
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
        TextView txtProjectName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtProjectName = itemView.findViewById(R.id.txt_project_name);

        }
    }
}

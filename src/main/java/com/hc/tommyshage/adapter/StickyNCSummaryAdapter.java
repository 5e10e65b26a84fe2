/*
 * Feeds a StickyListHeadersListView with non-conformance summary rows, each a HashMap that has
 * "Name", "Value" and "Summary" entries. getView shows each row's name and value, reusing
 * convertView with a ViewHolder kept in its tag. getHeaderView and getHeaderId build group headers
 * from the "Summary" text. Consecutive rows with the same summary share one header, so the list is
 * expected to be ordered by summary. Only the activity and the list are kept from the constructor
 * arguments.
 */
package com.hc.tommyshage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.activity.RegisteredNcSummaryActivity;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyNCSummaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    int Resource;
    private Activity activity;
    private ArrayList<HashMap<String, String>> arrSummaryLevelData;

    public StickyNCSummaryAdapter(RegisteredNcSummaryActivity activity, ArrayList<HashMap<String, String>> arrSummaryLevelData, int resource, String[] strings, int[] ints) {
        this.arrSummaryLevelData = arrSummaryLevelData;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return arrSummaryLevelData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSummaryLevelData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from indexOf, which compares maps with equals; if rows 0 and 3 hold equal
        // contents, both get id 0.
        return arrSummaryLevelData.indexOf(getItem(position));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new row is inflated only when there is no view to reuse; a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.summary_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns a missing "Name" or "Value" into the text "null" rather than
        // throwing an exception.
        holder.txtFieldData.setText(String.valueOf(arrSummaryLevelData.get(position).get("Name")));
        holder.txtValueData.setText(String.valueOf(arrSummaryLevelData.get(position).get("Value")));
        return convertView;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Header views are recycled in the same way as rows, with a HeaderViewHolder stored in the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // header shows the summary group of the row
        String headerText = "  " + String.valueOf(arrSummaryLevelData.get(position).get("Summary"));
        // The two leading spaces in headerText indent the label, and a missing "Summary" shows as
        // "null".
        holder.header.setText(headerText);

        return convertView;

    }


    @Override
    public long getHeaderId(int position) {
        // Rows with the same summary text get the same id and are grouped under one header; rows
        // without a summary all map to "null".hashCode() and share a header.
        return String.valueOf(arrSummaryLevelData.get(position).get("Summary")).hashCode();
    }

    private class HeaderViewHolder {
        private TextView header;

        public HeaderViewHolder(View view) {
            header = view.findViewById(R.id.header_text);
        }
    }


    private class ViewHolder {
        private TextView txtFieldData, txtValueData;

        public ViewHolder(View view) {
            txtFieldData = view.findViewById(R.id.txtFieldName);
            txtValueData = view.findViewById(R.id.txtFieldValue);
        }
    }


}

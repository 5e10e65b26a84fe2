/*
 * Binds each row map to a recycled row view and supplies the sticky header text and header id for
 * every position. getView and getHeaderView inflate a layout only when no view is handed in for
 * reuse, and they cache the looked-up TextViews in a holder stored as the view's tag. getHeaderId
 * maps the three known level strings to ids 1 to 3, so rows of the same level share one header.
 * Missing keys and the literal text "null" both render as empty.
 */
package com.hc.tommyshage.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter of NCSelectionActivity's sticky NC list (despite the name, not a view). Rows are the maps
 * that NCSelectionActivity builds (Id, Title, Level, templateId, templateName, RegisteredByEmpName,
 * NCSeries, ReadStatus, Project), shown in the list's own order, since the screen's click handler
 * indexes the same list; the sticky header of a row is its Level text (level_1/2/3), and rows of
 * one level arrive side by side. With showReadStatus (the subscription list) each row also shows
 * read / unread.
 */
public class PinnedSectionListView extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final ArrayList<HashMap<String, String>> arrNCList;
    private final boolean showReadStatus;

    public PinnedSectionListView(Context context, ArrayList<HashMap<String, String>> arrNCList, boolean showReadStatus) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.arrNCList = arrNCList != null ? arrNCList : new ArrayList<HashMap<String, String>>();
        this.showReadStatus = showReadStatus;
    }

    @Override
    public int getCount() {
        return arrNCList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrNCList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; no key of the row maps is used for it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.r_nc_pinned_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> row = arrNCList.get(position);
        holder.txtTitle.setText(text(row, "Title"));
        // Example: NCSeries "NC-12" with templateName "Safety" gives "NC-12 - Safety"; with no
        // template the line is just "NC-12".
        setLine(holder.txtInfo, text(row, "NCSeries"), text(row, "templateName"));
        setLine(holder.txtBy, text(row, "RegisteredByEmpName"), text(row, "Project"));

        // Both branches set visibility explicitly, so the row never depends on the layout's
        // default state.
        if (showReadStatus) {
            holder.txtReadStatus.setVisibility(View.VISIBLE);
            // As the NC screen's click handler reads it: "false" (any case) is unread.
            if ("false".equalsIgnoreCase(text(row, "ReadStatus"))) {
                holder.txtReadStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0);
                holder.txtReadStatus.setText(context.getResources().getString(R.string.unread));
            } else {
                holder.txtReadStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0);
                holder.txtReadStatus.setText(context.getResources().getString(R.string.read));
            }
        } else {
            holder.txtReadStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The two leading spaces indent the level text inside the header.
        holder.header.setText("  " + text(arrNCList.get(position), "Level"));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        String level = text(arrNCList.get(position), "Level");
        // Ids 1, 2 and 3 are the three localized level names. Any other text falls back to its
        // hashCode, so equal unknown levels still share a header, and rows with no Level get
        // "".hashCode(), which is 0.
        int[] levels = {R.string.level_1, R.string.level_2, R.string.level_3};
        for (int i = 0; i < levels.length; i++) {
            if (level.equals(context.getResources().getString(levels[i]))) {
                return i + 1;
            }
        }
        return level.hashCode();
    }

    private static String text(HashMap<String, String> row, String key) {
        String value = row.get(key);
        // Both a missing key and the literal string "null" become "". For example, a Project of
        // "null" renders as an empty part.
        return value == null || "null".equals(value) ? "" : value;
    }

    /**
     * Joins the non-empty parts with " - "; a line with neither part is hidden.
     */
    private static void setLine(TextView textView, String first, String second) {
        String line;
        if (first.length() > 0 && second.length() > 0) {
            line = first + " - " + second;
        } else {
            line = first + second;
        }
        textView.setText(line);
        // GONE rather than INVISIBLE, so an empty line takes up no space in the row.
        textView.setVisibility(line.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private class HeaderViewHolder {
        private final TextView header;

        HeaderViewHolder(View view) {
            header = view.findViewById(R.id.header_text);
        }
    }

    private class ViewHolder {
        private final TextView txtTitle, txtInfo, txtBy, txtReadStatus;

        ViewHolder(View view) {
            txtTitle = view.findViewById(R.id.txt_nc_row_title);
            txtInfo = view.findViewById(R.id.txt_nc_row_info);
            txtBy = view.findViewById(R.id.txt_nc_row_by);
            txtReadStatus = view.findViewById(R.id.txt_nc_row_read_status);

            // Typefaces as the app's other lists set them.
            if (context.getApplicationContext() instanceof THApplication) {
                THApplication application = (THApplication) context.getApplicationContext();
                application.setTypefaceSemiBold(txtTitle);
                application.setTypefaceRegular(txtInfo);
                application.setTypefaceRegular(txtBy);
                application.setTypefaceRegular(txtReadStatus);
            }
        }
    }
}

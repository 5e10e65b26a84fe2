/*
 * Renders a task's action history from Comment objects, one card per entry, showing who acted, the
 * text, the date and the action name. Each line is the matching string resource followed directly
 * by the value. The date keeps only the part before its first space. No tap handling is installed
 * on the rows.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.Comment;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;

public class TaskSummaryCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyOnClickListener onClickListener;
    private Context context;
    private ArrayList<Comment> arrayList;
    private SharedPreferences preferences;

    /**
     * The list is stored by reference, so the rows always show the caller's current list.
     */
    public TaskSummaryCommentAdapter(Context context, ArrayList<Comment> arrayList, SharedPreferences preferences) {
        this.context = context;
        this.arrayList = arrayList;
        this.preferences = preferences;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_summary_comment_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The cast requires the application context to be THApplication. All four texts get the
        // light typeface again on each bind.
        THApplication application = (THApplication) context.getApplicationContext();
        application.setTypefaceLight(viewHolder.txtUserName);
        application.setTypefaceLight(viewHolder.txtCommentText);
        application.setTypefaceLight(viewHolder.txtDate);
        application.setTypefaceLight(viewHolder.txtAction);

        // The label and the value are joined with no separator, so any spacing has to come from
        // the string resource. A null name shows as the text "null" because of string
        // concatenation.
        String userName = context.getResources().getString(R.string.action_name) + arrayList.get(position).getActionTakenByName();
        viewHolder.txtUserName.setText(userName);

        String comment = context.getResources().getString(R.string.action_text) + arrayList.get(position).getActionText();
        viewHolder.txtCommentText.setText(comment);

        String date = arrayList.get(position).getActionDateString();
        // "D T" keeps only "D", and a date with no space is kept whole. A null date string throws
        // here.
        String[] arrDate = date.split(" ");

        String completeDate = context.getResources().getString(R.string.action_date) + arrDate[0];
        viewHolder.txtDate.setText(completeDate);

        String action = context.getResources().getString(R.string.action) + arrayList.get(position).getAction();
        viewHolder.txtAction.setText(action);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Binds its views once, when the row is created. cardView is looked up along with the text
     * views.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        private TextView txtUserName, txtCommentText, txtDate, txtAction;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtCommentText = itemView.findViewById(R.id.txtCommentText);
            txtDate = itemView.findViewById(R.id.txtTaskDueDate);
            txtAction = itemView.findViewById(R.id.txt_action);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}

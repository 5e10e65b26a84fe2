/*
 * Shows a list of tasks, each row a card with a title, a description, a read or unread marker and
 * a deadline. Each row's data is a HashMap read with AppConstant keys. onBindViewHolder reads the
 * map at the row's position, formats the deadline and the status, and wires the card so that a tap
 * hands that position back to the MyOnClickListener passed in. The list is held by reference, so
 * the caller changes rows by editing that same list and notifying the adapter.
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
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyOnClickListener onClickListener;
    private Context context;
    private ArrayList<HashMap<String, String>> arrTaskList;

    public TaskListAdapter(Context context, ArrayList<HashMap<String, String>> arrTaskList, MyOnClickListener onClickListener) {
        this.context = context;
        this.arrTaskList = arrTaskList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_task_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fonts are set again on every bind, so a recycled row gets the same typefaces whatever it
        // showed before. The cast requires the application context to be THApplication, or it
        // throws ClassCastException.
        THApplication application = (THApplication) context.getApplicationContext();
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        application.setTypefaceSemiBold(itemViewHolder.txtTitle);
        application.setTypefaceRegular(itemViewHolder.txtLongDesc);
        application.setTypefaceRegular(itemViewHolder.txtReadUnread);
        application.setTypefaceRegular(itemViewHolder.txtDeadline);

        String endDate = arrTaskList.get(position).get(AppConstant.KEY_ENDDATE);
        // Only the text before the first space is shown, so a stored value such as "D T" appears
        // as the deadline label, " : " and "D". A value with no space is shown whole. A null end
        // date throws here, so every map must hold one.
        String[] arrEndDate = endDate.split(" ");
        String dateHeader = context.getResources().getString(R.string.deadline) + " : " + arrEndDate[0];
        itemViewHolder.txtDeadline.setText(dateHeader);

        itemViewHolder.txtTitle.setText(arrTaskList.get(position).get(AppConstant.KEY_TASKTITLE));
        itemViewHolder.txtLongDesc.setText(arrTaskList.get(position).get(AppConstant.KEY_TASKDESC));

        String readStatus = arrTaskList.get(position).get(AppConstant.KEY_MARKREAD);
        // Only the exact lowercase string "false" gives the red dot and the unread label. "true",
        // "False" or an empty string all take the read branch, and a missing key throws because
        // equals is called on null.
        if (readStatus.equals("false")) {
            itemViewHolder.txtReadUnread.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0);
            itemViewHolder.txtReadUnread.setText(context.getResources().getString(R.string.unread));
        } else {
            itemViewHolder.txtReadUnread.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0);
            itemViewHolder.txtReadUnread.setText(context.getResources().getString(R.string.read));
        }
        ((ItemViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrTaskList.size();
    }

    /**
     * Looks up its child views once, when the row is created, so binding does no findViewById
     * work.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView txtTitle, txtLongDesc, txtReadUnread, txtDeadline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtLongDesc = itemView.findViewById(R.id.txt_task_description);
            txtReadUnread = itemView.findViewById(R.id.txt_read_unread_status);
            txtDeadline = itemView.findViewById(R.id.txt_deadline);
        }
    }
}

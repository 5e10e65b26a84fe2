/*
 * Shows help questions in a RecyclerView, one HashMap per row, with the question number and the
 * question text. The keys are taken from AppConstant.KEY_QuestionNo and AppConstant.KEY_Question,
 * so the caller must build its maps with those same constants. onCreateViewHolder inflates
 * row_help_que_ans. onBindViewHolder fills both text views and makes ll_view report the tapped
 * position to the caller's MyOnClickListener, which can then open the matching answer from its own
 * list.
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
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.view.MyOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestoinAnsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> arrProjectList;
    private MyOnClickListener onClickListener;

    public QuestoinAnsAdapter(Context context, ArrayList<HashMap<String, String>> arrProjectList, MyOnClickListener onClickListener) {
        this.context = context;
        this.arrProjectList = arrProjectList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_help_que_ans, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // The question number is shown exactly as stored in the map, with no formatting added
        // here.
        itemViewHolder.txtQueNo.setText(arrProjectList.get(position).get(AppConstant.KEY_QuestionNo));
        itemViewHolder.txtQueName.setText(arrProjectList.get(position).get(AppConstant.KEY_Question));

        // Clicks are caught on the whole ll_view container, and the position captured at bind time
        // is what is reported.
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
        TextView txtQueNo,txtQueName;
        LinearLayout linearLayout;

        /**
         * Looks up the two text views and the clickable container once per inflated row, so
         * rebinding only sets values.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            txtQueNo = itemView.findViewById(R.id.txtQueNo);
            txtQueName = itemView.findViewById(R.id.txtQueName);
            linearLayout = itemView.findViewById(R.id.ll_view);

        }
    }
}

/*
 * Binds a list of Comment objects to RecyclerView rows inflated from row_comment_list. Each row
 * shows the author name, the comment text and the part of the action date string before its first
 * space. The avatar image is loaded with Picasso from a single path stored in SharedPreferences,
 * so every row gets the same picture rather than one per comment. onCreateViewHolder inflates a
 * row and ItemViewHolder looks up its views once. onBindViewHolder then sets fonts through the
 * application object, starts the image load and fills in the text. The list is kept by reference,
 * so the caller's later changes show up once the adapter is notified.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.common.Comment;
import com.hc.tommyshage.view.MyOnClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private  Context context;
    private ArrayList<Comment> arrayList;
    /**
     * Holds the profile picture path, which is read again on every bind rather than cached in the
     * adapter.
     */
    private SharedPreferences preferences;
    private MyOnClickListener onClickListener;

    public AddressListAdapter(Context context, ArrayList<Comment> arrayList, SharedPreferences preferences) {
        this.context = context;
        this.arrayList = arrayList;
        this.preferences = preferences;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_list, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The cast requires the app's Application class to be THApplication; any other Application
        // class throws ClassCastException on the first bind.
        final THApplication applicationClass = (THApplication) context.getApplicationContext();
        applicationClass.setTypefaceSemiBold(itemViewHolder.txtUserName);
        applicationClass.setTypefaceRegular(itemViewHolder.txtCommentText);
        applicationClass.setTypefaceSemiBold(itemViewHolder.txtDate);

        // A missing key defaults to "", and an empty path skips loading, so the placeholder is
        // never set in that case.
        if (!"".equalsIgnoreCase(preferences.getString(AppConstant.profilePicturePath, ""))) {
            // The first attempt uses NetworkPolicy.OFFLINE, so Picasso answers only from its
            // cache; the callback below retries with network access when the cache misses.
            Picasso.with(THApplication
                    .appContext.getApplicationContext())
                    .load(preferences.getString(AppConstant.profilePicturePath, ""))
                    .placeholder(R.drawable.ic_person)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .transform(new CircleTransform())
                    .into(itemViewHolder.txtTitleLetter, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // This is the fallback after a cache miss: it loads the same
                                    // path again without the offline policy, so the network may be
                                    // used, and keeps the same placeholder and circular transform.
                                    Picasso.with(THApplication.appContext.getApplicationContext())
                                            .load(preferences.getString(AppConstant.profilePicturePath, ""))
                                            .placeholder(R.drawable.ic_person)
                                            .transform(new CircleTransform())
                                            .into(itemViewHolder.txtTitleLetter);
                                }
                            }
                    );
        }

        itemViewHolder.txtUserName.setText(arrayList.get(position).getActionTakenByName());
        itemViewHolder.txtCommentText.setText(arrayList.get(position).getActionText());
        // Only the text before the first space is shown, so "date time" displays as "date"; a
        // string with no space is kept whole as parts[0].
        String[] parts = arrayList.get(position).getActionDateString().split(" ");
        String part1 = parts[0];
        itemViewHolder.txtDate.setText(part1);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's views at inflation time so that each rebind only sets values and does not
     * search the view tree again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtUserName, txtCommentText,txtDate;
        private ImageView txtTitleLetter;

        CardView cardView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            txtUserName =  itemView.findViewById(R.id.txtUserName);
            txtCommentText = itemView.findViewById(R.id.txtCommentText);
            // The date text sits in the layout view with id txtTaskDueDate, not in one named after
            // comments.
            txtDate = itemView.findViewById(R.id.txtTaskDueDate);
            txtTitleLetter = itemView.findViewById(R.id.txt_title_letter);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}

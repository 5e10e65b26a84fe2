/*
 * Shows a crew directory. Each row has a person's name, position and circular profile photo, plus
 * three icons for calling, emailing and texting. Row data is a HashMap read by the fixed keys
 * "EmployeeName", "Position", "ProfileImageUrl", "Cell" and "EmailAddress". Tapping the row
 * reports its position to MyOnClickListener, while the icons start system intents directly from
 * the Context passed in. The contact handlers read the map when tapped, not when bound, so they
 * use whatever the list holds at that position at that time.
 */
package com.hc.tommyshage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.CircleTransform;
import com.hc.tommyshage.view.MyOnClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class TommysCrewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MyOnClickListener onClickListener;
    private Context context;
    private ArrayList<HashMap<String, String>> arrContactList;

    public TommysCrewAdapter(Context context, ArrayList<HashMap<String, String>> arrContactList, MyOnClickListener onClickListener) {
        this.context = context;
        this.arrContactList = arrContactList;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.r_tommys_crew_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast requires the application context to be THApplication.
        THApplication application = (THApplication) context.getApplicationContext();
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        application.setTypefaceRegular(itemViewHolder.txtEmployeeName);
        application.setTypefaceRegular(itemViewHolder.txtEmployeePosition);

        itemViewHolder.txtEmployeeName.setText(arrContactList.get(position).get("EmployeeName"));
        itemViewHolder.txtEmployeePosition.setText(arrContactList.get(position).get("Position"));
        // The whole row layout is the tap target for selecting a person. The three icons have
        // their own handlers below.
        itemViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(position);
            }
        });

        String profileImageUrl = arrContactList.get(position).get("ProfileImageUrl");
        // A non-empty URL is loaded by Picasso, which shows ic_person until the image arrives and
        // then crops the image to a circle. A null or empty URL loads ic_person directly, with no
        // circle transform.
        if (!TextUtils.isEmpty(profileImageUrl)) {
            Picasso.with(context)
                    .load(profileImageUrl)
                    .placeholder(R.drawable.ic_person)
                    .transform(new CircleTransform())
                    .into(itemViewHolder.imgEmployeePic);
        } else {
            Picasso.with(context)
                    .load(R.drawable.ic_person)
                    .into(itemViewHolder.imgEmployeePic);
        }

        // ACTION_CALL places the call straight away rather than opening the dialer, so it needs
        // the CALL_PHONE permission. A missing or empty "Cell" value makes the tap do nothing.
        itemViewHolder.imgEmployeeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = arrContactList.get(position).get("Cell");
                if (!TextUtils.isEmpty(phoneNo)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // Builds the tel URI by plain concatenation, so "5551234" becomes
                    // "tel:5551234".
                    intent.setData(Uri.parse("tel:" + phoneNo));
                    context.startActivity(intent);
                }
            }
        });
        itemViewHolder.imgEmployeeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailId = arrContactList.get(position).get("EmailAddress");
                if (!TextUtils.isEmpty(emailId)) {
                    // The message/rfc822 type narrows the choice to email apps, and the chooser
                    // lets the user pick one. EXTRA_EMAIL expects a String array, so the single
                    // address is wrapped in one. An empty address makes the tap do nothing.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sending Email Using Implicit Intent");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Email body message");
                    emailIntent.setType("message/rfc822");
                    Intent chooser = Intent.createChooser(emailIntent, "Send Email");
                    context.startActivity(chooser);
                }
            }
        });
        itemViewHolder.imgEmployeeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = arrContactList.get(position).get("Cell");
                if (!TextUtils.isEmpty(phoneNo)) {
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with smsto opens a messaging app for that number. Uri.encode
                    // escapes characters such as '+' and spaces, so "+1 555" becomes "%2B1%20555".
                    smsIntent.setData(Uri.parse("smsto:" + Uri.encode(phoneNo)));
                    context.startActivity(smsIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrContactList.size();
    }

    /**
     * Finds all of its views once, when the row is created. linearLayout is the row-wide tap
     * target.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txtEmployeeName, txtEmployeePosition;
        ImageView imgEmployeePic, imgEmployeeEmail, imgEmployeeChat, imgEmployeeCall;
        LinearLayout linearLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtEmployeeName = itemView.findViewById(R.id.txt_emp_name);
            txtEmployeePosition = itemView.findViewById(R.id.txt_emp_position);
            imgEmployeePic = itemView.findViewById(R.id.img_employee_pic);
            imgEmployeeEmail = itemView.findViewById(R.id.img_emp_email);
            imgEmployeeChat = itemView.findViewById(R.id.img_emp_chat);
            imgEmployeeCall = itemView.findViewById(R.id.img_emp_call);

            linearLayout = itemView.findViewById(R.id.ll_view);
        }
    }
}

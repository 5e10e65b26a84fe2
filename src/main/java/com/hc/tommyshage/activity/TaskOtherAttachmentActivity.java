/*
 * Shows the attachments of a task as a list and lets the user pick files, upload them, and delete
 * entries either on the server or only from the local list. For an existing task, opened with
 * KEY_ATTACHMENTIMAGES, ImageUpdate is true: each picked file is posted at once through
 * UploadTaskAttachment, and then getUpdateImagesApi reloads the server's list. For a new task,
 * picked paths only join AppConstant.SelectedTaskAttachment and are shown. The static lists
 * AppConstant.SelectedTaskAttachment and EditSelectedTaskAttachment hold state shared with other
 * screens. The field arrAttachmentImage holds the server records, and whether it is empty decides
 * which kind of delete a tap starts.
 */
package com.hc.tommyshage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.TaskOtherAttachmentAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.CustomItemClickListener;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.RealPathUtil;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This a Class That Shows the Other Attachment ...
 **/

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class TaskOtherAttachmentActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = "TaskOtherAttachmentActi";
    // Request code passed to the file picker, matched again in onActivityResult.
    private static final int PICK_ATTACHMENT = 3;
    private RecyclerView recyclerView;
    // Server attachment records, each a map holding a file id and a file path, in the order the
    // server returned them. It is replaced with an empty list before every reload. While it is
    // non-empty, a tapped row is deleted on the server instead of locally.
    private ArrayList<HashMap<String, String>> arrAttachmentImage = new ArrayList<>();
    private Toolbar mToolbar;
    // Self reference, used as the Context inside anonymous listeners, callbacks and inner
    // AsyncTasks.
    private TaskOtherAttachmentActivity taskOtherAttachmentActivity;
    // Reused by getUpdateImagesApi: it first holds the whole response, then each array element in
    // turn.
    private JSONObject jsonObj;
    private ArrayList<Bitmap> array_image;
    private ArrayList<String> imageName;
    private ArrayList<String> arrRandomName;
    // True while editing an existing task. Picks then go to EditSelectedTaskAttachment and are
    // uploaded at once. UploadTaskAttachment reads it to choose between posting files (false) and
    // only reloading the list (true).
    private boolean ImageUpdate = false;
    // fileId holds the id of the server attachment chosen in clickEditAttachment, and
    // deleteAttachmentApi reads it from a background thread. imageFilePath holds the path of the
    // last picked file.
    private String imageFilePath = "", fileId;
    // Kept as a field so deleteImageFromLocal can notify the current adapter after removing a row.
    private TaskOtherAttachmentAdapter taskOtherAttachmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_common_attachment);
        // Must be assigned before setupControlReferences, which uses it as the Context for the
        // layout manager and the adapter.
        taskOtherAttachmentActivity = this;
        setupControlReferences();
        attachEventListeners();
        handleToolbar();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView_attachment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(taskOtherAttachmentActivity);
        recyclerView.setLayoutManager(layoutManager);

        array_image = new ArrayList<>();
        imageName = new ArrayList<>();
        arrRandomName = new ArrayList<>();

        // Shows paths already in the shared static list, such as files picked earlier for a new
        // task, before any server call.
        if (AppConstant.SelectedTaskAttachment.size() > 0) {
            displayAdapter(AppConstant.SelectedTaskAttachment);
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                // Unchecked cast of the serializable extra.
                arrAttachmentImage = (ArrayList<HashMap<String, String>>) getIntent()
                        .getSerializableExtra(AppConstant.KEY_ATTACHMENTIMAGES);
                // Edit mode is switched on even when the passed list is empty, so later picks are
                // still uploaded; only the first reload is skipped in that case.
                ImageUpdate = true;
                if (arrAttachmentImage.size() != 0) {
                    // Since ImageUpdate is already true, UploadTaskAttachment skips the POST here
                    // and only loads the server's attachment list.
                    UploadTaskAttachment();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes a fixed temporary photo.png under the THA folder of external storage.
        // File.delete returns false when the file is absent and its result is ignored, so a
        // missing file is harmless.
        File dir = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
        try {
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleToolbar() {
        // customToolbar is a field of the superclass; reset must precede the setters so earlier
        // icon and title state is cleared.
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        // The attach icon is bound to onRightTwoClick, which opens the file picker; the
        // task_attachment icon triggers onRightThreeClick, which closes the screen with a result.
        customToolbar.setRightIcon(0, R.drawable.ic_attach, R.drawable.task_attachment, 2, false);
        customToolbar.setTitle(getResources().getString(R.string.attchement));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                File dir = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
                try {
                    dir.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onRightTwoClick() {
                Intent chooseFile;
                chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                chooseFile.setType("*/*");
                chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(chooseFile, PICK_ATTACHMENT);
            }

            @Override
            public void onRightThreeClick() {
                // The done action also clears the temporary photo before returning RESULT_OK to
                // the caller.
                File dir = new File(Environment.getExternalStorageDirectory() + "/THA/" + "photo.png");
                try {
                    dir.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stored isFromNC value is read with the string "true" as its default, so only
                // a stored "yes" takes the NC branch. That branch writes "no" back with a
                // synchronous commit, so the next finish goes to the task branch unless "yes" is
                // stored again.
                if (sharedpreferences.getString("isFromNC", String.valueOf(true)).equals("yes")) {
                    Intent registerIntent = new Intent(taskOtherAttachmentActivity, NCRegistrationScreenActivity.class);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("isFromNC", "no");
                    editor.commit();
                    // The intent only names a target class; the caller receives it as the result
                    // data.
                    setResult(RESULT_OK, registerIntent);
                    finish();
                } else {
                    Intent addTaskIntent = new Intent(taskOtherAttachmentActivity, AddNewTaskActivity.class);
                    setResult(RESULT_OK, addTaskIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public void attachEventListeners() {

    }

    /***
     * This Method is Used to Display the Adapter.
     */
    private void displayAdapter(List<String> imageName) {
        // A new adapter is built on every call, replacing the previous one. It receives the list
        // object itself, so removing from AppConstant.SelectedTaskAttachment changes what it shows
        // once it is notified.
        taskOtherAttachmentAdapter = new TaskOtherAttachmentAdapter(taskOtherAttachmentActivity, imageName, new CustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Server records present means a tap deletes on the server by file id; no
                    // records means the path is only removed from the shared list. A
                    // NullPointerException, for example from a null arrAttachmentImage, falls back
                    // to the local delete.
                    if (arrAttachmentImage.size() != 0) {
                        clickEditAttachment(position);
                    } else {
                        deleteImageFromLocal(position);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    deleteImageFromLocal(position);
                }
            }
        });
        recyclerView.setAdapter(taskOtherAttachmentAdapter);
    }

    /***
     * This Method is Used to Upload the Task Attachment Image  API
     **/

    private void UploadTaskAttachment() {

        // The loader is shown first; each branch below hides it, either directly or through
        // getUpdateImagesApi's onPostExecute.
        LoadingUtils.getInstance(taskOtherAttachmentActivity).showLoading();
        if (WebserviceMethod.isInternetOn(taskOtherAttachmentActivity)) {
            // ImageUpdate false means post the pending files; true means only reload.
            // onActivityResult clears the flag just for its upload call to reach the POST branch.
            if (!ImageUpdate) {
                ArrayList<Part> filePart = new ArrayList<>();
                for (int i = 0; i < AppConstant.EditSelectedTaskAttachment.size(); i++) {
                    // Each pending path becomes a part named with its index; for example, two
                    // pending files are sent as ClientDocs[0] and ClientDocs[1].
                    // getUpdateImagesApi empties this list after every reload, so only files
                    // picked since the last reload are sent.
                    filePart.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.EditSelectedTaskAttachment.get(i))));
                }
                // May be null if the caller gave no master task id; the same extra is read again
                // by getUpdateImagesApi.
                String masterTaskId = getIntent().getStringExtra(AppConstant.KEY_MASTERTASKID);

                Builders.Any.M task = Ion.with(taskOtherAttachmentActivity)
                        .load("POST", WebserviceURL.EDIT_IMAGE_UPLOAD_URL)
                        .setMultipartContentType("multipart/form-data")
                        .setMultipartParameter("IsAttachment", "true")
                        .setMultipartParameter(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue)
                        .setMultipartParameter(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null))
                        .setMultipartParameter(AppConstant.KEY_MASTERTASKID, masterTaskId)
                        .addMultipartParts(filePart);
                task.asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // A failed request delivers no response body
                                if (result == null) {
                                    LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
                                    return;
                                }
                                try {
                                    JSONObject jsonObject1 = new JSONObject(result.toString());
                                    // Status is compared as text, ignoring case. On success the
                                    // server list is cleared and reloaded, so new rows come from
                                    // the server and not from the local paths.
                                    if ("true".equalsIgnoreCase(jsonObject1.optString("Status"))) {
                                        arrAttachmentImage = new ArrayList<>();
                                        LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
                                        if (WebserviceMethod.isInternetOn(taskOtherAttachmentActivity)) {
                                            new getUpdateImagesApi().execute();
                                        } else {
                                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                                        }
                                    } else {
                                        LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
                                        // On failure only a non-empty server Message is shown; the
                                        // pending paths stay in EditSelectedTaskAttachment and are
                                        // sent again with the next pick.
                                        String message = jsonObject1.optString("Message");
                                        if (!message.isEmpty()) {
                                            Toast.makeText(taskOtherAttachmentActivity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
                                }
                            }
                        });
            } else {
                // Reload-only path: the loader shown above stays up until getUpdateImagesApi hides
                // it in onPostExecute.
                arrAttachmentImage = new ArrayList<>();
                if (WebserviceMethod.isInternetOn(taskOtherAttachmentActivity)) {
                    new getUpdateImagesApi().execute();
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }

            }
        } else {
            LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
            showSnackBar(getResources().getString(R.string.str_internet_not_available));
        }
    }

    /**
     * <p>
     * This AsyncTask is used to load the task's images from server
     * </p>
     */

    @SuppressWarnings("deprecation")
    public class getUpdateImagesApi extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingUtils.getInstance(taskOtherAttachmentActivity).showLoading();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The edit endpoint URL is built from the base URL, the task module name and the
                // edit method name.
                String editMasterTaskURl = WebserviceURL.LiveWebServiceURL +
                        WebserviceURL.apiTaskModuleName +
                        WebserviceURL.apiMethodNameTaskEdit;

                JSONObject editMasterTaskJson = new JSONObject();
                // On a fresh object accumulate acts like put, so the body carries exactly the
                // client id, master task id and task id.
                editMasterTaskJson.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                editMasterTaskJson.accumulate(AppConstant.KEY_MASTERTASKID,
                        getIntent().getStringExtra(AppConstant.KEY_MASTERTASKID));
                editMasterTaskJson.accumulate(AppConstant.KEY_TASKID,
                        getIntent().getStringExtra(AppConstant.KEY_TASKID));

                String responseString, jsonString;
                jsonString = editMasterTaskJson.toString();

                // Blocking POST; it runs here because doInBackground is off the UI thread.
                responseString = new WebserviceMethod(editMasterTaskURl)
                        .postJson(jsonString);
                jsonObj = new JSONObject(responseString);
                JSONArray jsonArray = jsonObj.optJSONArray("TaskAttachments");
                // Both shared lists are replaced before parsing, which discards pending edit
                // paths; the display list is rebuilt in onPostExecute from the server records.
                AppConstant.SelectedTaskAttachment = new ArrayList<>();
                AppConstant.EditSelectedTaskAttachment = new ArrayList<>();
                // The flag is set again when the screen was opened with attachments, so the next
                // picked file is uploaded too.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppConstant.KEY_ATTACHMENTIMAGES)) {
                    ImageUpdate = true;
                }
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Each array element adds one map holding a file id and a file path, in server
                    // order. A missing field becomes an empty string through optString.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.optJSONObject(i);
                        HashMap<String, String> hashMapAttach = new HashMap<>();
                        hashMapAttach.put(CheckListAttachmentScreen.KEY_FILEID,
                                jsonObj.optString(NCRegistrationScreenActivity.KEY_FILEID));
                        hashMapAttach.put(NCAttachmentActivity.KEY_fILEPATH,
                                jsonObj.optString(NCRegistrationScreenActivity.KEY_FILEPATH));
                        arrAttachmentImage.add(hashMapAttach);
                    }
                }
                LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
            } catch (JSONException e) {
                // On a JSON error the records parsed so far remain, and onPostExecute still shows
                // them.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
            AppConstant.SelectedTaskAttachment = new ArrayList<>();
            // Runs on the UI thread and rebuilds the displayed paths from the records. For
            // example, three records yield three rows, and row positions match indexes in
            // arrAttachmentImage, which clickEditAttachment relies on.
            for (int i = 0; i < arrAttachmentImage.size(); i++) {
                AppConstant.SelectedTaskAttachment.add(arrAttachmentImage.get(i).get(NCAttachmentActivity.KEY_fILEPATH));
            }
            displayAdapter(AppConstant.SelectedTaskAttachment);
        }
    }

    /***
     * This Method is Used to Display the Alert Dialog Box For the delete the Attacment
     *
     */

    public void clickEditAttachment(int position) {
        // The position maps directly to arrAttachmentImage because the shown list was built from
        // it in the same order. The id is kept in a field for the background task.
        fileId = arrAttachmentImage.get(position).get(CheckListAttachmentScreen.KEY_FILEID);
        final Dialog deleteAttachment = new Dialog(taskOtherAttachmentActivity);
        // Reuses a two-button dialog layout and only replaces its message text. btnSend confirms
        // the delete and btnCancel just closes the dialog.
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView tvForgotUsername = deleteAttachment.findViewById(R.id.tvForgotUsername);
        tvForgotUsername.setText(R.string.Do_You_Want_To_Delete_This_Image);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new deleteAttachmentApi().execute();
                deleteAttachment.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });
        deleteAttachment.show();
    }

    private class deleteAttachmentApi extends AsyncTask<String, Void, Void> {

        JSONObject jsonObjDeleteAttachment;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Delete endpoint of the NC module; the body carries the client id and the chosen
                // fileId.
                String string_method_name = WebserviceURL.LiveWebServiceURL + WebserviceURL
                        .apiModuleNameNC + WebserviceURL.apiMethodNameDeleteNCAttchment;

                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
                jsonObject.accumulate(NCAttachmentActivity.KEY_FILEId, fileId);

                String response, postBodyJson = jsonObject.toString();
                response = new WebserviceMethod(string_method_name)
                        .postJson(postBodyJson);

                // Assigned only when the request and parse succeed; after any caught exception it
                // stays null and onPostExecute returns early.
                jsonObjDeleteAttachment = new JSONObject(response);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
                LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingUtils.getInstance(taskOtherAttachmentActivity).showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // No response was parsed if the request failed
            if (jsonObjDeleteAttachment == null) {
                return;
            }
            try {
                // getString throws JSONException when Message or Status is missing. The message is
                // shown before the status check, so it appears on both success and failure.
                String message = jsonObjDeleteAttachment.getString("Message");
                LoadingUtils.getInstance(taskOtherAttachmentActivity).hideLoading();
                Toast.makeText(taskOtherAttachmentActivity, message, Toast.LENGTH_SHORT).show();
                // Status must equal "true" exactly, case included. On success the records are
                // cleared and reloaded, which redraws the list without the deleted file.
                if (jsonObjDeleteAttachment.getString("Status").equals("true")) {
                    arrAttachmentImage = new ArrayList<>();
                    new getUpdateImagesApi().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * This Method is Used to Display the Confirmation Dialog Box For the Delete Attachment
     *
     */

    private void deleteImageFromLocal(final int position) {
        final Dialog deleteAttachment = new Dialog(taskOtherAttachmentActivity);
        deleteAttachment.setContentView(R.layout.d_forgot_password);
        deleteAttachment.setTitle(R.string.Confirmation);
        deleteAttachment.setCancelable(true);
        Button btnSend = deleteAttachment.findViewById(R.id.btnSend);
        Button btnCancel = deleteAttachment.findViewById(R.id.btnCancel);
        TextView tvForgotUsername = deleteAttachment.findViewById(R.id.tvForgotUsername);
        tvForgotUsername.setText(R.string.Do_You_Want_To_Delete_This_Image);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the path from the shared static list that the adapter was given, so
                // notifyDataSetChanged shows the change. The file on disk and the server are not
                // touched.
                AppConstant.SelectedTaskAttachment.remove(position);
                taskOtherAttachmentAdapter.notifyDataSetChanged();
                deleteAttachment.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAttachment.dismiss();
            }
        });
        deleteAttachment.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns here, so nothing is stored or uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_ATTACHMENT && resultCode == RESULT_OK) {
            // Store the path of the picked file
            Uri uri = data.getData();
            // RealPathUtil turns the picker's content Uri into the file path that FilePart needs
            // later.
            imageFilePath = RealPathUtil.getRealPath(taskOtherAttachmentActivity, uri);
            // In edit mode the path joins the upload queue read by UploadTaskAttachment; otherwise
            // it joins the displayed list.
            if (ImageUpdate) {
                AppConstant.EditSelectedTaskAttachment.add(imageFilePath);
            } else {
                AppConstant.SelectedTaskAttachment.add(imageFilePath);
            }
        }
        // This runs for every successful result. While ImageUpdate is true, the picked file is
        // uploaded at once; the flag is cleared for that call only, so a pick after an upload
        // that failed is uploaded too. Without it (a new task) a pick only joins
        // SelectedTaskAttachment and is shown locally.
        if (ImageUpdate) {
            ImageUpdate = false;
            UploadTaskAttachment();
            ImageUpdate = true;
        } else {
            displayAdapter(AppConstant.SelectedTaskAttachment);
        }
    }
}

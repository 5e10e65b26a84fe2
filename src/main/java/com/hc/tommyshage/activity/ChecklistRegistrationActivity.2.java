package com.hc.tommyshage.activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.hc.tommyshage.R;
import com.hc.tommyshage.adapter.MenuAdapter;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

/**
 * Checklist entry screen. The toolbar back icon deletes a server-side operation or just closes,
 * the camera icon opens attachments, and the close icon validates and submits the answers.
 */
public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

    private ChecklistRegistrationActivity checklistRegistrationActivity;
    private ViewHolder mViewHolder;
    private Bundle bundle;
    private ArrayList<HashMap<String, String>> arrAttachmentImage, arrRegField, arrRegFieldList;
    private Map<String, String> dictRegistrationFinal = new HashMap<String, String>();
    private Map<String, String> dictLabelCheck = new HashMap<String, String>();
    private Map<String, String> dictReason = new HashMap<String, String>();
    // Reason for Ok-1-2-N/A items answered with "1"
    private Map<String, String> dictReasonFor1 = new HashMap<String, String>();
    private Map<String, String> dictValidation = new HashMap<String, String>();
    public Boolean isSignatureApplicable;
    private Map<String, String> dictTemplateRules = new HashMap<String, String>();
    private boolean isUnfinnished;

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mViewHolder.mToolbar);
        setSupportActionBar(mViewHolder.mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.Customtoolbarfront(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back,
                0,
                1);
        customToolbar.setRightIcon(0,
                R.drawable.ic_camera,
                R.drawable.ic_close,
                2,
                false);
        customToolbar.setTitle(bundle.getString("TemplateName"));

        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
                // Only a stored NetId above zero leads to the server delete, which needs a
                // connection. Without one the screen stays open and shows a message. A missing or
                // non-positive NetId closes the screen directly.
                if (sharedpreferences.getString("NetId", null) != null) {
                    if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {
                        if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                            new DeleteNetsMobileOperationByOperationId().execute();
                        } else {
                            showSnackBar(getResources().getString(R.string.str_internet_not_available));
                        }
                    } else {
                        finish();
                        finish();
                    }
                } else {
                    finish();
                    finish();
                }

            }

            @Override

            public void onLeftTwoClick() {
            }

            @Override
            public void onRightOneClick() {
            }

            @Override
            public void onRightTwoClick() {
                Intent detail = new Intent(checklistRegistrationActivity, CheckListAttachmentScreen.class);
                // With a register id, the current attachments and ids are handed over and no
                // result is awaited. Otherwise the screen waits for a result under request code 1,
                // which keeps it apart from the signature request code 2.
                if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {

                    detail.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrAttachmentImage);
                    detail.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
                    detail.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
                    startActivity(detail);

                } else {
                    startActivityForResult(detail, 1);
                }
            }

            @Override
            public void onRightThreeClick() {
                // Set before the connection and validation checks, so it stays true even when the
                // submit stops early.
                isUnfinnished = true;
                if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
                    boolean isBreak = false;
                    // Every mandatory field needs a real value before the checklist can be saved
                    for (Map.Entry<String, String> entry : dictValidation.entrySet()) {
                        // Only items flagged "true" are mandatory. An empty string, the text
                        // "null", and the select and add_description placeholders all count as
                        // unanswered. The first such item stops the loop and shows the
                        // mandatory-field message.
                        if (entry.getValue().equals("true")) {
                            if (dictRegistrationFinal.get(entry.getKey()).equals("") || dictRegistrationFinal.get(entry.getKey()).equals("null") ||
                                    dictRegistrationFinal.get(entry.getKey()).isEmpty() || dictRegistrationFinal.get(entry.getKey()).equals(getResources().getString(R.string.select))
                                    || dictRegistrationFinal.get(entry.getKey()).equals(getResources().getString(R.string.add_description))) {
                                isBreak = true;
                                break;
                            }

                        }
                    }
                    if (!isBreak) {
                        // Rebuilt on every press, so pressing the icon again does not duplicate
                        // entries.
                        arrRegField = new ArrayList<HashMap<String, String>>();
                        for (Map.Entry<String, String> entry : dictRegistrationFinal.entrySet()) {
                            // Keys missing from dictLabelCheck and items of type "Label" are left
                            // out, so only answerable fields are sent.
                            if (dictLabelCheck.containsKey(entry.getKey())) {
                                if (!dictLabelCheck.get(entry.getKey()).equals("Label")) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Placeholder texts are sent as an empty value rather than as
                                    // their display text.
                                    if (!entry.getValue().equals(getResources().getString(R.string.select)) && !entry.getValue().equals(getResources().getString(R.string.add_description))) {
                                        map.put(AppConstant.KEY_VALUE, entry.getValue());
                                    } else {
                                        map.put(AppConstant.KEY_VALUE, "");
                                    }
                                    map.put(AppConstant.KEY_KEY, entry.getKey());
                                    // For Ok-1-2-N/A items, an answer of "1" always sends its
                                    // reason from dictReasonFor1. Any other answer uses dictReason
                                    // and keeps the reason only when the answer matches the
                                    // template rule.
                                    if (dictLabelCheck.get(entry.getKey()).equals("Ok-1-2-N/A")) {
                                        if (entry.getValue().equals("1")) {
                                            String reason = dictReasonFor1.get(entry.getKey());
                                            // The add_reason placeholder, any text containing "!",
                                            // and an empty text all count as no reason and are
                                            // sent as "".
                                            if (reason.equals(getResources().getString(R.string.add_reason))
                                                    || reason.contains("!") || reason.equals("") ||
                                                    reason.equals(null)) {
                                                map.put("RejectionReason", "");
                                            } else {
                                                map.put("RejectionReason", reason);
                                            }
                                        } else {
                                            String reason = dictReason.get(entry.getKey());
                                            if (reason.equals(getResources().getString(R.string.add_reason))
                                                    || reason.contains("!") || reason.equals("") ||
                                                    reason.equals(null)) {
                                                map.put("RejectionReason", "");
                                            } else {
                                                // The reason is kept only when the answer equals the
                                                // rule value for this item. For example, with rule
                                                // "2", an answer of "2" sends the reason and an
                                                // answer of "Ok" sends "".
                                                if (dictTemplateRules.get(entry.getKey()).equals(entry.getValue())) {
                                                    map.put("RejectionReason", reason);
                                                } else {
                                                    map.put("RejectionReason", "");
                                                }
                                            }
                                        }
                                    } else {
                                        if (dictReason.get(entry.getKey()).equals(getResources().getString(R.string.add_reason))
                                                || dictReason.get(entry.getKey()).contains("!") || dictReason.get(entry.getKey()).equals("") ||
                                                dictReason.get(entry.getKey()).equals(null)) {
                                            map.put("RejectionReason", "");
                                        } else {
                                            if (dictTemplateRules.get(entry.getKey()).equals(entry.getValue())) {
                                                map.put("RejectionReason", dictReason.get(entry.getKey()));
                                            } else {
                                                map.put("RejectionReason", "");
                                            }
                                        }
                                    }
                                    try {
                                        // Editability comes from the matching field definition.
                                        // "null" or "false" becomes "false", and anything else
                                        // becomes "true". With no matching item the key is left
                                        // out. If several items match, the last one wins.
                                        for (int i = 0; i < arrRegFieldList.size(); i++) {
                                            if (entry.getKey().equals(arrRegFieldList.get(i).get(AppConstant.KEY_ITEMID))) {
                                                if ("null".equals(arrRegFieldList.get(i).get(AppConstant.KEY_ISEDITABLE))) {
                                                    map.put(AppConstant.KEY_ISEDITABLE, "false");
                                                } else if ("false".equals(arrRegFieldList.get(i).get(AppConstant.KEY_ISEDITABLE))) {
                                                    map.put(AppConstant.KEY_ISEDITABLE, "false");
                                                } else {
                                                    map.put(AppConstant.KEY_ISEDITABLE, "true");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        arrRegField.add(map);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Signature-required templates go through the signature screen under
                        // request code 2. All others upload straight away.
                        if (isSignatureApplicable) {
                            Intent i = new Intent(checklistRegistrationActivity, SignatureActivity.class);
                            startActivityForResult(i, 2);
                        } else {
                            UploadChecklistImages();
                        }

                    } else {
                        showSnackBar(getResources().getString(R.string.Field_With_Are_Mandatory));
                    }
                } else {
                    showSnackBar(getResources().getString(R.string.str_internet_not_available));
                }
            }
        });
    }

    private void handleDrawer() {
        duoDrawerToggle = new DuoDrawerToggle(this,
                mViewHolder.mDuoDrawerLayout,
                mViewHolder.mToolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The drawer's own indicator is turned off, so the toolbar's left icon keeps its back
        // behaviour.
        duoDrawerToggle.setDrawerIndicatorEnabled(false);
        mViewHolder.mDuoDrawerLayout.setDrawerListener(duoDrawerToggle);

        duoDrawerToggle.syncState();
    }

    private void handleMenu() {
        mMenuAdapter = new MenuAdapter(mTitles);
        mViewHolder.mDuoMenuView.setOnMenuClickListener(this);
        mViewHolder.mDuoMenuView.setAdapter(mMenuAdapter);
    }

    public void logout() {
        // Read before the preferences are cleared below, since the clear would wipe them.
        username = sharedpreferences.getString(AppConstant.UserName, null);
        password = sharedpreferences.getString(AppConstant.Password, null);
        isChecked = sharedpreferences.getString(AppConstant.isChecked, null);
        deviceId = sharedpreferences.getString(AppConstant.fcmtoken, null);
        Map<String, ?> allEntries = sharedpreferences.getAll();
        String strRegistrationDate = null, strGroupID = null, strProjectID = null, strCustomerID = null,
                strItemID = null, strActivityID = null, strTime = null;
        // Captures the stored registration context so it can be restored after the clear.
        // "HourFrom" is held in strTime. Every stored value is turned into text.
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            if (entry.getKey().equals("RegistrationDate")) {
                strRegistrationDate = value;
            } else if (key.equals("GroupID")) {
                strGroupID = value;
            } else if (key.equals("ProjectID")) {
                strProjectID = value;
            } else if (key.equals("CustomerID")) {
                strCustomerID = value;
            } else if (key.equals("ItemID")) {
                strItemID = value;
            } else if (key.equals("ActivityID")) {
                strActivityID = value;
            } else if (key.equals("HourFrom")) {
                strTime = value;
            }
        }
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The clear is committed first. The same editor is then reused for the values written
        // back, and those are committed separately below.
        editor.clear();
        editor.commit();
        // Credentials and registration context come back only when isChecked is "true". Otherwise
        // the username and password are blanked, while isChecked and the fcm token are still kept.
        if ("true".equals(isChecked)) {
            editor.putString(AppConstant.Password, password);
            editor.putString(AppConstant.UserName, username);
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
            editor.putString("RegistrationDate", strRegistrationDate);
            editor.putString("GroupID", strGroupID);
            editor.putString("ProjectID", strProjectID);
            editor.putString("CustomerID", strCustomerID);
            editor.putString("ItemID", strItemID);
            editor.putString("ActivityID", strActivityID);
            editor.putString("HourFrom", strTime);
        } else {
            editor.putString(AppConstant.Password, "");
            editor.putString(AppConstant.UserName, "");
            editor.putString(AppConstant.isChecked, isChecked);
            editor.putString(AppConstant.fcmtoken, deviceId);
        }
        // Written in both branches, so the login screen always sees a logged-out state.
        editor.putString("Login_success", "false");
        editor.commit();
        moveTaskToBack(true);
        Intent i = new Intent(checklistRegistrationActivity, LoginScreenActivity.class);
        // Starting a new task and clearing the old one empties the back stack, so Back cannot
        // return to this screen after logout.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}

/*
 * Lets the user view and edit one reason text for a checklist field and returns it to the caller
 * through setResult. The caller passes the field label, the current text under "edt" and an "id".
 * Every exit sends back that id with either the original text or the edited one.
 */
package com.hc.tommyshage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

public class CL_AddReasonScreen extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = CL_AddReasonScreen.class.getSimpleName();
    private CL_AddReasonScreen cl_addReasonScreen;
    private ImageView btnCancel, btnSave;
    private EditText edtReason;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cl_add_reason);

        cl_addReasonScreen = this;
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);

        TextView txtFieldName = findViewById(R.id.txtFieldName);
        txtFieldName.setText(getIntent().getStringExtra("label"));

        edtReason = findViewById(R.id.txtArea);
        String text = getIntent().getStringExtra("edt");
        // The text counts as empty, and only the hint is shown, when it equals the add_reason
        // string, that string with a leading "!", the literal "null" or an empty string. Otherwise
        // every "!" is stripped before display, so "!Seal broken" shows as "Seal broken". The
        // "edt" extra must be present, because equals is called on it.
        if (text.equals(getResources().getString(R.string.add_reason)) || text.equals("!" + getResources().getString(R.string.add_reason)) || text.equals("null") || text.equals("")) {
            edtReason.setHint(getResources().getString(R.string.add_reason));
        } else {
            edtReason.setText(text.replace("!", ""));
        }
        handleToolbar();

    }

    private void handleToolbar() {
        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, R.drawable.ic_close, R.drawable.ic_save, 2, true);
        customToolbar.setTitle(getResources().getString(R.string.select_checklist_template));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            // Back icon: returns RESULT_CANCELED with the original text, so the caller keeps the
            // reason it had.
            @Override
            public void onLeftOneClick() {
                Intent i = new Intent(cl_addReasonScreen, ChecklistRegistrationActivity.class);
                i.putExtra("reason", getIntent().getStringExtra("edt"));
                i.putExtra("id", getIntent().getStringExtra("id"));
                setResult(RESULT_CANCELED, i);
                finish();
            }

            @Override
            public void onLeftTwoClick() {

            }

            @Override
            public void onRightOneClick() {

            }

            // Returns RESULT_OK but with the original text, so any edits made here are dropped.
            @Override
            public void onRightTwoClick() {
                Intent i = new Intent(cl_addReasonScreen, ChecklistRegistrationActivity.class);
                i.putExtra("reason", getIntent().getStringExtra("edt"));
                i.putExtra("id", getIntent().getStringExtra("id"));
                setResult(RESULT_OK, i);
                finish();
            }

            // Only this callback returns the edited text, exactly as typed, with RESULT_OK. If
            // nothing was typed over the hint, the result is an empty string.
            @Override
            public void onRightThreeClick() {
                Intent i = new Intent(cl_addReasonScreen, ChecklistRegistrationActivity.class);
                i.putExtra("reason", edtReason.getText().toString());
                i.putExtra("id", getIntent().getStringExtra("id"));
                setResult(RESULT_OK, i);
                finish();
            }

        });

    }

    /**
     * Builds the same cancel result as the back icon, with the original text and id.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(cl_addReasonScreen, ChecklistRegistrationActivity.class);
        i.putExtra("reason", getIntent().getStringExtra("edt"));
        i.putExtra("id", getIntent().getStringExtra("id"));
        setResult(RESULT_CANCELED, i);
        finish();
    }

    @Override
    public void attachEventListeners() {

    }
}

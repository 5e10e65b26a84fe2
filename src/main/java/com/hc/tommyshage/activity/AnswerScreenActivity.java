/*
 * Shows one help entry: a question, its answer and their numbers, all read from a string map in
 * the launching intent, under a toolbar titled with the help label and a template name from a
 * second map. onCreate sets the layout and then calls setupControlReferences. That method reads
 * both extras, builds the toolbar and fills the four text views. The toolbar's back icon is the
 * only working control, and it finishes the activity.
 */
package com.hc.tommyshage.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

import java.util.HashMap;

public class AnswerScreenActivity extends SuperAppcompatActivity implements IActivity {

    private static final String TAG = AnswerScreenActivity.class.getSimpleName();

    private ImageView btn;
    private Toolbar mToolbar;
    private TextView txtAns, txtQue, txtQuestionNo, txtAnswerNo;
    private HashMap<String, String> answer, label;

    private AnswerScreenActivity answerScreenActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_answer_screen);

        answerScreenActivity = this;
        // setupControlReferences must run after setContentView, because every findViewById in it
        // looks inside the a_answer_screen layout.
        setupControlReferences();
        attachEventListeners();
    }

    @Override
    public void setupControlReferences() {
        mToolbar = findViewById(R.id.toolbar);
        // Both extras are String maps. "Answer" supplies the answer, question, questionNo and
        // answerNo keys. "label" is the module map; its TemplateName is used in the toolbar title.
        answer = (HashMap<String, String>) getIntent().getSerializableExtra("Answer");
        label = (HashMap<String, String>) getIntent().getSerializableExtra("label");
        // handleToolbar reads label, so it runs only after both extras are loaded. A key missing
        // from answer makes get return null, and TextView shows null as empty text.
        handleToolbar();
        txtAns = findViewById(R.id.txtAns);
        txtAns.setText(answer.get("answer"));
        txtQue = findViewById(R.id.txtQue);
        txtQue.setText(answer.get("question"));
        txtQuestionNo = findViewById(R.id.txtQuestionNo);
        txtQuestionNo.setText(answer.get("questionNo"));
        txtAnswerNo = findViewById(R.id.txtAnswerNo);
        txtAnswerNo.setText(answer.get("answerNo"));
    }

    @Override
    public void attachEventListeners() {
    }

    /**
     * Builds the custom toolbar over the layout's Toolbar and registers it as the support action
     * bar. Only the first left icon is wired, and it closes the screen; the other four callbacks
     * do nothing.
     */
    private void handleToolbar() {

        customToolbar = new CustomToolbar(mToolbar);
        setSupportActionBar(mToolbar);
        customToolbar.reset();
        customToolbar.setVisibility(1);
        customToolbar.setTitleFont(0, this, AppConstant.Bold);
        customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
        customToolbar.setRightIcon(0, 0, 0, 0, false);
        customToolbar.setTitle(getResources().getString(R.string.help) + " - " + label.get("TemplateName"));
        customToolbar.setInterface(new CustomToolbar.IClick() {
            @Override
            public void onLeftOneClick() {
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

            }

            @Override
            public void onRightThreeClick() {

            }
        });

    }

}

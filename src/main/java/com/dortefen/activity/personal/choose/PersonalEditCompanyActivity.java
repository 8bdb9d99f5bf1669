/*
 * Edits the user's company name and returns it. The current name from the "company" extra is
 * filled in with the cursor at the end. A text watcher keeps the save label's color and
 * clickability in step with whether the field is empty, and shows 50 minus the text length as a
 * countdown. Save returns the field text under "company" with RESULT_OK; back closes with no
 * result.
 */
package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.mainframe.R;

public class PersonalEditCompanyActivity extends Activity implements View.OnClickListener {
    private ImageButton mBackBtn;
    private TextView mTitleText;
    private TextView mRightText;
    private EditText mCompanyText;
    private TextView mCompanyTextSize;
    /**
     * Null when the extra is absent, in which case the field starts empty.
     */
    private String mCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_edit_company_layout);
        initHandleIntent();
        initView();
    }

    private void initHandleIntent() {
        Intent myIntent = getIntent();
        if (myIntent == null) {
            return;
        }
        Bundle b = myIntent.getExtras();
        if (b == null) {
            return;
        }
        mCompany = b.getString("company");
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mTitleText = (TextView) findViewById(R.id.title);
        mTitleText.setText(R.string.user_info_personal_company_activity_title);
        mRightText = (TextView) findViewById(R.id.title_right_txt);
        mRightText.setText("保存");
        mRightText.setVisibility(View.VISIBLE);
        mCompanyText = (EditText) findViewById(R.id.personal_company_text);
        mCompanyTextSize = (TextView) findViewById(R.id.personal_company_text_size);
        mCompanyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text enables save in the accent color. An empty field greys save out and
                // disables it.
                if (s.length() > 0) {
                    mRightText.setTextColor(getResources()
                            .getColor(R.color.user_info_FF552E));
                    mRightText.setClickable(true);
                } else {
                    mRightText.setTextColor(getResources().getColor(R.color.user_info_999999));
                    mRightText.setClickable(false);
                }
                String mStringText = String.valueOf(s);
                mCompanyTextSize.setText(mStringText);
                // Example: "Acme" has 4 characters, so the counter reads 46. A text longer than 50
                // characters would show a negative number.
                mCompanyTextSize.setText(String.valueOf(50 - mStringText.length()));
            }
        });

        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        // The watcher is registered before this setText, so a prefilled name runs afterTextChanged
        // and updates the label and counter at once.
        if (!TextUtils.isEmpty(mCompany)) {
            mCompanyText.setText(mCompany);
            mCompanyText.setSelection(mCompany.length());
        }
        mBackBtn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so clickability is set again below. Without
        // that, an empty field would leave save enabled.
        mRightText.setOnClickListener(this);
        // When the field starts empty the watcher never ran, so this is the only place save is
        // disabled at start.
        if (mCompanyText.getText().length() > 0) {
            mRightText.setClickable(true);
        } else {
            mRightText.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            // Back closes without setting a result, so the caller sees a cancel.
            finish();
        } else if (v.getId() == R.id.title_right_txt) {
            Intent mIntent = new Intent();
            // Saves whatever the field holds. Save is clickable only while the field is non-empty.
            mIntent.putExtra("company", String.valueOf(mCompanyText.getText()));
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Loads installed split resources before assets are returned. getResources does the same,
        // and the watcher's color lookups go through it.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}

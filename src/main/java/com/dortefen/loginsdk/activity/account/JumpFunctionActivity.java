package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.loginsdk.model.UserCenter;
import com.norsafen.R;

/**
 * 登录后的引导页：显示服务端给的提示（warnkey）；继续则以引导前的登录结果完成登录，返回则登录以异常结束
 */
public class JumpFunctionActivity extends Activity {
    private boolean mFinishedByUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_jump_function);
        TextView message = findViewById(R.id.loginsdk_jump_message);
        String warn = getIntent().getStringExtra("warnkey");
        String mobile = getIntent().getStringExtra("mobile");
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(warn) ? getString(R.string.loginsdk_jump_default_tip) : warn);
        if (!TextUtils.isEmpty(mobile)) {
            text.append('\n').append(mobile);
        }
        message.setText(text);
        findViewById(R.id.loginsdk_jump_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinishedByUser = true;
                UserCenter.getUserInstance().setJumpFillUserInfoSuccess();
                finish();
            }
        });
        findViewById(R.id.loginsdk_jump_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        if (!mFinishedByUser) {
            mFinishedByUser = true;
            UserCenter.getUserInstance().setJumpToOtherException(new Exception(getString(R.string.loginsdk_jump_canceled)));
        }
        finish();
    }
}

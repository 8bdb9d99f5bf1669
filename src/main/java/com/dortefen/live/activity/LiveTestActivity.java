package com.dortefen.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.norsafen.R;

/**
 * Debug screen of the live pages (dev panel LIVE): the tester types the live room protocol (the
 * json the live pages read: broadcastInfo, displayInfo... or a pilot's url) and opens the room
 * with it. live_type "anchor" opens the pusher page (core/livebroadcast), any other type the
 * audience page (core/livebroadcastplay).
 */
public class LiveTestActivity extends FragmentActivity implements View.OnClickListener {

    private EditText mProtocolEt;
    private boolean mAnchor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_test_activity);
        mAnchor = "anchor".equals(getIntent().getStringExtra("live_type"));
        mProtocolEt = findViewById(R.id.live_test_protocol);
        Button startBtn = findViewById(R.id.live_test_start);
        startBtn.setText(mAnchor ? "开始直播" : "进入直播间");
        startBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String protocol = mProtocolEt.getText().toString().trim();
        if (TextUtils.isEmpty(protocol)) {
            mProtocolEt.setError("请输入直播间协议");
            return;
        }
        PageTransferManager.jump(this, new JumpEntity()
                .setTradeline("core")
                .setPagetype(mAnchor ? "livebroadcast" : "livebroadcastplay")
                .setParams(protocol).toJumpUri());
    }
}

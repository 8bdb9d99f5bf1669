/*
 * Relays a notification tap to the push client. createIntent packs a message's ID, content and
 * pass-through flag into extras. onCreate rebuilds a PushMessage from those extras, hands it to
 * Push.onNotificationClicked and finishes at once. Only these three fields travel, so messageInfos
 * and the channel fields arrive empty on the click side.
 */
package com.dortefen.wbpush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.wbpush.Push;

/**
 * 推送通知点击的中转页：把通知携带的消息交给 WPush 客户端的点击回调，然后立即关闭
 */
public class InterceptActivity extends Activity {
    public static final String EXTRA_MESSAGE_ID = "wpush_message_id";
    public static final String EXTRA_MESSAGE_CONTENT = "wpush_message_content";
    public static final String EXTRA_PASS_THROUGH = "wpush_pass_through";

    /**
     * 通知点击时打开本页面的 Intent
     */
    public static Intent createIntent(Context context, Push.PushMessage message) {
        Intent intent = new Intent(context, InterceptActivity.class);
        // The new-task flag lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MESSAGE_ID, message.messageID);
        intent.putExtra(EXTRA_MESSAGE_CONTENT, message.messageContent);
        intent.putExtra(EXTRA_PASS_THROUGH, message.messageType == Push.MessageType.PassThrough);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The content extra marks a real click; without it the page closes without any callback.
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE_CONTENT)) {
            Push.PushMessage message = new Push.PushMessage();
            message.messageID = intent.getStringExtra(EXTRA_MESSAGE_ID);
            message.messageContent = intent.getStringExtra(EXTRA_MESSAGE_CONTENT);
            // A missing flag falls back to Notify, which matches PushMessage's default.
            message.messageType = intent.getBooleanExtra(EXTRA_PASS_THROUGH, false)
                    ? Push.MessageType.PassThrough : Push.MessageType.Notify;
            Push.getInstance().onNotificationClicked(message);
        }
        // Finishes whether or not a message came, so the page never stays on screen.
        finish();
    }
}

package com.dortefen.imsg.chatbase.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortefen.imsg.chatbase.IMChatContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A part of the chat page with its view and its child parts (by key). The page's lifecycle and
 * the chat's events go to each part and on to its children, in the order they were added.
 */
public class IMUIComponent implements IMChatContext.IMEventReceiver {

    private final IMChatContext mIMChatContext;
    private final Map<String, IMUIComponent> mChildren = new LinkedHashMap<>();
    private View mView;

    public IMUIComponent(IMChatContext chatContext) {
        mIMChatContext = chatContext;
    }

    public IMChatContext getIMChatContext() {
        return mIMChatContext;
    }

    public IMChatContext getChatContext() {
        return mIMChatContext;
    }

    public Context getContext() {
        return mIMChatContext.getContext();
    }

    public View getView() {
        return mView;
    }

    protected void setView(View view) {
        mView = view;
    }

    public void addChild(String key, IMUIComponent child) {
        if (key != null && child != null) {
            mChildren.put(key, child);
        }
    }

    /** Puts child in the place of the one under key (or adds it), and processes it. */
    public void replaceChild(String key, IMUIComponent child) {
        if (key == null || child == null) {
            return;
        }
        IMUIComponent old = mChildren.put(key, child);
        if (old != null) {
            old.onDestroy();
        }
        child.onProcess();
    }

    public IMUIComponent getChild(String key) {
        return mChildren.get(key);
    }

    public void removeChild(String key) {
        IMUIComponent old = mChildren.remove(key);
        if (old != null) {
            old.onDestroy();
        }
    }

    private Iterable<IMUIComponent> children() {
        return new ArrayList<>(mChildren.values());
    }

    /** Sets the part up (views, listeners, data); the children after it. */
    public void onProcess() {
        for (IMUIComponent child : children()) {
            child.onProcess();
        }
    }

    @Override
    public void onReceiveEvent(Object event) {
        for (IMUIComponent child : children()) {
            child.onReceiveEvent(event);
        }
    }

    public void onStart() {
        for (IMUIComponent child : children()) {
            child.onStart();
        }
    }

    public void onRestart() {
        for (IMUIComponent child : children()) {
            child.onRestart();
        }
    }

    public void onResume() {
        for (IMUIComponent child : children()) {
            child.onResume();
        }
    }

    public void onPause() {
        for (IMUIComponent child : children()) {
            child.onPause();
        }
    }

    public void onStop() {
        for (IMUIComponent child : children()) {
            child.onStop();
        }
    }

    public void onDestroy() {
        for (IMUIComponent child : children()) {
            child.onDestroy();
        }
    }

    /** true when a part consumed the back press. */
    public boolean onBackPress() {
        for (IMUIComponent child : children()) {
            if (child.onBackPress()) {
                return true;
            }
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        for (IMUIComponent child : children()) {
            child.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IMUIComponent child : children()) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}

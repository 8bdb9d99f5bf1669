package com.dortefen.frame.message.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.WebProgressView;

/**
 * The loading view of the message (hybrid) pages: the inflated progress layout; a text, when
 * given, goes to its first TextView.
 */
public class MessageWebProgressView extends WebProgressView {

    public MessageWebProgressView(Context context, View view) {
        super(view);
    }

    @Override
    public void setText(String text) {
        TextView textView = findText(getView());
        if (textView != null) {
            textView.setText(text);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

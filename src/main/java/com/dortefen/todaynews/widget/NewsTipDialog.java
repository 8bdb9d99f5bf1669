package com.dortefen.todaynews.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dortefen.mainframe.R;

/**
 * Shown once on the first news list: tells what the hometown news are and closes on its button.
 */
public class NewsTipDialog extends Dialog {

    public NewsTipDialog(Context context) {
        super(context);
        setContentView(R.layout.hy_news_tip_dialog_layout);
        findViewById(R.id.hy_news_tip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

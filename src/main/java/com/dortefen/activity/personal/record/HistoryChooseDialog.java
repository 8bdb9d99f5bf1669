/*
 * A long-press menu with a single delete entry; choosing it closes the menu and asks the presenter
 * to delete the record given to show.
 */
package com.dortefen.activity.personal.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The long-press menu of a history record: delete it.
 */
public class HistoryChooseDialog {

    private final Context mContext;
    private final BrowseSiftPresenter mPresenter;

    public HistoryChooseDialog(Context context, BrowseSiftPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }

    public void show(final RecordBean bean, int position, int groupPosition) {
        new AlertDialog.Builder(mContext)
                .setItems(new CharSequence[]{"删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With one item, every click means delete; the record goes to the
                        // presenter as it was passed in.
                        mPresenter.deleteRecord(bean);
                    }
                })
                .show();
    }
}

/*
 * Shows a dialog anchored to the bottom of the screen with a scroll wheel for picking one item
 * from a WheelData list, and reports the outcome through Listener. The constructor inflates the
 * view once and wires up the buttons. Each show call first empties the wheel, then applies the
 * title, button texts and outside-touch cancelling from the data. It then finds the preselected
 * item's index on a background thread and sets the items and position on the main thread. Confirm
 * reports the item under the wheel, cancel reports a cancel, and any dismissal ends in onDismiss2.
 */
package com.dortefen.android.hybrid.singleselect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.wheel.WheelView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WheelDialog {
    /**
     * 适配器对象
     */
    private WheelAdapter adapter;

    /**
     * 传入的数据源
     */
    private WheelData data;

    private LayoutInflater inflater;
    private View view;
    private Dialog dialog;
    private Context context;
    private Listener listener;

    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private WheelView wheelView;

    /**
     * Always empty; resetWheel gives it to the adapter to blank the wheel before new data arrives.
     */
    private ArrayList<WheelItem> items = new ArrayList<WheelItem>();

    public WheelDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;

        dialog = new Dialog(context, R.style.HybridBottomInDialog);
        dialog.setContentView(createView());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShow();
            }
        });
        // Dismiss fires for confirm, cancel, outside touches and any other close alike, so
        // onDismiss2 comes after onSelect or onCancel when a button was used.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyDismiss();
            }
        });

        // Bottom gravity, MATCH_PARENT width and WRAP_CONTENT height make the dialog a full-width
        // sheet along the bottom edge.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private View createView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.hybrid_single_select_dialog, null);

        confirmButton = (TextView) view.findViewById(R.id.single_select_dialog_confirm);
        cancelButton = (TextView) view.findViewById(R.id.single_select_dialog_cancel);
        titleView = (TextView) view.findViewById(R.id.single_select_dialog_title);
        wheelView = (WheelView) view.findViewById(R.id.single_select_dialog_wheel);

        // The adapter starts with no items; show supplies them later.
        adapter = new WheelAdapter(context, null, wheelView);
        wheelView.setViewAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener or no items nothing is reported, but the dialog still closes.
                if (listener != null && data != null && data.items != null && data.items.size() > 0) {
                    int index = wheelView.getCurrentItem();
                    // The wheel position is range-checked, so a position outside the current list
                    // reports nothing.
                    if (index >= 0 && index < data.items.size()) {
                        listener.onSelect(data.items.get(index));
                    }
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCancel is called before dismiss, so a listener sees onCancel and then
                // onDismiss2.
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });
        return view;
    }

    public void show(WheelData data) {
        // Clearing first keeps the old items from showing while the new selection index is found.
        resetWheel();
        // Outside-touch cancelling is on by default, and only data.cancelable can turn it off.
        // With null data, the title and buttons keep the texts from the previous call.
        dialog.setCanceledOnTouchOutside(true);
        this.data = data;
        if (this.data != null) {
            dialog.setCanceledOnTouchOutside(data.cancelable);
            if (!TextUtils.isEmpty(this.data.title)) {
                titleView.setText(this.data.title);
            } else {
                titleView.setText("");
            }
            // An empty cancelText or confirmText hides that button, so a page can show one button
            // or none.
            if (!TextUtils.isEmpty(this.data.cancelText)) {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(this.data.cancelText);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.data.confirmText)) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(this.data.confirmText);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
            // Runs only with non-null data; with null data the wheel stays empty.
            scrollToSelected();
        }
        if (dialog != null) {
            // Calling show while the dialog is visible refreshes its contents without reopening
            // it.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void onDialogShow() {

    }

    private void resetWheel() {
        adapter.setItems(items);
        adapter.notifyDataChanged();
        wheelView.setCurrentItem(0);
    }

    private void scrollToSelected() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Stays 0 when there is no selection or no value matches; with item values a, b, c
                // and selected b, the result is 1.
                int index = 0;
                if (data != null && data.items != null && data.selected != null) {
                    int size = data.items.size();
                    String value = data.selected.value;
                    for (int i = 0; i < size; i++) {
                        // TextUtils.equals treats two nulls as equal, so a null selected value
                        // matches the first item whose value is null.
                        if (TextUtils.equals(value, data.items.get(i).value)) {
                            index = i;
                            break;
                        }
                    }
                }
                subscriber.onNext(index);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())//选中位置在后台线程查找
                .observeOn(AndroidSchedulers.mainThread())//处理在主线程进行
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The items are set here, on the main thread, together with the found
                        // index, so the list and the wheel position change at the same moment.
                        adapter.setItems(data.items);
                        wheelView.setCurrentItem(integer);
                        wheelView.postInvalidate();
                    }
                });
    }

    private void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss2();
        }
    }

    /**
     * onSelect receives the item object taken from the shown data's list at the wheel position.
     */
    public interface Listener {
        void onSelect(WheelItem item);

        void onCancel();

        void onDismiss2();
    }
}

/*
 * A Dialog with an optional back listener, plus a Builder that collects texts, views and listeners
 * and, in create, inflates wuba_dialog_layout and shows or hides its panels to match. A message
 * wins over a custom content view, a button shows only when its text was set, and the divider
 * between the buttons only when both are. A button with no click listener just dismisses the
 * dialog.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * The app's alert dialog: title, message or custom content and up to two buttons, built through
 * {@link Builder}. A back listener may consume the back press.
 */
public class WubaDialog extends Dialog {

    private OnBackListener mBackListener;

    public WubaDialog(Context context) {
        super(context);
    }

    public WubaDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true keeps the dialog from closing on back.
        if (mBackListener != null && mBackListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void setBackListener(OnBackListener backListener) {
        mBackListener = backListener;
    }

    /**
     * Return true when the back press has been handled.
     */
    public interface OnBackListener {
        boolean onBack();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        /**
         * Zero, the default, keeps the layout's own text style.
         */
        private int positiveButtonStyle;
        private String negativeButtonText;
        private View contentView;
        /**
         * Defaults to true, so a tap outside cancels the dialog unless turned off.
         */
        private boolean closeOnTouchOutside = true;
        private OnBackListener backListener;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setContentView(int layoutResId) {
            // Inflated with no parent, so the layout root's own params are dropped; create gives
            // it full width and wrap-content height.
            return setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Any non-zero style shows the button text in DialogButtonTextStyle.
         */
        public Builder setPositiveButton(String text, int style, DialogInterface.OnClickListener listener) {
            this.positiveButtonStyle = style;
            return setPositiveButton(text, listener);
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCloseOnTouchOutside(boolean close) {
            this.closeOnTouchOutside = close;
            return this;
        }

        public Builder setOnBackListener(OnBackListener listener) {
            this.backListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public WubaDialog create() {
            // Always the RequestDialog theme, whatever was set on the Builder.
            final WubaDialog dialog = new WubaDialog(context, R.style.RequestDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.wuba_dialog_layout, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = (TextView) layout.findViewById(R.id.title);
            // A null or empty title hides the whole top panel, not just the text.
            if (TextUtils.isEmpty(title)) {
                layout.findViewById(R.id.topPanel).setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }

            TextView messageView = (TextView) layout.findViewById(R.id.message);
            // A message and a content view are never both shown: with a message set, the content
            // view is ignored.
            if (message != null) {
                messageView.setText(message);
            } else if (contentView != null) {
                LinearLayout contentPanel = (LinearLayout) layout.findViewById(R.id.contentPanel);
                // The custom view replaces everything in contentPanel, the message view included.
                contentPanel.removeAllViews();
                contentPanel.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // With neither a message nor a content view, only the message view is hidden.
                messageView.setVisibility(View.GONE);
            }

            setupButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            // Only applied when there is a positive button, since the button is hidden otherwise.
            if (positiveButtonText != null && positiveButtonStyle != 0) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setTextAppearance(context, R.style.DialogButtonTextStyle);
            }
            setupButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // With one button or none, the divider between them is hidden.
            if (positiveButtonText == null || negativeButtonText == null) {
                layout.findViewById(R.id.dialog_btn_divider).setVisibility(View.GONE);
            }
            // With no buttons at all the whole button bar goes.
            if (positiveButtonText == null && negativeButtonText == null) {
                layout.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
            }

            dialog.setCanceledOnTouchOutside(closeOnTouchOutside);
            if (backListener != null) {
                dialog.setBackListener(backListener);
            }
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
            return dialog;
        }

        private void setupButton(final Dialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // Only a null text hides the button; an empty string still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the listener decides whether the dialog closes and which
                    // (BUTTON_POSITIVE or BUTTON_NEGATIVE) tells a shared listener which was
                    // pressed; without one, a click dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}

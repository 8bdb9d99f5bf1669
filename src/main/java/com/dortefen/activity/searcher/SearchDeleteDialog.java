/*
 * Provides a confirm dialog for deleting search entries. A nested Builder inflates the dialog's
 * layout, fills in an optional positive button and attaches an optional back-press listener. The
 * back listener can consume the back key so the dialog stays open. The Builder also has helpers
 * that place a title and content into the layout.
 */
package com.dortefen.activity.searcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;

public class SearchDeleteDialog extends Dialog {

    public SearchDeleteDialog(Context context) {
        super(context);
    }

    public SearchDeleteDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        // If the listener returns true, the back press stops here and the dialog stays open. If
        // there is no listener, or it returns false, Dialog's default back handling runs.
        if (mBackListener != null) {
            if (mBackListener.onBack()) return;
        }
        super.onBackPressed();
    }

    private OnBackListener mBackListener;

    public void setBackListener(OnBackListener backListener) {
        mBackListener = backListener;
    }

    /**
     * Return true to consume the back press, or false to let the dialog handle it as usual.
     */
    public interface OnBackListener {
        public boolean onBack();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private View mListViewPanel;
        private Context context;
        private String title;
        private int titleGravity;
        private String message;
        private int iconId;
        private String positiveButtonText;
        private String negativeButtonText;
        private View customView;
        private boolean hasTitleIcon;

        private LayoutInflater mInflater;
        private OnBackListener mBackListener;

        public Builder(Context context) {
            // The inflater is taken from the given context, so the inflated views use that
            // context's theme and resources.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // The string resource is looked up at once through the Builder's context and stored as
            // the button text.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setOnBackListener(OnBackListener backListener) {
            this.mBackListener = backListener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public SearchDeleteDialog create() {
            // instantiate the dialog with the custom Theme
            final SearchDeleteDialog dialog = new SearchDeleteDialog(context, R.style.RequestDialog);
            // The layout is inflated with no parent, so the fill-parent params on the next line
            // decide its size inside the dialog.
            View layout = mInflater.inflate(R.layout.search_delete_dialog, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // Buttons are wired after the content view is set, so the listeners receive the
            // finished dialog.
            setupButtons(dialog, layout);

            // The listener is copied only when one was given, which leaves the dialog's own field
            // null otherwise.
            if (mBackListener != null) {
                dialog.setBackListener(mBackListener);
            }
            return dialog;
        }

        private void setupTitle(View layout) {
            LinearLayout topPanel = (LinearLayout) layout.findViewById(R.id.topPanel);

            TextView titleView = (TextView) topPanel.findViewById(R.id.title);
            // Only CENTER_HORIZONTAL triggers a change: the title's params are replaced with new
            // RelativeLayout params centred in the parent. Any other gravity keeps the params from
            // the layout.
            if (titleGravity == Gravity.CENTER_HORIZONTAL) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleView.setLayoutParams(layoutParams);
            }
            titleView.setText(title);
        }

        /**
         * With no positive text, the button is hidden. With text but no listener, the button shows
         * but gets no click handler here. The listener receives the dialog and BUTTON_POSITIVE,
         * and nothing here dismisses the dialog.
         */
        private boolean setupButtons(final Dialog dialog, View layout) {
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);

                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            return true;
        }

        /**
         * Set up the content message
         *
         * @param layout
         */
        private void setupContent(View layout) {
            LinearLayout contentPanel = (LinearLayout) layout.findViewById(R.id.contentPanel);

            // Only one source of content is used. The message comes first, then the list panel,
            // then the custom view. The panels replace whatever the layout already held.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (mListViewPanel != null) {
                contentPanel.removeAllViews();
                // The list panel fills the content panel's height, while a custom view on the next
                // branch only wraps its own height.
                contentPanel.addView(mListViewPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (customView != null) {
                contentPanel.removeAllViews();
                contentPanel.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private void setBackground(View layout, boolean hasButton) {
        }
    }
}

/*
 * A themed Dialog whose back press a listener can intercept, together with a Builder that
 * assembles it from the history_call_dialog layout. Builder setters only store values. create()
 * inflates the layout and fills it in a fixed order (title, buttons, content, background, then the
 * back listener) before setting it as the dialog's content. Content comes from one source: a plain
 * or styled message wins over a list panel, which wins over a custom view. Button listeners
 * receive the dialog and a button constant, and it is up to them to dismiss it.
 */
package com.dortefen.activity.personal.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.mainframe.R;

public class HistoryCallDialog extends Dialog {
    /**
     * Only this constructor, which Builder.create uses, sets keyboard resizing and
     * cancel-on-outside-touch; the one-argument constructor keeps the Dialog defaults.
     */
    public HistoryCallDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(true);
    }

    public HistoryCallDialog(Context context) {
        super(context);
    }

    /**
     * Consulted first on back; when null, plain Dialog behaviour applies.
     */
    private OnBackListener mBackListener;

    public void setBackListener(OnBackListener mBackListener) {
        this.mBackListener = mBackListener;
    }

    public static interface OnBackListener {

        /**
         * @return true 拦截返回事件
         */
        public boolean onBack();

    }

    /**
     * When the listener returns true the press is swallowed and the dialog stays open; otherwise
     * Dialog's default handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mBackListener != null) {
            boolean isConsumed = mBackListener.onBack();
            if (isConsumed) {
                return;
            }
        }
        super.onBackPressed();
    }


    /**
     * Converts dp to pixels, rounding to the nearest whole value for positive input. At density
     * 2.0, 20dp gives 20*2+0.5 = 40.5, which truncates to 40.
     */
    public static int dip2px(Context ctc, float dpValue) {
        final float scale = ctc.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Collects settings through chained setters; nothing is inflated until create().
     */
    public static class Builder {
        private String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * When set, it takes the place of message in setupContent and raises the title to 18sp.
         */
        private SpannableStringBuilder styledMessage;

        private Context context;
        private OnBackListener mBackListener;
        /**
         * Defaults to false, so taps on the dialog's full-size backdrop do nothing unless this is
         * enabled.
         */
        private boolean closeOnTouchOutside;
        /**
         * A non-zero value applies DialogButtonTextStyle to the positive button; the value itself
         * is not read otherwise.
         */
        private int posttiveButtonStyle;
        private View customView;

        private View mListViewPanel; // listview的设置内容

        // 标题是否有栏目标题
        private boolean hasTitleIcon;

        private int iconId;

        private int titleGravity; // 1：居中
        private LayoutInflater mInflater;

        public Builder(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public Builder setCloseOnTouchOutside(boolean closeOnTouchOutside) {
            this.closeOnTouchOutside = closeOnTouchOutside;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // Resolves the resource text at call time, using the Builder's context.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(SpannableStringBuilder message) {
            // Stored apart from the plain message; if both are set, the styled one is shown.
            this.styledMessage = message;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            // Sets the title-icon flag to true and delegates with left gravity and icon 0.
            return setTitle(title, true);
        }

        public Builder setTitle(String title, boolean hasTitleIcon) {
            return setTitle(title, Gravity.LEFT, hasTitleIcon, 0);
        }

        /**
         * setupTitle compares gravity with 1, so Gravity.LEFT (3) from the shorter overloads keeps
         * the layout's own placement.
         */
        public Builder setTitle(String title, int gravity, boolean hasTitleIcon, int iconId) {
            this.title = title;
            this.titleGravity = gravity;
            this.hasTitleIcon = hasTitleIcon;
            this.iconId = iconId;
            return this;
        }


        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.customView = v;
            return this;
        }

        public Builder setContentView(int layoutId) {
            // Inflated without a parent, so the root's layout params are not applied; setupContent
            // supplies MATCH_PARENT width and WRAP_CONTENT height.
            this.customView = mInflater.inflate(layoutId, null);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Any non-zero style switches the button to DialogButtonTextStyle.
         */
        public Builder setPositiveButton(String positiveButtonText, int style,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.posttiveButtonStyle = style;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnBackListener(OnBackListener listener) {
            this.mBackListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        @SuppressLint("Override")
        public HistoryCallDialog create() {
            // instantiate the dialog with the custom Theme
            final HistoryCallDialog dialog = new HistoryCallDialog(context, R.style.RequestDialog);
            // A single layout instance fills the whole dialog window; its background click below
            // handles taps outside the panel.
            final View layout = mInflater
                    .inflate(R.layout.history_call_dialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // Children that consume their own clicks never reach this handler, so only taps on the
            // uncovered backdrop can dismiss.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 禁止点击空白区域
                    if (!closeOnTouchOutside)
                        return;
                    dialog.dismiss();
                }
            });

            setupTitle(layout);

            // Runs before setupContent; its result is passed on to setBackground.
            boolean hasButtons = setupButtons(dialog, layout);

            setupContent(layout);

            setBackground(layout, hasButtons);

            if (mBackListener != null) {
                dialog.setBackListener(mBackListener);
            }

            // setContentView clears the content area before adding, so the layout added above ends
            // up attached once.
            dialog.setContentView(layout);
            return dialog;
        }

        private void setupTitle(View layout) {
            // 标题区
            LinearLayout topPanel = (LinearLayout) layout.findViewById(R.id.topPanel);
            TextView t = (TextView) topPanel.findViewById(R.id.title);
            // The new params are RelativeLayout ones, so centering only takes effect if the title
            // sits directly in a RelativeLayout.
            if (titleGravity == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                t.setLayoutParams(params);
            }
            if (styledMessage != null) {
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            t.setText(title);

            // 无标题
            if (TextUtils.isEmpty(title)) {
                topPanel.setVisibility(View.GONE);
            }

        }

        private boolean setupButtons(final Dialog dialog, final View layout) {
            // 按钮区
            if (positiveButtonText == null && negativeButtonText == null) {
                // With no button text at all, the whole panel is hidden and false is returned.
                layout.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
                return false;
            } else {
                // Exactly one button: both side spacers are made visible and the divider between
                // the buttons is hidden.
                if ((positiveButtonText != null && negativeButtonText == null)
                        || (positiveButtonText == null && negativeButtonText != null)) {
                    layout.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
                    // 取消分割线
                    layout.findViewById(R.id.dialog_btn_divider).setVisibility(View.GONE);
                }

            }

            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // 按钮显示风格
                if (posttiveButtonStyle != 0) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setTextAppearance(context, R.style.DialogButtonTextStyle);
                }
                // Without a listener the button is still shown, but no click handler is attached
                // here.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // 动画未结束时忽略点击
                                    Animation animation = layout.findViewById(R.id.dialog_layout).getAnimation();
                                    if (animation != null && !animation.hasEnded()) {
                                        return;
                                    }
                                    // BUTTON1 equals BUTTON_POSITIVE. Nothing here dismisses the
                                    // dialog, so the listener must do that.
                                    positiveButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON1);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // 动画未结束时忽略点击
                                    Animation animation = layout.findViewById(R.id.dialog_layout).getAnimation();
                                    if (animation != null && !animation.hasEnded()) {
                                        return;
                                    }
                                    // BUTTON2 equals BUTTON_NEGATIVE; as with the positive button,
                                    // dismissing is left to the listener.
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON2);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // True whenever at least one button text was set, even if its listener is null.
            return true;
        }

        @SuppressWarnings("deprecation")
        private void setupContent(View layout) {
            //初始化主要content区域
            LinearLayout contentPanel = (LinearLayout) layout
                    .findViewById(R.id.contentPanel);
            // With a message set, mListViewPanel and customView are ignored and only the message
            // TextView is filled.
            if (message != null || this.styledMessage != null) {
                // 展示说明文字中的具体内容
                TextView mTxtContent = ((TextView) layout.findViewById(R.id.message));
                if (styledMessage != null) {
                    mTxtContent.setText(styledMessage);
                    // Styled text is left-aligned at 16sp; a plain message keeps the layout's text
                    // settings.
                    mTxtContent.setGravity(Gravity.LEFT);
                    mTxtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    mTxtContent.setText(message);
                }
            } else {
                // Replaces everything in the content panel and returns, so customView is ignored
                // when both are set.
                if (mListViewPanel != null) {
                    contentPanel.removeAllViews();
                    contentPanel.addView(mListViewPanel, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    return;
                }
                // If no content source is set, the panel stays as inflated. Otherwise the custom
                // view gets 20dp side padding (40px at density 2.0), which overwrites its own
                // padding and sets top and bottom to 0.
                if (customView != null) {
                    contentPanel.removeAllViews();
                    int padding = HistoryCallDialog.dip2px(context, 20);
                    customView.setPadding(padding, 0, padding, 0);
                    contentPanel.addView(customView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        private void setBackground(View layout, boolean hasButtons) {

        }

    }
}

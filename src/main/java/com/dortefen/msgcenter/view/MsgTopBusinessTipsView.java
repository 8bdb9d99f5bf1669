/*
 * A tip banner that inflates its child layout into itself on construction and keeps the tip text,
 * close icon, open button and inner layout in fields. Every constructor funnels into the
 * three-argument one, which runs initView, so the fields are looked up before any setter can be
 * called. The two text setters change text only for non-empty input, and setFromMsgCenter restyles
 * text, background, close icon and open button in one pass.
 */
package com.dortefen.msgcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.mainframe.R;
import com.dortefen.utils.UIUtils;

public class MsgTopBusinessTipsView extends RelativeLayout {
    public ImageView mMsgBusinessCloseBtn;
    TextView mMsgBusinessOpenText;
    TextView mMsgBusinessTextView;
    public RelativeLayout mMsgBusinessLayout;

    public MsgTopBusinessTipsView(Context context) {
        this(context, null);
    }

    public MsgTopBusinessTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgTopBusinessTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation happens here, so findViewById in initView sees the inflated children.
        initView(context);
    }


    public void setMsgBusinessText(String text) {
        // Null or empty text leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(text) && mMsgBusinessTextView != null) {
            mMsgBusinessTextView.setText(text);
        }
    }

    public void setMsgBusinessOpenText(String text) {
        if (!TextUtils.isEmpty(text) && mMsgBusinessOpenText != null) {
            mMsgBusinessOpenText.setText(text);
        }
    }

    private void initView(Context context) {
        // Attaching to this view makes the layout's views its children, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.msg_top_business_tips, this, true);
        mMsgBusinessTextView = (TextView) findViewById(R.id.tv_msg_business_tips);
        mMsgBusinessCloseBtn = (ImageView) findViewById(R.id.msg_top_business_close_btn);
        mMsgBusinessOpenText = (TextView) findViewById(R.id.msg_top_business_open_btn);
        mMsgBusinessLayout = (RelativeLayout) findViewById(R.id.msg_top_business_layout);
        // A clickable view consumes the touches it receives, so taps on the banner do not reach
        // views underneath.
        this.setClickable(true);
        // 15 dp of horizontal padding on each side, converted to pixels for the current screen
        // density.
        this.setPadding(ScreenUtils.dip2px(context, 15), 0, ScreenUtils.dip2px(context, 15), 0);
    }


    public void setFromMsgCenter() {
        // Only the tip text view is checked; the close button and open button are used below
        // without a null check.
        if (mMsgBusinessTextView == null) {
            return;
        }
        // TextView.setTextSize with a bare number uses scaled pixels, so this is 12 sp.
        mMsgBusinessTextView.setTextSize(12);
        mMsgBusinessTextView.setTextColor(getResources().getColor(com.dortefen.im.R.color.FontColor_1));
        mMsgBusinessTextView.setPadding(0, ScreenUtils.dip2px(getContext(), 10.5f), 0, ScreenUtils.dip2px(getContext(), 10.5f));

        setBackgroundColor(getResources().getColor(com.dortefen.im.R.color.Secondary_4));

        Drawable closeDrawable = null;
        // If loading the first close icon throws, the fallback icon is used and the exception is
        // logged.
        try {
            closeDrawable = getResources().getDrawable(R.drawable.sys_sach_close_small);
        } catch (Exception e) {
            closeDrawable = getResources().getDrawable(R.drawable.ic_msg_center_top_close);
            LOGGER.e(e);
        }
        if (closeDrawable != null) {
            mMsgBusinessCloseBtn.setImageDrawable(closeDrawable);
        }
        // The close button is forced to a 20 dp square; this relies on the inflated button already
        // having layout params.
        int size = ScreenUtils.dip2px(getContext(), 20);
        ViewGroup.LayoutParams layoutParams = mMsgBusinessCloseBtn.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        mMsgBusinessCloseBtn.setLayoutParams(layoutParams);

        // The params object is changed in place, so the wrap-content height applies on the next
        // layout pass.
        ViewGroup.LayoutParams params = mMsgBusinessOpenText.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMsgBusinessOpenText.setTextColor(Color.WHITE);
        // Background comes from UIUtils.getRoundShape with a fixed colour and a 3 dp value;
        // padding is 5.5 dp horizontally and 2 dp vertically.
        mMsgBusinessOpenText.setBackground(UIUtils.INSTANCE.getRoundShape(Color.parseColor("#FF552E"),ScreenUtils.dip2px(getContext(), 3)));
        mMsgBusinessOpenText.setPadding(ScreenUtils.dip2px(getContext(), 5.5f), ScreenUtils.dip2px(getContext(),2),
                ScreenUtils.dip2px(getContext(),5.5f), ScreenUtils.dip2px(getContext(), 2));
    }
}

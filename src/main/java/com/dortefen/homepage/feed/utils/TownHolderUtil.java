package com.dortefen.homepage.feed.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.homepage.data.bean.FeedTownBean;
import com.dortefen.lib.transfer.PageTransferManager;

/**
 * What the hometown (town) feed cards share: the coloured tag before the title, texts that hide
 * when empty, pictures, the tap that opens the card and its show log.
 */
public class TownHolderUtil {

    /**
     * Puts the tag's text and colours on the tag view and indents the title's first line past
     * the tag (15dp a character plus 10dp). Colours that do not parse are left as they were.
     */
    public static void initTag(FeedTownBean bean, TextView tagView, TextView titleView) {
        if (bean == null || bean.getTag() == null || tagView == null || titleView == null) {
            return;
        }
        FeedTownBean.Tag tag = bean.getTag();
        String tagText = tag.getText() == null ? "" : tag.getText();
        tagView.setText(tagText);
        try {
            if (tagView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) tagView.getBackground().mutate()).setColor(Color.parseColor(tag.getBgColor()));
            }
            tagView.setTextColor(Color.parseColor(tag.getTextColor()));
        } catch (Exception ignored) {
        }
        SpannableString title = new SpannableString(bean.getTitle() == null ? "" : bean.getTitle());
        int indent = dip2px(tagView.getContext(), tagText.length() * 15 + 10);
        title.setSpan(new LeadingMarginSpan.Standard(indent, 0), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        titleView.setText(title);
    }

    /** Empty text hides the view, other text shows it. */
    public static void setTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setImage(WubaDraweeView imageView, String url) {
        if (imageView != null) {
            imageView.setImageURL(url);
        }
    }

    /** Logs the tap and opens the card's page. */
    public static void onContentClick(Context context, FeedTownBean bean) {
        if (context == null || bean == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(context, "countryfeed", "click", bean.getPrsDict(), bean.getCateName());
        if (!TextUtils.isEmpty(bean.getJumpaction())) {
            PageTransferManager.jump(context, bean.getJumpaction());
        }
    }

    /** Logs the card's show once per bean. */
    public static void showActionLog(Context context, FeedTownBean bean) {
        if (context == null || bean == null || bean.getHasShowLog()) {
            return;
        }
        bean.setHasShowLog(true);
        ActionLogUtils.writeActionLogNC(context, "countryfeed", "show", bean.getPrsDict(), bean.getCateName());
    }

    private static int dip2px(Context context, double dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5);
    }
}

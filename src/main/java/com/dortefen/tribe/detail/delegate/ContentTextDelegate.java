/*
 * Renders a post's body text with optional prefixes: a featured marker, a clickable coloured topic
 * and a coloured vote label, each followed by a space, then the trimmed body. Holder creation
 * strips paste and clipboard items from the text-selection menu and sets a drag flag through
 * reflection. Binding builds a SpannableStringBuilder, records each prefix's start and end
 * offsets, and then applies spans at those offsets. The Context captured in onCreateViewHolder is
 * used by the topic span to jump to its action.
 */
package com.dortefen.tribe.detail.delegate;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.ContentTextBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.ContentTextViewHolder;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.view.SelectableLinkMovementMethod;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class ContentTextDelegate extends AbsViewHolderDelegate<ContentTextViewHolder, ContentTextBean> {
    private Context mContext;

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_content_text, parent, false);
    }

    @Override
    public ContentTextViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        mContext = itemView.getContext();
        ContentTextViewHolder holder = new ContentTextViewHolder(itemView);
        holder.titleView.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                // The loop walks backwards so that removing an item does not shift the indices
                // still to be visited; returning true lets the action mode start.
                for (int i = menu.size() - 1; i >= 0; i--) {
                    MenuItem item = menu.getItem(i);
                    /**
                     * 去掉粘贴和剪贴板菜单项。
                     */
                    if (item.getItemId() == android.R.id.paste || item.getTitle().equals("剪贴板")) {
                        menu.removeItem(item.getItemId());
                    }
                }
                return true;
            }

            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                // False leaves the handling of every remaining item to the default text-selection
                // behaviour.
                return false;
            }

            public void onDestroyActionMode(android.view.ActionMode mode) {

            }

            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                // False reports that the menu was not changed here.
                return false;
            }
        });
        handleDragBug(holder.titleView);
        return holder;
    }

    /**
     * 在 API 28 及以上通过反射将 View.sAcceptZeroSizeDragShadow 置为 true。
     */
    private void handleDragBug(TextView textView) {
        if (textView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < 28) {
            return;
        }

        // The write happens only when the value is currently false. Any failure, such as the field
        // being absent or inaccessible, is caught and logged, so holder creation still succeeds.
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field field = viewClass.getDeclaredField("sAcceptZeroSizeDragShadow");
            field.setAccessible(true);
            if (!field.getBoolean(textView)) {
                field.setBoolean(textView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.e("ContentTextDelegate", "反射修改拖放标志失败", e);
        }
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, ContentTextBean itemBean, ContentTextViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // startIndex only flags whether the featured prefix was added; that prefix always begins
        // at offset 0.
        int startIndex = -1;
        if (itemBean.choiceness != null) {
            startIndex = 0;
            builder.append("<精华> ");
        }
        int topicStartIndex = -1;
        int topicEndIndex = -1;
        if (itemBean.topic != null && !TextUtils.isEmpty(itemBean.topic.text)) {
            topicStartIndex = builder.length();
            // End offsets are exclusive and stop before the trailing space. For example, with the
            // featured prefix and the topic "#Cats", the 5-character prefix puts the topic at 5 to
            // 10 and its space at 10. A following vote "Vote" then sits at 11 to 15.
            topicEndIndex = builder.length() + itemBean.topic.text.length();
            builder.append(itemBean.topic.text).append(" ");
        }
        int voteStartIndex = -1;
        int voteEndIndex = -1;
        if (itemBean.vote != null && !TextUtils.isEmpty(itemBean.vote.text)) {
            voteStartIndex = builder.length();
            voteEndIndex = builder.length() + itemBean.vote.text.length();
            builder.append(itemBean.vote.text).append(" ");
        }
        // The body text must be non-null. It is trimmed so that leading or trailing whitespace
        // does not show after the prefixes.
        builder.append(itemBean.text.trim());
        if (topicStartIndex != -1) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    if (!TextUtils.isEmpty(itemBean.topic.action)) {
                        PageTransferManager.jump(mContext, Uri.parse(itemBean.topic.action));
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    // If the topic colour is missing or cannot be parsed, the exception skips both
                    // setters, so the span keeps the default link colour and underline from super.
                    super.updateDrawState(ds);
                    try {
                        ds.setColor(Color.parseColor(itemBean.topic.color));
                        ds.setUnderlineText(false);
                    } catch (Exception e) {
                        LOGGER.d("ContentTextDelegate", "updateDrawState-error", e);
                    }
                }
            }, topicStartIndex, topicEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Set on every bind so that taps reach the topic's ClickableSpan.
        holder.titleView.setMovementMethod(new SelectableLinkMovementMethod());
        if (voteStartIndex != -1) {
            try {
                // A bad vote colour is logged, and the vote text is left uncoloured.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(itemBean.vote.color)), voteStartIndex, voteEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                LOGGER.d("ContentTextDelegate", "vote-color-error", e);
            }
        }
        holder.titleView.setText(builder);
        if (startIndex != -1) {
            // Runs only when the featured prefix was added, handing the icon and its size to the
            // view after the text is set.
            holder.titleView.setStartImageInText(itemBean.choiceness.choicenessIcon, itemBean.choiceness.width, itemBean.choiceness.height);
        }
    }
}

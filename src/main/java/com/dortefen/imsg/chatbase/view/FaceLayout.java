/*
 * Hosts a three-page emoji panel: a ViewPager filled with pages from three builders, paired with a
 * tab strip. Everything is wired in onFinishInflate, once the XML children exist.
 * setMessageEditView and setOnEmojiWBLayoutItemClick forward to those builders, so they only work
 * after inflation. show, hidden and faceViewShown all work on one inner layout rather than on this
 * view itself.
 */
package com.dortefen.imsg.chatbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.EmojiTabStrip;
import com.dortefen.imsg.chat.view.ViewPagerAdapter;
import com.dortefen.imsg.chat.view.emoji.EmojiLayoutBuilder;

import java.util.ArrayList;

public class FaceLayout extends LinearLayout {

    /**
     * Inner layout whose visibility, not this view's own, is what show, hidden and faceViewShown
     * control.
     */
    private LinearLayout view;
    private ViewPager contentView;
    private EmojiTabStrip mEmojiTabStrip;
    private EmojiLayoutBuilder emojiLayoutBuilder;
    private EmojiWBLayoutBuilder mEmojiWBLayoutBuilder;
    private EmojiYQLayoutBuilder mEmojiYQLayoutBuilder;

    public FaceLayout(Context context) {
        super(context);
    }

    public FaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards to the first-page builder, which is only created in onFinishInflate; calling this
     * before inflation dereferences a null field.
     */
    public void setMessageEditView(EditText editView) {
        emojiLayoutBuilder.setMessageEditView(editView);
    }

    /**
     * One listener is shared by both the WB and YQ builders, so item taps on either of those pages
     * reach the same callback.
     */
    public void setOnEmojiWBLayoutItemClick(OnEmojiWBLayoutItemClick onEmojiWBLayoutItemClick) {
        mEmojiWBLayoutBuilder.setOnEmojiWBLayoutItemClick(onEmojiWBLayoutItemClick);
        mEmojiYQLayoutBuilder.setOnEmojiWBLayoutItemClick(onEmojiWBLayoutItemClick);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        view = (LinearLayout) findViewById(R.id.FaceRelativeLayout);

        contentView = (ViewPager) findViewById(R.id.face_layout);

        mEmojiTabStrip = (EmojiTabStrip) findViewById(R.id.emojitabStrip);
        mEmojiTabStrip.setViewPager(contentView);

        emojiLayoutBuilder = new EmojiLayoutBuilder(getContext());
        mEmojiWBLayoutBuilder = new EmojiWBLayoutBuilder(getContext());
        mEmojiYQLayoutBuilder = new EmojiYQLayoutBuilder(getContext());

        // The order added here fixes the page indices: 0 is the basic emoji page, 1 the YQ page, 2
        // the WB page.
        ArrayList<View> pageViews = new ArrayList<>();
        pageViews.add(emojiLayoutBuilder.getEmojiLayout());
        pageViews.add(mEmojiYQLayoutBuilder.getEmojiLayout());
        pageViews.add(mEmojiWBLayoutBuilder.getEmojiLayout());

        contentView.setAdapter(new ViewPagerAdapter(pageViews));
        // Starts on page 0 and marks tab 0 selected so the strip and the pager agree on first
        // display.
        contentView.setCurrentItem(0);
        mEmojiTabStrip.setChildSelected(0);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    public boolean faceViewShown() {
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void hidden() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }
}

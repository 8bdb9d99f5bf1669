/*
 * Each tag becomes a new TextView built in code and styled through a rounded GradientDrawable. The
 * view passed in for reuse is ignored. Text and border colours come from the tag when they parse
 * and fall back to fixed greys otherwise.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.car.model.DRecomBBean;
import com.dortefen.msgcenter.view.SwitchLineAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag row of a recommended car (detail page recommendation cards): one small framed text a tag,
 * in the tag's text colour and border colour.
 */
public class DrecomTagAdapter extends SwitchLineAdapter {

    private static final String DEFAULT_TEXT_COLOR = "#666666";
    private static final String DEFAULT_BORDER_COLOR = "#DDDDDD";

    private final Context mContext;
    private final List<DRecomBBean.Row.Item.TagItem> mTags;

    public DrecomTagAdapter(Context context, List<DRecomBBean.Row.Item.TagItem> tags) {
        mContext = context;
        // A null tag list becomes an empty one, so getCount gives 0 instead of failing.
        mTags = tags == null ? new ArrayList<DRecomBBean.Row.Item.TagItem>() : tags;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DRecomBBean.Row.Item.TagItem tag = mTags.get(position);
        // A null tag or a tag with no text gets no view at all.
        if (tag == null || TextUtils.isEmpty(tag.text)) {
            return null;
        }
        TextView textView = new TextView(mContext);
        textView.setText(tag.text);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(parseColor(tag.textColor, DEFAULT_TEXT_COLOR));
        int padH = dp(4);
        int padV = dp(1);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(dp(2));
        // strokeColor is the older name of the border colour
        String border = !TextUtils.isEmpty(tag.borderColor) ? tag.borderColor : tag.strokeColor;
        // The stroke is kept at one pixel or more: at density 1.0 dp(0.5f) gives (int) 0.5 = 0,
        // which is raised to 1.
        frame.setStroke(Math.max(1, dp(0.5f)), parseColor(border, DEFAULT_BORDER_COLOR));
        frame.setColor(Color.TRANSPARENT);
        textView.setBackground(frame);
        return textView;
    }

    private int dp(float value) {
        // The cast truncates, so at density 1.5 dp(1) is (int) 1.5 = 1 pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * A missing "#" is added, so "FF5500" parses as "#FF5500". An empty value, or one that
     * Color.parseColor rejects with IllegalArgumentException, takes the fallback, which must
     * itself be a valid colour.
     */
    static int parseColor(String color, String fallback) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException e) {
                // not a colour: the default below
            }
        }
        return Color.parseColor(fallback);
    }
}

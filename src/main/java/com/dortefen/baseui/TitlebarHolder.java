/*
 * Looks up the views of a shared title bar by resource id and keeps them in public fields, so
 * callers can show, hide or wire them directly. The two constructors do the same lookups. One
 * searches an Activity's content and the other searches any inflated View, so the holder serves
 * both screens and embedded layouts.
 */
package com.dortefen.baseui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.views.CollectView;
import com.dortefen.views.SearchBarView;
import com.dortefen.views.TitleButton;

/**
 * Each field is assigned once, in a constructor, and nothing refreshes it later. A holder built
 * before the title layout is in the hierarchy keeps null fields.
 */
public class TitlebarHolder {
    public View mTitleView;
    public ImageButton mLeftBtn;
    public RelativeLayout mTitleCenterLayout;
    public TextView mTitleTextView;
    public ImageView mFilterBtn;
    public TitleButton mRightBtn;
    public ImageButton mFavRightBtn;
    public ImageButton mShareBtn;
    public ProgressBar mRightProbar;
    public Button mLeftTxtBtn;
    public ImageButton mRightSearchBtn;
    public ImageButton mRighPblishtBtn;
    public ImageButton mChangeMapBtn;
    public CollectView mRightImageBtn;
    public Button mRightTxtBtn;
    public SearchBarView mSearchView;
    public ImageView mTitleIMStatus;
    public Button mLeftTxtCloseBtn;

    /**
     * Call this after the Activity has set a content view that contains the title layout. Before
     * that, every lookup returns null.
     */
    public TitlebarHolder(Activity activity) {
        // findViewById returns null for an id missing from the hierarchy, and casting null
        // succeeds, so a layout without one of these views just leaves that field null. A view of
        // a different class throws ClassCastException at its cast instead.
        mTitleView = activity.findViewById(R.id.title_layout);
        mLeftBtn = (ImageButton) activity.findViewById(R.id.title_left_btn);
        mTitleCenterLayout = (RelativeLayout) activity.findViewById(R.id.title_center_layout);
        mTitleTextView = (TextView) activity.findViewById(R.id.title);
        mFilterBtn = (ImageView) activity.findViewById(R.id.title_filter_btn);
        mRightBtn = (TitleButton) activity.findViewById(R.id.title_right_btn);
        mFavRightBtn = (ImageButton) activity.findViewById(R.id.title_right_fav_btn);
        mShareBtn = (ImageButton) activity.findViewById(R.id.title_share_btn);
        mRightProbar = (ProgressBar) activity.findViewById(R.id.title_right_probar);
        mLeftTxtBtn = (Button) activity.findViewById(R.id.title_left_txt_btn);
        mRightSearchBtn = (ImageButton) activity.findViewById(R.id.title_search_btn);
        mRighPblishtBtn = (ImageButton) activity.findViewById(R.id.title_publish_btn);
        mChangeMapBtn = (ImageButton) activity.findViewById(R.id.title_map_change_btn);
        mRightImageBtn = (CollectView) activity.findViewById(R.id.title_right_img_btn);
        mRightTxtBtn = (Button) activity.findViewById(R.id.title_right_txt_btn);
        mSearchView = (SearchBarView) activity.findViewById(R.id.search_bar);
        mLeftTxtCloseBtn = (Button) activity.findViewById(R.id.title_left_txt_close_btn);
    }

    /**
     * Does the same lookups as the Activity constructor, limited to root and its descendants. Use
     * it when the title bar sits inside a fragment or a separately inflated layout.
     */
    public TitlebarHolder(View root) {
        mTitleView = root.findViewById(R.id.title_layout);
        mLeftBtn = (ImageButton) root.findViewById(R.id.title_left_btn);
        mTitleCenterLayout = (RelativeLayout) root.findViewById(R.id.title_center_layout);
        mTitleTextView = (TextView) root.findViewById(R.id.title);
        mFilterBtn = (ImageView) root.findViewById(R.id.title_filter_btn);
        mRightBtn = (TitleButton) root.findViewById(R.id.title_right_btn);
        mFavRightBtn = (ImageButton) root.findViewById(R.id.title_right_fav_btn);
        mShareBtn = (ImageButton) root.findViewById(R.id.title_share_btn);
        mRightProbar = (ProgressBar) root.findViewById(R.id.title_right_probar);
        mLeftTxtBtn = (Button) root.findViewById(R.id.title_left_txt_btn);
        mRightSearchBtn = (ImageButton) root.findViewById(R.id.title_search_btn);
        mRighPblishtBtn = (ImageButton) root.findViewById(R.id.title_publish_btn);
        mChangeMapBtn = (ImageButton) root.findViewById(R.id.title_map_change_btn);
        mRightImageBtn = (CollectView) root.findViewById(R.id.title_right_img_btn);
        mRightTxtBtn = (Button) root.findViewById(R.id.title_right_txt_btn);
        // The search bar is looked up from the same root as the others, not inside title_layout,
        // so it may sit anywhere under root.
        mSearchView = (SearchBarView) root.findViewById(R.id.search_bar);
        mLeftTxtCloseBtn = (Button) root.findViewById(R.id.title_left_txt_close_btn);
    }

}

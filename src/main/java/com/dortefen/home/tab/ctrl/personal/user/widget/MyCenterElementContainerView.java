/*
 * Wraps a section of the personal center page in a card with an optional title bar and a "more"
 * link made of a text and an arrow. The constructor inflates the layout, reads the show_title
 * attribute and binds the child views. refreshData then fills the title and link from a
 * MyCenterElementBaseData, and clicks on the link reach onClick, which jumps to the subtitle
 * action. While the title bar is visible, onLayout places the children itself so content sits
 * below the bar, using titleBarHeight taken from the title child. Show and click events are logged
 * with the element's page and action types.
 */
package com.dortefen.home.tab.ctrl.personal.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterElementBaseData;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

public class MyCenterElementContainerView extends FrameLayout implements View.OnClickListener{

    /**
     * Read from the show_title XML attribute, default false, and changed later by setShowTitleBar.
     */
    private boolean isShowTitleBar;

    private View titleLayout;

    private TextView titleView;

    private TextView moreView;

    private View moreArrowView;

    private MyCenterElementBaseData elementBaseData;

    /**
     * Space the title bar takes from the top padding down. It is set when the title child is laid
     * out and is kept between layout passes; it is 0 until then.
     */
    private int titleBarHeight = 0;

    public MyCenterElementContainerView(Context context) {
        this(context, null);
    }

    public MyCenterElementContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCenterElementContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view first is what lets initView find the child views.
        inflate(context, R.layout.layout_my_center_element_container_view, this);
        // The attribute must be read before initView, which uses it to set the title bar's
        // visibility.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCenterElementContainerView);
        isShowTitleBar = typedArray.getBoolean(R.styleable.MyCenterElementContainerView_show_title, false);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        titleLayout = findViewById(R.id.personal_user_element_title_bar);
        titleView = findViewById(R.id.personal_user_element_title);
        moreView = findViewById(R.id.personal_user_element_more_text);
        moreArrowView = findViewById(R.id.personal_user_element_more_arrow);

        titleLayout.setVisibility(isShowTitleBar ? VISIBLE : GONE);

        // The color layer is drawn first and the card drawable on top, so the color shows wherever
        // the card drawable is transparent.
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.Secondary_5));
        layers[1] = getContext().getDrawable(R.drawable.my_center_card_bg);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        setBackground(layerDrawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only a visible title bar needs the custom pass; otherwise FrameLayout's own layout
        // places the children.
        if(isTitleLayoutValid()) {
            layoutChildren(left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    // Lays out children like FrameLayout, but shifts every non-title child below the title bar
    private void layoutChildren(int left, int top, int right, int bottom) {
        final int count = getChildCount();

        // Bounds are relative to this view, so the right and bottom edges come from the width and
        // height less padding.
        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();

                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;

                // -1 means no gravity was set in the layout params, and it is treated as top-start
                // as FrameLayout does.
                int gravity = lp.gravity;
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                final int layoutDirection = getLayoutDirection();
                // Resolves START and END to LEFT and RIGHT for the current layout direction, so
                // the horizontal switch below only handles absolute sides.
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = parentLeft + (parentRight - parentLeft - width) / 2 +
                                lp.leftMargin - lp.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        // Subtracting titleBarHeight here and adding it back at layout centers the
                        // child in the area below the title. With top padding 10, bottom edge 300,
                        // height 50 and a bar of 44, this gives (290 - 50 - 44) / 2 + 10 = 108,
                        // which is laid out at 152, midway between 54 and 300.
                        childTop = parentTop + (parentBottom - parentTop - height - titleBarHeight) / 2 +
                                lp.topMargin - lp.bottomMargin;
                        break;
                    case Gravity.TOP:
                        childTop = parentTop + lp.topMargin;
                        break;
                    case Gravity.BOTTOM:
                        // With the shift added back at layout, the child's bottom still meets
                        // parentBottom: 300 - 50 - 44 = 206, laid out from 250 to 300.
                        childTop = parentBottom - height - lp.bottomMargin - titleBarHeight;
                        break;
                    default:
                        childTop = parentTop + lp.topMargin;
                }

                // Children are handled in index order, so a child before the title bar uses
                // titleBarHeight from the previous pass; the title itself is not shifted down.
                if(titleLayout == child) {
                    child.layout(childLeft, childTop, childLeft + width, childTop + height);
                    // This is the title's bottom edge measured from the top padding, so it
                    // includes the title's top margin but not the padding.
                    titleBarHeight = childTop + height - parentTop;
                } else {
                    // With top padding 10, a title top margin of 4 and a title height of 40,
                    // titleBarHeight is 14 + 40 - 10 = 44, so a top-gravity child with no margin
                    // lands at 10 + 44 = 54.
                    child.layout(childLeft, childTop + titleBarHeight, childLeft + width, childTop + height + titleBarHeight);
                }
            }
        }
    }

    private boolean isTitleLayoutValid() {
        // A title bar that is GONE or INVISIBLE counts as absent, both for layout and for setting
        // the title text.
        return titleLayout != null && titleLayout.getVisibility() == VISIBLE;
    }

    /**
     * Stores the flag and applies it to the title bar's visibility.
     */
    public void setShowTitleBar(boolean isShowTitleBar) {
        // Switching between VISIBLE and GONE requests a new layout, which moves onLayout between
        // the custom pass and the default pass.
        this.isShowTitleBar = isShowTitleBar;
        titleLayout.setVisibility(isShowTitleBar ? VISIBLE : GONE);
    }

    /**
     * Null data is ignored and leaves the previous title and link in place. A show event is logged
     * on every refresh whose subtitle and log params are valid, with "show" appended to the
     * element's action type.
     */
    public void refreshData(MyCenterElementBaseData elementBaseData) {
        this.elementBaseData = elementBaseData;
        if(this.elementBaseData != null) {
            refreshTitle(this.elementBaseData.getTitle());
            if(this.elementBaseData.isSubValid()) {
                moreView.setVisibility(VISIBLE);
                moreView.setText(this.elementBaseData.getSubtitle());
                moreArrowView.setVisibility(VISIBLE);

                // Both the text and the arrow route to onClick, which tells them apart by view id.
                moreView.setOnClickListener(this);
                moreArrowView.setOnClickListener(this);

                if(this.elementBaseData.isLogParamValid()) {
                    ActionLogUtils.writeActionLogWithMap(getContext(), this.elementBaseData.getPageType(), this.elementBaseData.getActionType() + "show",
                            "-", this.elementBaseData.getParamMap());
                }
            } else {
                moreView.setVisibility(GONE);
                moreArrowView.setVisibility(GONE);
            }
        }
    }

    public void refreshTitle(String title) {
        // Text is only set while the title bar is visible and the title is non-empty; otherwise
        // the old text stays.
        if(isTitleLayoutValid() && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The current data is checked again here, since the listeners stay attached after a
        // refresh that hides the link.
        if(viewId == R.id.personal_user_element_more_arrow || viewId == R.id.personal_user_element_more_text) {
            if(elementBaseData != null && elementBaseData.isSubValid()) {
                PageTransferManager.jump(getContext(), elementBaseData.getSubtitleAction());
                if(elementBaseData.isLogParamValid()) {
                    ActionLogUtils.writeActionLogWithMap(getContext(), elementBaseData.getPageType(), elementBaseData.getActionType() + "click",
                            "-", elementBaseData.getParamMap());
                }
            }
        }
    }
}

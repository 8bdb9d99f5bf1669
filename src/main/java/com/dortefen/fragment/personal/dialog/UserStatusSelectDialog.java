/*
 * A dialog anchored to the bottom of the screen at full width shows a fixed set of status options
 * as tiles in a flow layout and lets the user pick at most one. Construction runs init, which
 * sizes the tiles from the screen width and builds each tile through getStatusText. Each tile's
 * container, label and check icon are registered in three maps keyed by the status string. The
 * current choice is held in selectedUserStatus plus the three selected view fields, and both tile
 * clicks and setSelectedUserStatus rewrite them, restyling the previous tile back to normal. The
 * confirm button hands the chosen string to the registered IOnUserInfoSelected and dismisses, or
 * shows a toast when nothing is chosen.
 */
package com.dortefen.fragment.personal.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.fragment.personal.views.FlowLayout;
import com.dortefen.mainframe.R;

import java.util.HashMap;

public class UserStatusSelectDialog extends Dialog {

    private Context mContext;
    /**
     * The three maps share the status string as key, so one lookup per map finds every part of a
     * tile; a repeated status would replace the earlier tile's entries.
     */
    HashMap<String, RelativeLayout> mAllViewGroupMap = new HashMap<>();
    HashMap<String, TextView> mAllTextViewMap = new HashMap<>();
    HashMap<String, ImageView> mAllImageViewMap = new HashMap<>();
    /**
     * These three fields are assigned together, so they refer to parts of the same tile or are all
     * null; refreshViews and the tile click handlers rely on this to restyle the previously
     * selected tile.
     */
    private RelativeLayout selectedViewGroup;
    private TextView selectedTextView;
    private ImageView selectedImageView;

    private int mScreenWidth;
    /**
     * Pixel sizes computed once in init, before any tile is built.
     */
    private int itemWidth,itemHeight,slectedIvSize;

    TextView mSureText;

    /**
     * Null or empty means no selection, and the confirm button then refuses to close the dialog.
     */
    private String selectedUserStatus; //用户现在选中的状态字符串
    /**
     * One tile is built per entry, in array order; each string is also the map key and the value
     * handed to the callback.
     */
    private String[] userStatusArray = {"\u6c42\u804c", "\u79df\u623f", "\u4e70\u623f", "\u627e\u8f66",
            "\u627e\u5bb6\u653f", "\u627e\u5ba0\u7269", "\u968f\u4fbf\u770b\u770b"};
    FlowLayout userStatusContainer;
    IOnUserInfoSelected onUserInfoSelected;

    public UserStatusSelectDialog(Context context) {
        super(context);
        init(context);
    }

    public UserStatusSelectDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected UserStatusSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * This is usually called after construction, when the tiles already exist, so it restyles them
     * through refreshViews instead of rebuilding them.
     */
    public void setSelectedUserStatus(String selectedUserStatus) {
        this.selectedUserStatus = selectedUserStatus;
        refreshViews();
    }

    /**
     * 刷新选中状态
     * */
    private void refreshViews() {
        //清除之前的选中状态
        if (selectedTextView != null) {
            // The image view is assumed non-null here because it is always set together with the
            // text view.
            selectedImageView.setVisibility(View.GONE);
            selectedTextView.setTextColor(Color.parseColor("#666666"));
            selectedTextView.setBackgroundResource(R.drawable.bg_user_interest);
        }
        // The selection is cleared before the new one is looked up, so an empty status or one that
        // is not a tile key leaves no tile marked.
        selectedViewGroup = null;
        selectedTextView = null;
        selectedImageView = null;
        if (TextUtils.isEmpty(selectedUserStatus)) {
            setSureTextStateUnSelected();
        }
        // A status that is not among the tile keys gets null from the maps, and the tile styling
        // is skipped.
        if (!TextUtils.isEmpty(selectedUserStatus) && mAllTextViewMap != null && mAllTextViewMap.size() > 0) {
            selectedViewGroup = mAllViewGroupMap.get(selectedUserStatus);
            selectedImageView = mAllImageViewMap.get(selectedUserStatus);
            selectedTextView = mAllTextViewMap.get(selectedUserStatus);
            if (selectedTextView != null && selectedImageView != null) {
                setSureTextStateSelected();
                selectedImageView.setVisibility(View.VISIBLE);
                selectedTextView.setTextColor(Color.parseColor("#FF552E"));
                selectedTextView.setBackgroundResource(R.drawable.bg_user_status_selected);
            }
        }
    }

    private void init(Context context) {
        mContext = context;
        // The content view is set first so that the findViewById calls below can find the
        // container and the confirm button.
        setContentView(R.layout.dialog_userinfo_status);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        // MATCH_PARENT width combined with bottom gravity makes the dialog span the screen along
        // its bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The context must be an Activity, since it is cast for the screen-width lookup.
        mScreenWidth = DeviceInfoUtils.getScreenWidth((Activity) mContext);
        float paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        float paddingRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        // This fits three tiles per row: screen width minus 10dp and 42dp on each side, divided by
        // 3. On a 1080px screen at density 3 this gives 1080 - 60 - 252 = 768, so each tile is
        // 256px wide, and the height is 40dp = 120px.
        itemWidth = (int) ((mScreenWidth - paddingLeft*2 - paddingRight*2)/3);
        slectedIvSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());


        userStatusContainer = (FlowLayout) findViewById(R.id.user_info_status_container);
        // The 10dp value also serves as the gap between tiles in both directions.
        userStatusContainer.setVerticalSpace((int) paddingLeft);
        userStatusContainer.setHorizontalSpace((int) paddingLeft);

        mSureText = (TextView) findViewById(R.id.user_info_status_sure);
        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only succeeds with a non-empty selection. The callback is optional, and
                // the dialog closes whether or not one is registered.
                if( !TextUtils.isEmpty(selectedUserStatus)){
                    if(onUserInfoSelected!=null){
                        onUserInfoSelected.onUserStatusSelected(selectedUserStatus);
                    }
                    UserStatusSelectDialog.this.dismiss();
                }else{
                    ShadowToast.show(Toast.makeText(mContext, "请选择当前状态", Toast.LENGTH_SHORT));
                }
            }
        });
        // The button starts in the disabled style because nothing is chosen yet. The tiles are
        // built last because they need the item sizes computed above.
        setSureTextStateUnSelected();
        initUserStatus(context);
    }

    /**
     * 用户选择过自己的状态时，确定按钮显示为可点样式
     * */
    private void setSureTextStateSelected() {
        if (mSureText != null) {
            mSureText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 用户未选择自己的状态时，确定按钮显示为禁用样式
     * */
    private void setSureTextStateUnSelected() {
        if (mSureText != null) {
            mSureText.setTextColor(Color.parseColor("#80FFFFFF"));
        }
    }

    /**
     * Builds one tile: a RelativeLayout of itemWidth by itemHeight holding a centred single-line
     * label that ellipsizes at the end, plus a small check icon pinned to the bottom-right corner.
     * A null status shows as empty text. If the tile matches selectedUserStatus at build time, it
     * gets the selected style and becomes the current selection. The tile is registered in all
     * three maps before it is returned.
     */
    private RelativeLayout getStatusText(Context context, final String status){
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth,itemHeight);
        final RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutParams);

        final TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
        textView.setLayoutParams(textparams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setText(status==null?"":status);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.bg_user_interest);

        final ImageView ivSelected = new ImageView(context);
        RelativeLayout.LayoutParams ivparams = new RelativeLayout.LayoutParams(slectedIvSize,slectedIvSize);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivSelected.setLayoutParams(ivparams);
        ivSelected.setImageResource(R.drawable.ic_user_info_status_selected);

        // During construction selectedUserStatus is still null, so any non-null status takes the
        // unselected branch.
        if(TextUtils.equals(status,selectedUserStatus)){
            ivSelected.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#FF552E"));
            textView.setBackgroundResource(R.drawable.bg_user_status_selected);

            selectedViewGroup = relativeLayout;
            selectedTextView = textView;
            selectedImageView = ivSelected;
        }else{
            ivSelected.setVisibility(View.GONE);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundResource(R.drawable.bg_user_interest);
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button turns active on any tile click, including a click on the tile
                // that is already selected.
                setSureTextStateSelected();
                // Clicking the current tile changes nothing more, so a tile cannot be deselected
                // by tapping it again.
                if (relativeLayout != selectedViewGroup) {
                    selectedUserStatus = status;

                    // The old tile is restyled before the new one is marked, so only one tile
                    // shows the selected look at a time.
                    if (selectedTextView != null) {
                        selectedTextView.setTextColor(Color.parseColor("#666666"));
                        selectedTextView.setBackgroundResource(R.drawable.bg_user_interest);
                    }
                    if (selectedImageView != null) {
                        selectedImageView.setVisibility(View.GONE);
                    }
                    ivSelected.setVisibility(View.VISIBLE);
                    textView.setTextColor(Color.parseColor("#FF552E"));
                    textView.setBackgroundResource(R.drawable.bg_user_status_selected);

                    selectedViewGroup = relativeLayout;
                    selectedTextView = textView;
                    selectedImageView = ivSelected;
                }
            }
        });

        relativeLayout.addView(textView);
        relativeLayout.addView(ivSelected);

        // Registering the tile here lets refreshViews find it later from a status string.
        mAllViewGroupMap.put(status, relativeLayout);
        mAllTextViewMap.put(status, textView);
        mAllImageViewMap.put(status, ivSelected);

        return relativeLayout;
    }

    private void initUserStatus(final Context context){
        // Existing tiles are cleared first, so a repeated call does not add duplicate views.
        userStatusContainer.removeAllViews();
        if( userStatusArray == null) return ;
        for (int i = 0; i < userStatusArray.length; i++) {
            userStatusContainer.addView( getStatusText(context, userStatusArray[i]));
        }
    }

    /**
     * Set this before confirm is tapped for the choice to be delivered; with no listener, confirm
     * only dismisses the dialog.
     */
    public void setOnUserInfoSelected(IOnUserInfoSelected onUserInfoSelected){
        this.onUserInfoSelected = onUserInfoSelected;
    }

}

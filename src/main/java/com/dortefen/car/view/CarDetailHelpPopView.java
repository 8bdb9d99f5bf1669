package com.dortefen.car.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

public class CarDetailHelpPopView extends CarBasePopView {

    private ImageView ivArrow;
    private TextView tvContent;

    public CarDetailHelpPopView(View parent, int offsetX, int offsetY, int gravity, JumpDetailBean jumpBean) {
        super(parent, offsetX, offsetY, gravity, jumpBean, true);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        ivArrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
        tvContent = (TextView) contentView.findViewById(R.id.tv_help_content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
        //重新设置指针的位置
        layoutParams.setMargins(getmParent().getLeft() + getmParent().getWidth() / 2, 0, 0, DisplayUtil.dip2px(mContext, -11.7f));
        ivArrow.setLayoutParams(layoutParams);
    }

    @Override
    int getLayoutId() {
        return R.layout.car_detail_help_popview;
    }

    public void setTvContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }
}

package com.dortefen.activity.publish;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.utils.ScreenUtils;

/**
 * Gap between the topics of one auto-scrolling tribe row on the publish page.
 */
public class TribeItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public TribeItemDecoration(Context context) {
        mSpace = ScreenUtils.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mSpace, 0);
    }
}

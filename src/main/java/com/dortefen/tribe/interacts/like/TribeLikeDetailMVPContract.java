/*
 * Declares both sides of the like-detail screen. The view supplies intent data and reacts to slide
 * gestures, and the presenter takes list touches and load-more requests.
 */
package com.dortefen.tribe.interacts.like;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.base.mvp.IMVPPresent;
import com.dortefen.tribe.base.mvp.IMVPView;

import java.util.Map;

public class TribeLikeDetailMVPContract {
    public interface IView extends IMVPView {
        void setAdapter(RecyclerView.Adapter adapter);
        //获取帖子ID
        String getAid();

        //埋点
        String getSource();
        Map<String, String> getLogJsonParams();

        void onSlideUp();//头部固定在顶部

        void onSlideDown();//下滑动离开页面

    }

    public interface IPresent extends IMVPPresent<IView>{
        //加载更多
        void onLoadMore();
        /**
         * The result becomes the view's onTouch return value. False leaves the event to the list.
         */
        boolean onListTouch(MotionEvent event);

    }
}

package com.dortefen.tribe.interacts.topic;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.base.mvp.IMVPPresent;
import com.dortefen.tribe.base.mvp.IMVPView;

import java.util.HashMap;

/**
 * The topic list a post can be bound to: the page lists topics page by page, the user picks one
 * and confirms, the binding is sent.
 */
public class TribeTopicDetailMVPContract {
    public interface IView extends IMVPView {
        void setAdapter(RecyclerView.Adapter adapter);

        String getAid();

        String getSource();

        /** The area ("local") whose topics are listed. */
        String getCdb();

        HashMap<String, String> getLogParams();

        /** True while a topic is picked: the title button then confirms instead of closing. */
        void updateBindText(boolean isSelect);

        void setTopicBindResult(int requestCode);

        void onSlideUp();

        void onSlideDown();
    }

    public interface IPresent extends IMVPPresent<IView> {
        void onLoadMore();

        boolean onListTouch(MotionEvent event);

        void onBindEnsure();
    }
}

/*
 * A React Native view manager that inflates the web error layout for each instance. Its type prop
 * then sets that layout's image, message and retry text for either the no-network case or the
 * server-failure case.
 */
package com.dortefen.rn.view.error;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dortefen.mainframe.R;
import com.dortefen.rn.base.WubaViewManager;

/**
 * 无网络或服务异常时展示的错误视图
 */
public class WBErrorView extends WubaViewManager<View> {

    /**
     * 无网络
     */
    private static final int NET_ERROR = 1;

    /**
     * 服务异常
     */
    private static final int SERVER_ERROR = 2;

    @Override protected View createViewInstance(ThemedReactContext reactContext) {
        LayoutInflater inflater = (LayoutInflater) reactContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so layout params on the layout file's root
        // element are not applied here.
        View view = inflater.inflate(R.layout.frame_web_error_layout, null);
        return view;
    }

    @ReactProp(name = "type")
    public void showType (View view, String type){
        if (view != null){
            TextView text = (TextView) view.findViewById(R.id.request_loading_layout_error_text);
            TextView retryText = (TextView) view.findViewById(R.id.request_loading_layout_retry_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.request_loading_layout_error_image);
            // The prop string is parsed as an integer. "1" selects the no-network texts and "2"
            // the server-failure texts. Any other number leaves the views unchanged. Both cases
            // use the same 404 image.
            switch (Integer.valueOf(type)){
                case NET_ERROR:{
                    imageView.setImageResource(R.drawable.pt_noitem_img_404);
                    text.setText(R.string.request_loading_noconnected);
                    retryText.setText(R.string.requestloading_nonet_retrytext);
                    break;
                }
                case SERVER_ERROR:{
                    imageView.setImageResource(R.drawable.pt_noitem_img_404);
                    text.setText(R.string.request_loading_serverfail);
                    retryText.setText(R.string.requestloading_server_retrytext);
                    break;
                }
            }
        }
    }
}

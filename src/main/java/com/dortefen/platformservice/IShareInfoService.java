package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.bean.ShareBean;
import com.dortefen.platformservice.listener.IShareInfoListener;

import java.util.ArrayList;

/**
 * The host's share component, for modules.
 */
public interface IShareInfoService {
    void share(Context context, ShareBean shareBean);

    /**
     * Offers several share contents (one a channel) in one panel.
     */
    void shareMore(Context context, ArrayList<ShareBean> shareBeans);

    void registerShareReceiver(Context context, IShareInfoListener listener);

    void unRegisterShareReceiver(Context context, IShareInfoListener listener);
}

/*
 * Module callback for a share result; shareType is UNKNOWN when the result names no known channel.
 */
package com.dortefen.platformservice.listener;

import com.dortefen.platformservice.bean.ShareType;

public interface IShareInfoListener {
    void onShareFinished(ShareType shareType, boolean success);
}

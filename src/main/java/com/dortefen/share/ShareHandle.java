package com.dortefen.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.share.taskcenter.TaskController;
import com.dortefen.share.utils.SharePersistentUtils;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.walle.util.WalleBeanUtils;

import java.util.ArrayList;

public class ShareHandle extends ComHandle {

    @Action(uri = "wbmain://component/share/getShareJsCallbackUrl")
    public void getShareJsCallbackUrl(Context context, Request request, Response response) {
        // Passes the caller's shareResult string through and returns the built URL under "result".
        String callBackUrl = ShareUtils.getShareJsCallbackUrl(context, request.getString("shareResult"));
        response.putString("result", callBackUrl);
    }

    @Action(uri = "wbmain://component/share/getCommonShareJSCallBackUrl")
    public void getCommonShareJSCallBackUrl(Context context, Request request, Response response) {
        String callBackUrl = ShareUtils.getCommonShareJSCallBackUrl(context, request.getString("shareResult"));
        response.putString("result", callBackUrl);
    }

    @Action(uri = "wbmain://component/share/shareMore")
    public void shareMore(Context context, Request request, Response response) {
        // Expects shareBeanList to hold a serializable ArrayList, which is cast unchecked before
        // conversion.
        ShareUtils.share(context, Mapping.from((ArrayList) request.getSerializable("shareBeanList")));
    }

    @Action(uri = "wbmain://component/share/shareOne")
    public void shareOne(Context context, Request request, Response response) {
        // Builds the bean from the request's data fields before converting and sharing it.
        ShareInfoBean sharebean = WalleBeanUtils.getBeanFormData(ShareInfoBean.class, request);
        ShareUtils.share(context, Mapping.from(sharebean));
    }

    @Action(uri = "wbmain://component/share/shareCaptureScreen")
    public void shareCaptureScreen(Context context, Request request, Response response) {
        ShareInfoBean sharebean = WalleBeanUtils.getBeanFormData(ShareInfoBean.class, request);
        // The resource id is passed through unchanged with the converted bean.
        int resId = request.getInt("resId");
        ShareUtils.shareCaptureScreen(context, Mapping.from(sharebean), resId);
    }

    @Action(type = Action.Type.REGISTER, uri = "wbmain://component/share/checkCoinTask")
    public void checkCoinTask(Context context, Request request, Response response) {
        // Forwards the request's type and taskid strings unchanged.
        TaskController.checkCoinTask(context, request.getString("type"), request.getString("taskid"));
    }

    @Action(uri = "wbmain://component/share/shareMoreCaptureWebScreen")
    public void shareMoreCaptureWebScreen(Context context, Request request, Response response) {
        ArrayList shareBeanList = (ArrayList) request.getSerializable("shareBeanList");
        int resId = request.getInt("resId");
        // The context must be an Activity, and the action does nothing unless resId resolves to a
        // WubaWebView in its current layout.
        View view = ((Activity) context).findViewById(resId);
        if (view != null && view instanceof WubaWebView) {
            SweetWebView sweetWebView = ((WubaWebView) view).getSweetWebView();
            ShareUtils.shareMoreCaptureWebScreen(context, Mapping.from(shareBeanList), sweetWebView);
        }
    }

    @Action(uri = "wbmain://component/share/flipchatEnable")
    public void shareFlipchatEnable(Context context, Request request, Response response) {
        // Defaults to true when the request carries no flipchatEnabled value.
        boolean flipchatEnabled = request.getBoolean("flipchatEnabled", true);
        SharePersistentUtils.saveFlipchatEnabled(context, flipchatEnabled);
    }
}

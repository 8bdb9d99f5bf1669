/*
 * Calls the listener given at construction each time this action arrives from the web page. The
 * action is parsed with CarCategoryGoTopParser, but the bean's contents are never read, and a null
 * listener turns the action into a no-op.
 */
package com.dortefen.car.hybrid.action;

import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.car.hybrid.beans.CarCategoryGoTopBean;
import com.dortefen.car.hybrid.parser.CarCategoryGoTopParser;

public class CarCategoryGoTopctrl extends ActionCtrl<CarCategoryGoTopBean> {
    private onGoTopClickListener onGoTopClickListener;
    public CarCategoryGoTopctrl(onGoTopClickListener onGoTopClickListener) {
        this.onGoTopClickListener = onGoTopClickListener;
    }

    @Override
    public Class getActionParserClass(String s) {
        return CarCategoryGoTopParser.class;
    }

    @Override
    public void dealActionInUIThread(final CarCategoryGoTopBean bean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws Exception {
        if (onGoTopClickListener != null) {
            onGoTopClickListener.gotop();
        }
    }

        /**
         * Host-supplied callback; gotop runs on the UI thread once for each received action.
         */
        public interface onGoTopClickListener{
        public void gotop();
    }

}

/*
 * Defines the contract between presenter and view for the editable request screen. The presenter
 * can send, download or cancel a request. The view supplies the URL, params, headers, files,
 * timeout and retry count, adds rows for each, toggles controls and shows the status and content
 * it is given.
 */
package com.dortefen.activity.more;

import com.dortefen.mvp.IMVPPresent;
import com.dortefen.mvp.IMVPView;

import java.util.Map;

public interface NetworkLibTestMVPContract {

    interface IPresent extends IMVPPresent<IView>{

        void download();

        void send();

        void cancel();


    }

    interface IView extends IMVPView {

        boolean isTypeSwitchOn();

        boolean isMethodSwitchOn();

        String getUrl();

        Map<String, String> getParams_2();

        Map<String, String> getHeaders();

        Map<String, String> getFiles();

        void setResponseContent(int status, String content);

        void initParamsLayout();

        void initHeadersLayout();

        void initFilesLayout();

        void addParamLayout(String paramName, String paramValue,boolean isEnabled);

        void addHeaderLayout(String headerName, String headerValue,boolean isEnabled);

        void addFileLayout(String fileName,String filePath,boolean isEnabled);

        void setUrl(String url);

        int getTimeout();

        int getRetryTimes();

        void setUseRxHttp(boolean isRx);

        void setDownloadVisible(boolean isVisible);

        void setMethodPost(boolean isPost);
    }

}

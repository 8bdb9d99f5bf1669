/*
 * Defines what a publish function panel offers: it reports whether media are selected, previews
 * media, keeps a draft in sync, exposes its fragment, starts upload and publish preparation, and
 * accepts a menu listener, configuration, drag state and upload data provider.
 */
package com.dortefen.tribe.publish;

import androidx.fragment.app.Fragment;

import com.dortefen.tribe.publish.data.DraftDict;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.upload.PublishUploadDataProvider;

public interface IFunction {

    boolean hasSelectData();

    void mediaPreview(String type, String mediaPath);

    void initDraftDict(DraftDict draftDict);

    void updateDraft(DraftDict draftDict);

    void setOnFunctionMenuListener(OnFunctionMenuListener listener);

    void onStateClickListener();

    Fragment getFragment();

    void startToUpload();

    void preparePublish();

    void setPFMConfig(PFMConfig config);

    void displayDragState(int state);

    void setPublishFunctionUploadDataCenter(PublishUploadDataProvider centerProvider);
}

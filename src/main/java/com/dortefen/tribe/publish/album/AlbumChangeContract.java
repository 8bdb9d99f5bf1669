package com.dortefen.tribe.publish.album;

import com.dortefen.tribe.publish.IFunction;
import com.dortefen.tribe.publish.data.PFMConfig;
import com.dortefen.tribe.publish.listener.OnFunctionMenuListener;
import com.dortefen.tribe.publish.media.OnMediaChangeListener;

/**
 * Contract of the album tab: the fragment (IView) shows the folders, the loading ring or the
 * permission hint; the presenter loads the folders and sends the picked one to the picture tab.
 */
public class AlbumChangeContract {

    public interface IView extends IFunction {
        void showCategory();

        void showLoading(boolean show);

        void setAdapter(AlbumAdapter albumAdapter);

        void showPermissionLayout();
    }

    /**
     * A media listener too, so the fragment can register it with the function menu.
     */
    public interface IPresenter extends OnMediaChangeListener {
        void loadAlbum();

        void initFunctionMenu(OnFunctionMenuListener onFunctionMenuListener);

        void initPFMConfig(PFMConfig pfmConfig);

        void onAttachView();

        void onResume();

        void onDestroy();

        void updateAdapterAction(int itemDragState);
    }
}

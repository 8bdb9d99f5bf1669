package com.dortefen.adapter.publish;

import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.tribe.publish.album.AlbumAdapter;

import java.util.List;

/**
 * The album list of the "change album" page (PublishChangePhotoActivity): the tribe album rows
 * (cover and name), filled as the album loader reports lists.
 */
public class PublishChangePhotoAdapter extends AlbumAdapter {

    /** Appends the albums to those already shown. */
    public void addDataList(List<PicFolderItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        getItems().addAll(list);
        notifyDataSetChanged();
    }

    /** Drops the albums when the page closes. */
    public void recycle() {
        getItems().clear();
        notifyDataSetChanged();
    }
}

package com.dortefen.car.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album of the car publish album: its name, cover, number of entries, the pictures and
 * videos loaded so far and the folders it is made of.
 */
public class PicFolderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String coverImagePath;
    public int count;
    public ArrayList<MediaItem> imagePathList = new ArrayList<>();
    public ArrayList<String> parentPathList = new ArrayList<>();

    /**
     * Adds a folder to the album (once).
     */
    public void addParentPath(String path) {
        if (path != null && !parentPathList.contains(path)) {
            parentPathList.add(path);
        }
    }
}

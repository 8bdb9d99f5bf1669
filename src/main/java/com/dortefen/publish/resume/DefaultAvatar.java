package com.dortefen.publish.resume;

import java.io.Serializable;

/**
 * One system default avatar: its square image (saved as the avatar), its round image (shown in
 * the picker) and whether it is picked.
 */
public class DefaultAvatar implements Serializable {
    public int resId;
    public int resCircleId;
    public boolean isSelected;
}

package com.dortefen.im.model;

/**
 * Reply of the first picture of a car post.
 */
public class GetCarFirstPicBean extends BaseBean {
    public String picUrl;
}

package com.dortefen.fragment.infolsit;

/**
 * What the helpers of a category list page (update bar, filter history, list utils) ask of the
 * list page: load again, load a remembered filter, its category, and the local area of its url.
 */
public interface InfoListInterface {

    void loadFromRecentSift(String url);

    void callHttpRequestAgain();

    void loadCurrentUrlAgain();

    String getCategoryName();

    void setLocalSub(String localDir, String localSub);
}

package com.dortefen.activity.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The row of one kind of authorization on the authorization state page: built once for its data
 * inside the page's fragment, then bound with the item (and its position).
 */
public interface AuthorizeVH<T> {

    View createView(T data, Fragment fragment, LayoutInflater inflater, ViewGroup container);

    void bindData(T data, int position);
}

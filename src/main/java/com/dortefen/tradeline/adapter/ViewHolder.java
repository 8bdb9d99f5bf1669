package com.dortefen.tradeline.adapter;

/**
 * Base of the view holders the list rows keep in their tag (AbsListDataAdapter's row views).
 */
public class ViewHolder {
}

package com.dortefen.home.viewholder.ivh;

/**
 * The data of one module of the home discover list, which a HomeBaseVH binds.
 */
public interface IVH {
}

package com.dortefen.tribe.detail.entity;

/**
 * The kinds of operation dialog of the post detail: a red packet to open, one already opened (its
 * amount shown), an advert.
 */
public enum OperationDialogEnum {
    RedOpen,
    RedClose,
    RedAdvert
}

package com.dortefen.wvrchat.preload.data;

/**
 * Data loaded ahead of a VR chat page; a call command carries it to the page.
 */
public class WVRPreLoadModel {
}

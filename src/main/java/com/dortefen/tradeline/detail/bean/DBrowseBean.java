package com.dortefen.tradeline.detail.bean;

public class DBrowseBean {
}

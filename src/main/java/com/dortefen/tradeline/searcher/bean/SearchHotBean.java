package com.dortefen.tradeline.searcher.bean;

public class SearchHotBean {
}

package com.dortefen.tradeline.adapter;

public class FilterLogoGridAdapter {
}

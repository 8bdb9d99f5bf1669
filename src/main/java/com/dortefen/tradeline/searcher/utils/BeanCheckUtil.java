package com.dortefen.tradeline.searcher.utils;

public class BeanCheckUtil {
}

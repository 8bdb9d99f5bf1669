package com.dortefen.tradeline.search;

public class SearchItemActionLogHelper {
}

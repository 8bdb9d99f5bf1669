package com.dortefen.tradeline.filter;

public interface GetFilterController {
}

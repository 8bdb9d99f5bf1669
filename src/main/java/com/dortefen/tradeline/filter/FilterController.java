package com.dortefen.tradeline.filter;

public class FilterController {
}

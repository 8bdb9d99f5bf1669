package com.dortefen.tradeline.filter;

public class FilterProfession {
}

package com.dortefen.tradeline.detail.xmlparser;

public class TradleDetailParser {
}

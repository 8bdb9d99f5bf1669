package com.dortefen.tradeline.network;

public class TradeLineHttpApi {
}

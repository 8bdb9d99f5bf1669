package com.dortefen.tradeline.model;

public class AdvertisementInfo {
}

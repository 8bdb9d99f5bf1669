package com.dortefen.tradeline.detail.controller;

public class DSaveBrowseCtrl {
}

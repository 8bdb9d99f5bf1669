package com.dortefen.tradeline.detail.controller;

public class DMapInfoCtrl {
}

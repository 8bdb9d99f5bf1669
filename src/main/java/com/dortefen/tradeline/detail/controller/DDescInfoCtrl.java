package com.dortefen.tradeline.detail.controller;

public class DDescInfoCtrl {
}

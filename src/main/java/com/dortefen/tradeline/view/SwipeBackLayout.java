package com.dortefen.tradeline.view;

public class SwipeBackLayout {
}

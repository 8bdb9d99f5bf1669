package com.dortefen.tradeline.utils;

public class MessageCenterUtils {
}

package com.dortefen.subscribe.webactioncontrol;

public class SubscribeAreaSelectCtrl {
}

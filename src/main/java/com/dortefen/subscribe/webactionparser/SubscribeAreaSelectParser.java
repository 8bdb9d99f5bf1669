package com.dortefen.subscribe.webactionparser;

public class SubscribeAreaSelectParser {
}

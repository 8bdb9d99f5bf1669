package com.dortefen.sift;

public class RequestSubwayTask {
}

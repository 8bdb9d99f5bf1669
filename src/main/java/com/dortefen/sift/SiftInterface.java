package com.dortefen.sift;

public interface SiftInterface {
    enum FROM_TYPE {
    }
}

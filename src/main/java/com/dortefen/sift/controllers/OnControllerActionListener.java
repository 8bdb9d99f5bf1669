package com.dortefen.sift.controllers;

public interface OnControllerActionListener {
}

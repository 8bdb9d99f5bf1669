package com.dortefen.sift.controllers;

public abstract class Controller {
}

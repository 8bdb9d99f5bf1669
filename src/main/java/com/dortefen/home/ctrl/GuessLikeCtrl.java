package com.dortefen.home.ctrl;

/**
 * The controller of the home "guess you like" module, which its feed items are made with.
 */
public class GuessLikeCtrl extends HomeBaseCtrl {
}

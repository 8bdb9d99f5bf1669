package com.dortefen.tradeline.authcode;

public class AuthenticationDialog {
}

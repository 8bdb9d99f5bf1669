package com.dortefen.platformserviceimp;

public class ShareInfoServiceImpl {
}

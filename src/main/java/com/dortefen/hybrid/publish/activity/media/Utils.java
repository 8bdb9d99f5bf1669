package com.dortefen.hybrid.publish.activity.media;

/**
 * The select mode and source of a media page's flow data: the car publish pages' helpers.
 */
public class Utils extends com.dortefen.car.activity.publish.Utils {
}

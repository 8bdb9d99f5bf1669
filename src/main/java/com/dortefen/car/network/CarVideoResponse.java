package com.dortefen.car.network;

/**
 * The answer of the older video list request ({@link CarHttpApi#getVideoList}); it asks the same
 * "perfectvideo" address as the newer one and so has the same content.
 */
public class CarVideoResponse extends CarNewVideoResponse {
}

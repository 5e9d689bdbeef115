/*
 * Every address builds on BASE_URL, so changing it moves them all. Each ends in a slash so callers
 * can append a relative path, as in API_BASE_URL plus videos/maths.
 */
package com.brisania.education.utils;

/**
 * Addresses of the app's server. They point at this machine, where the stand-in server of
 * stubs/ listens.
 */
public final class AppConstants {
    public static final String BASE_URL = "http://127.0.0.1:8089/";
    public static final String API_BASE_URL = BASE_URL + "api/";
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";
    public static final String AUDIO_BASE_URL = BASE_URL + "audio/";

    private AppConstants() {
    }
}

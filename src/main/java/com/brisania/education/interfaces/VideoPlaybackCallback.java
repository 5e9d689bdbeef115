/*
 * Callback by which the video list hands a tapped video to its player.
 */
package com.brisania.education.interfaces;

/**
 * Receives the video picked from a list, to be played.
 */
public interface VideoPlaybackCallback {
    void onVideoLoaded(String url, String description, String title, String imageUrl);
}

/*
 * Describes one listed video and has getters only. The list adapter shows its title and image, and
 * on a tap passes url, description, title and image on for playback.
 */
package com.brisania.education.models;

import java.io.Serializable;

/**
 * One video of a subject, as the API lists it; image is a path under IMAGE_BASE_URL.
 */
public class VideoItem implements Serializable {
    private String url;
    private String title;
    private String description;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}

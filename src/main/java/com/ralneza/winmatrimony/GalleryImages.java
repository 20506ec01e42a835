package com.ralneza.winmatrimony;

import java.io.Serializable;

/**
 * One album image of a profile. Serializable because it rides in a ProfilesModel extra.
 */
public class GalleryImages implements Serializable {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

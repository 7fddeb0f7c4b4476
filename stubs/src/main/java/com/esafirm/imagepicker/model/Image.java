package com.esafirm.imagepicker.model;

/**
 * Stand-in for the esafirm image picker's picked image (not served by a registry): the file it
 * lies in.
 */
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

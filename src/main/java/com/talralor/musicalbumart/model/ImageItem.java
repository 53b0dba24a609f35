package com.talralor.musicalbumart.model;

/**
 * An image cell of a grid: an asset path or a colour string such as "#FFFAFAFA".
 */
public class ImageItem {
    private String path;
    private String label;

    public ImageItem(String path, String label) {
        this.path = path;
        this.label = label;
    }

    public String getPath() {
        return path;
    }
}

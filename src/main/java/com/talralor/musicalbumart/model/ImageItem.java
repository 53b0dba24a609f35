package com.talralor.musicalbumart.model;

/**
 * An image cell of a grid: an asset path or a colour string such as "#FFFAFAFA".
 */
public class ImageItem {
    private String path;

    /**
     * The label is not shown: an image cell has no text.
     */
    public ImageItem(String path, String label) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

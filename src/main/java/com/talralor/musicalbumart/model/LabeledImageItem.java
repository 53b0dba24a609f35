package com.talralor.musicalbumart.model;

/**
 * A grid cell that shows an image with a label under it.
 */
public class LabeledImageItem {
    private String path;
    private String label;

    public LabeledImageItem(String path, String label) {
        this.path = path;
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }
}

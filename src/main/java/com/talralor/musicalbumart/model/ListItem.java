package com.talralor.musicalbumart.model;

import android.graphics.Bitmap;

/**
 * A row of the editor's and the crop screen's lists: a name, a file name or path, and the preview
 * shown for it.
 */
public class ListItem {
    private String name;
    private String fileName;
    protected Bitmap image;

    /**
     * The third value is not read by any list.
     */
    public ListItem(String name, String fileName, String extra) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getImage() {
        return image;
    }
}

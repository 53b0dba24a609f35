package com.talralor.musicalbumart.model;

import android.graphics.Bitmap;

/**
 * The editor's list row: its path is the row's file name, and the bitmap set here is the preview
 * that getImage shows.
 */
public class Item extends ListItem {

    public Item(String name, String path, String extra) {
        super(name, path, extra);
    }

    public String getPath() {
        return getFileName();
    }

    public void setBitmap(Bitmap bitmap) {
        image = bitmap;
    }
}

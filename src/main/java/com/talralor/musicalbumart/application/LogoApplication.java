package com.talralor.musicalbumart.application;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * Holds the finished album art between the editor, which stores it, and the share screen, which
 * saves it.
 */
public class LogoApplication extends Application {
    private Bitmap albumBitmap;

    public void setAlbumBitmap(Bitmap bitmap) {
        albumBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return albumBitmap;
    }

    /**
     * Nothing in the app grants credits, so the user has none.
     */
    public int getCredits() {
        return 0;
    }
}

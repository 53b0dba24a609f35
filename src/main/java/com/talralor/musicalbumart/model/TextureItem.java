package com.talralor.musicalbumart.model;

/**
 * A texture folder on the home grid: its first image, labelled with the folder's name.
 */
public class TextureItem extends LabeledImageItem {

    public TextureItem(String path, String name) {
        super(path, name);
    }

    public String getName() {
        return getLabel();
    }
}

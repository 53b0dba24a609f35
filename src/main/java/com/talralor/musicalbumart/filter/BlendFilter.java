package com.talralor.musicalbumart.filter;

import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Two-input filter: keeps the colour of the picture being filtered and takes its alpha times the
 * alpha of the second picture, so a sticker keeps its shape after an effect or a colour tint.
 */
public class BlendFilter extends GPUImageTwoInputFilter {

    @Override
    protected int blend(int first, int second) {
        int alpha = Color.alpha(first) * Color.alpha(second) / 255;
        return (alpha << 24) | (first & 0x00FFFFFF);
    }
}

// Stand-in for Audience Network's AdSize: a banner's height in dp.
package com.facebook.ads;

/**
 * Audience Network's AdSize is a class with getWidth and getHeight, not an enum.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    public final int height;

    AdSize(int height) {
        this.height = height;
    }
}

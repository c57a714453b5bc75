/*
 * Stand-in for the Mintegral (MBridge) SDK: a banner size: the size type (2 medium, 4 standard, 5 smart)
 * and, for the others, width and height.
 */
package com.mbridge.msdk.out;

public class BannerSize {
    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        switch (type) {
            case 2:
                return 250;
            case 4:
                return 50;
            case 5:
                return 90;
            default:
                return height;
        }
    }
}

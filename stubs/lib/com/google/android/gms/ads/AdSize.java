// Stand-in for the Google Mobile Ads SDK's AdSize: a width and height in dp; FLUID means "as wide as the slot".
package com.google.android.gms.ads;

public final class AdSize {
    /** Width follows the slot; the placeholder gives it the height of the first fixed size asked for. */
    public static final AdSize FLUID = new AdSize(-3, -4);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return this == FLUID ? "fluid" : width + "x" + height;
    }
}

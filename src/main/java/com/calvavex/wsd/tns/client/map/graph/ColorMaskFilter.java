/*
 * Tints an image by scaling each pixel's red, green and blue by the matching mask color component
 * divided by 255, with alpha kept unchanged. createMaskedImage wraps the source producer in this
 * filter, so the toolkit applies the tint as the new image is produced.
 */
package com.calvavex.wsd.tns.client.map.graph;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

/**
 * Class used to tint an image.
 */
public class ColorMaskFilter extends RGBImageFilter {
    Color m_color;

    ColorMaskFilter(Color mask) {
        m_color = mask;
        // Lets RGBImageFilter filter palette entries instead of every pixel; this is valid because
        // filterRGB ignores x and y.
        canFilterIndexColorModel = true;
    }

    /**
     * Integer math: red 200 with mask red 128 gives 200*128/255 = 100.
     */
    public int filterRGB(int x, int y, int pixel) {
        int transparency = pixel & 0xff000000;

        return (transparency) |
                (((((pixel & 0xff0000) >> 16) * m_color.getRed()) / 255) << 16) |
                (((((pixel & 0x0000ff00) >> 8) * m_color.getGreen()) / 255) << 8) |
                ((pixel & 0x000000ff) * m_color.getBlue() / 255);
    }

    public static Image createMaskedImage(Image image, Color maskColor) {
        ColorMaskFilter filter = new ColorMaskFilter(maskColor);
        ImageProducer prod = new FilteredImageSource(image.getSource(), filter);
        Image blueImage = Toolkit.getDefaultToolkit().createImage(prod);

        return blueImage;
    }
}

package com.calvavex.wsd.tns.client.map.graph;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Enforces a image to be color representable by the given constant color
 *  definitions.
 */
public class RestrictedPalette {
    /**
     *  Our Log4J logger
     */
    private static Logger s_logger = Logger.getLogger((RestrictedPalette.restrictedPaletteClass == null ? (RestrictedPalette.restrictedPaletteClass = loadClass("com.calvavex.wsd.tns.client.map.graph.RestrictedPalette")) : RestrictedPalette.restrictedPaletteClass).getName());

    /**
     *  The colors which will be represented
     */
    public final static Color[] COLORS =
        {
          new Color(0, 0, 255),
          new Color(0, 255, 0),
          new Color(255, 0, 0),
          new Color(255, 255, 0),
          new Color(212, 127, 0),

          new Color(0, 0, 128),
          new Color(0, 128, 0),
          new Color(128, 0, 0),
          new Color(128, 128, 0),
          new Color(85, 0, 0),

          new Color(0, 127, 212),
          new Color(0, 255, 255),
          new Color(255, 0, 255),
          new Color(212, 127, 212),
          new Color(212, 170, 85),
          new Color(255, 255, 255),

          new Color(0, 128, 128),
          new Color(128, 0, 128),
          new Color(255, 251, 240),

	  new Color(192, 192, 192),
          new Color(204, 204, 204),
          new Color(153, 153, 153),
          new Color(114, 114, 114),
          new Color(42, 42, 85),

          new Color(0, 0, 0) };

    /**
     *  The number of colors to be represented
     */
    public final static int NUMBER_OF_COLORS = COLORS.length;

    /**
     *  Filter the incoming image using only the defined constant color
     *  definitions of the RestrictedPalette.
     *
     *@param  img  The image to be filtered
     *@return      The producer of the filtered image
     */
    public static ImageProducer FilterImage(Image img) {
        ImageFilter filter =
            new RGBImageFilter() {
            /**
             *  Returns possibly mapped pixel if the current pixel is to be filtered
             *  to represented by one of the constant color definitions of this
             *  RestrictedPalette. The current pixel is replaced in the constant color
             *  definition which has it's RGB values closest to the current pixel's. If
             *  the current pixel is fully transparent, there is no change to the pixel
             *
             *@param  rgb  Our RGB values of the current pixel (and alpha in top byte)
             *@return      Our mapped RGB values to use
             */
            public final int filterRGB(int x, int y, int rgb) {
                // If it is fully transparent, then no filtering is necessary
                if ((rgb & 0xFF000000) == 0x00000000) {
                    // Fully transparent pixels keep their RGB bits too. Pixels with any other
                    // alpha are mapped and come out fully opaque.
                    return rgb;
                }

                // Search through our colors to find which one is the closest
                // A closeness is measured based on which had the smallest sum
                // of the differences of the 3 RGB values
                Color closestColor = null;
                // The alpha byte is dropped here. Only red, green and blue count toward closeness.
                Color currentColor = new Color(rgb);
                // Starting at MAX_VALUE means the first colour is always taken. The largest
                // possible sum is 765, so closestColor is never null while COLORS is non-empty.
                int min = Integer.MAX_VALUE;
                for (int i = 0; i < NUMBER_OF_COLORS; i++) {
                    int diffR = currentColor.getRed() - COLORS[i].getRed();
                    if (diffR < 0) {
                        diffR = -diffR;
                    }
                    int diffG = currentColor.getGreen() - COLORS[i].getGreen();
                    if (diffG < 0) {
                        diffG = -diffG;
                    }
                    int diffB = currentColor.getBlue() - COLORS[i].getBlue();
                    if (diffB < 0) {
                        diffB = -diffB;
                    }
                    // For example, pixel (200,120,10) against (212,127,0) gives 12 + 7 + 10 = 29.
                    int sumDiff = diffR + diffG + diffB;

                    // If this is the closest so far, then use it
                    if (sumDiff < min) {
                        // The test is strict, so on a tie the colour earlier in COLORS wins.
                        // Reordering COLORS can change results.
                        min = sumDiff;
                        closestColor = COLORS[i];
                    }
                }

		// Logs only when a pixel lands on opaque blue (0,0,255).
		if (s_logger.isEnabledFor(Level.DEBUG) && closestColor.getRGB() == 0xFF0000FF)
		{
		    s_logger.log(Level.DEBUG, (new StringBuffer()).append(rgb).append(" mapped to Opaque blue").toString());
		}

                // The point be remade to be represented using the closest color definition
                return closestColor.getRGB();
            }
        };

        // Filtering runs when a consumer builds an image from this producer, not during this call.
        return new FilteredImageSource(img.getSource(), filter);
    }

    /**
     *  Cached class object used for the logger name
     */
    static Class restrictedPaletteClass;

    /**
     * Loads the class for the name
     *
     *@param  className  name of class to load
     *@return Class
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

package com.calvavex.wsd.tns.client.map.graph;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Generic collection of utilities which operate on images
 */
public class ImageTools {
    /**
     *  Our Log4J logger
     */
    static Logger s_logger = Logger.getLogger((ImageTools.imageToolsClass == null ? (ImageTools.imageToolsClass = loadClass("com.calvavex.wsd.tns.client.map.graph.ImageTools")) : ImageTools.imageToolsClass).getName());

    /**
     *  Utility Panel used for MediaTracker
     */
    private static JPanel s_dummyPanel = new JPanel();

    /**
     *  Returns an image based on which colour in the palette of the image should
     *  be transparent. It makes this by creating an ImageFilter to perform the
     *  operation on each pixel in the image
     *
     *@param  im     Image to make transparent
     *@param  color  Color in the palette that should be transparent
     *@return        Image with the disired transparent colour
     */
    public static Image makeColorTransparent(Image im, final Color color) {
	ImageFilter filter = new RGBImageFilter() {
	    /**
	     *  RGB value of the colour to make transparent, with full alpha
	     */
	    public int markerRGB;
	    {
		// Forcing full alpha makes the match ignore the alpha of both the colour and the pixel.
		markerRGB = color.getRGB() | 0xFF000000;
	    }

	    /**
	     *  Returns the pixel with zero alpha if it is the transparent colour,
	     *  otherwise the pixel unchanged
	     *
	     *@param  rgb  Our RGB values of the current pixel (and alpha in top byte)
	     *@return      Our RGB values to use (and alpha in top byte)
	     */
	    public final int filterRGB(int x, int y, int rgb) {
		// Any pixel with the same RGB matches, whatever its alpha. It keeps its RGB and gets alpha
		// 0.
		if ((rgb | 0xFF000000) == markerRGB)
		{
		    // Indicate transparent pixel
		    return 0x00FFFFFF & rgb;
		}

		else if (rgb == 0xFF0000FF && s_logger.isEnabledFor(Level.DEBUG)) {
		    s_logger.log(Level.DEBUG, "Opaque blue");
		}
		return rgb;
	    }
	};

	ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
	Image transparentImage = Toolkit.getDefaultToolkit().createImage(ip);

	// MediaTracker needs a Component, and the unused panel serves that role.
	MediaTracker tracker = new MediaTracker(s_dummyPanel);
	tracker.addImage(transparentImage, 0);
	try {
	    // Blocks until the filtered image is produced. If the wait is interrupted, the image is
	    // returned anyway and may be incomplete.
	    tracker.waitForAll();
	}
	catch (Exception e) {
	}

	return transparentImage;
    }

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

    /**
     * Holds class value 
     */
    static Class imageToolsClass;
}

// Stand-in for the Sun Jimi image library's com.sun.jimi.core.Jimi (not served): only the member
// the project calls, handing on to javax.imageio, which reads Windows bitmaps.
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Loads images from files.
 */
public class Jimi {

	/**
	 * Reads the whole image in the file now. The flags are not used: the image is always loaded at
	 * once, in memory.
	 *
	 * @return the image, or null when the file can not be read as one
	 */
	public static Image getImage(String filename, int flags) {
		try {
			return ImageIO.read(new File(filename));
		}
		catch (IOException e) {
			return null;
		}
	}
}

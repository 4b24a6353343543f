/*
 * Loads icon images from resources, draws an optional multi-line title onto them, and caches the
 * results per variant. imageFromHash loads an image through getImage and scales it if asked.
 * MakeFinalImg then draws it over a blue backdrop, writes the title through WriteText and
 * nextLine, hands the result to ImageTools.makeColorTransparent, and caches it. Selected and
 * grayed variants are built from the standard image and kept in their own caches. Font settings
 * and the text cursor live in static fields, so every instance shares them.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GGIFFileFactory
{
    private static Logger s_logger =
        Logger.getLogger( GGIFFileFactory.class.getName() );
    // Fixed font sizes.
    private static final int TNS = 20;
	/**
	 * These are the scales WriteText recognizes. Any other scale, including 0, keeps whatever font
	 * name and size the static fields already hold from the constructor or an earlier call.
	 */
	private static final int SCALE_26 = 26;
	private static final int SCALE_32 = 32;
	private static final int SCALE_38 = 38;
	/**
	 * Each is the starting size for its scale. WriteText shrinks from there one point at a time
	 * until every title line fits.
	 */
	private static final int MAX_FONT_SIZE_FOR_TNS = 20;
	private static final int MAX_FONT_SIZE_AT_38X38 = 18;
	private static final int MAX_FONT_SIZE_AT_32X32 = 16;
	private static final int MAX_FONT_SIZE_AT_26X26 = 14;
	/**
	 * Text cursor shared by WriteText and nextLine. WriteText resets it, and nextLine moves the
	 * baseline down and sets x for each line.
	 */
	static int s_curX = 0;
	static int s_curY = 0;


	/**
	 * Keyed by fileName + title + scale as one string, e.g. "pc.gif", "Server", 32 gives
	 * "pc.gifServer32". A null title adds the text "null".
	 */
	Hashtable m_standardImages = new Hashtable();
	Hashtable m_selectedImages = new Hashtable();
	Hashtable m_grayedImages = new Hashtable();
	/**
	 * Text image caches for textToImage, keyed by text + fontSize. The standard and grayed entries
	 * are always stored together.
	 */
	Hashtable m_standardText = new Hashtable();
	Hashtable m_grayedText = new Hashtable();

    /**
     * These defaults stand until the constructor replaces them from the resource bundle.
     * s_fontName is the one WriteText draws with, and it switches between the two per scale.
     */
    private static String s_fontNameNormal = "Arial";
    private static String s_fontNameSmallSizes = "Arial Narrow";
    private static String s_fontName = s_fontNameNormal;
    private static int s_fontStyle = Font.BOLD;
    private static int s_fontSize = MAX_FONT_SIZE_FOR_TNS;
    /**
     * Filled behind each icon or text before drawing, then passed to
     * ImageTools.makeColorTransparent.
     */
    private static Color s_unusualColor = new Color(0x0, 0x0, 0xff);
    /**
     * Serves only as the component MediaTracker requires while waiting for scaled images.
     */
    private static JPanel s_dummyPanel = new JPanel();

    protected static final String DEFAULT_IMAGE_PATH = "/images/";

    public GGIFFileFactory() {
        // These assignments change static fields, so constructing any factory changes the fonts
        // used by every instance.
        ResourceHandler resources = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/icons" );
        s_fontNameNormal = resources.getString( "fontNameNormal" );
        s_fontNameSmallSizes = resources.getString( "fontNameSmallSizes" );
        // Figure out if the fonts we try to use are available
        Font []fonts = 
         GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        // The loop stops once both names are found or the installed fonts run out. A name must
        // equal Font.getName exactly.
        boolean foundSmallSizes = false;
        boolean foundNormal = false;
        for( int i = 0; ( !foundNormal
                    || !foundSmallSizes ) && i < fonts.length; ++i) {
            if( s_fontNameNormal.compareTo( fonts[i].getName() ) == 0 ) {
                foundNormal = true;
            }
            if( s_fontNameSmallSizes.compareTo( fonts [i].getName() ) == 0 ) {
                foundSmallSizes = true;
            }
        }
        // If not available, set to SansSerif.
        if( foundNormal == false ) { s_fontNameNormal = "SansSerif" ; }
        if( foundSmallSizes == false ) { s_fontNameSmallSizes = "SansSerif" ; }
        // set style
        String fStyle = resources.getString( "fontStyle" );
        // Only BOLD and PLAIN are recognized. Any other value leaves the previous style, which
        // starts as BOLD.
        if( fStyle.equals( "BOLD" ) )
            { s_fontStyle = Font.BOLD; }
        else if( fStyle.equals( "PLAIN" ) )
            { s_fontStyle = Font.PLAIN; }
        // set size
        String fSize = resources.getString( "fontSize" );
        // A non-numeric fontSize makes parseInt throw NumberFormatException out of the
        // constructor.
        s_fontSize = Integer.parseInt( fSize );
    }

	public Image getStandardImage(String fileName, String title, int titlePosition)
	{
        // Scale 0 means the icon keeps its natural size.
        return( getStandardImage( fileName, title, titlePosition, 0 ) );
    }

	public Image getStandardImage(String fileName, String title, int titlePosition, int scale)
	{
		return(imageFromHash(m_standardImages, fileName,
							 title, titlePosition, scale));
    }
    
	public Image getSelectedImage(String fileName, String title, int titlePosition)
	{
        return( getSelectedImage( fileName, title, titlePosition, 0 ) );
    }
    
	public Image getSelectedImage(String fileName, String title, int titlePosition, int scale)
	{
		Image retImage = null;
        String sScale = Integer.toString(scale); // for use with key only
        String key = fileName+title+sScale;
		retImage = (Image)m_selectedImages.get(key);

		// On a cache miss, the variant is built from the standard image, which is loaded and
		// cached first if needed. If the file is missing, null is returned and nothing is cached.
		if (retImage == null)
		{
			Image baseImage = getStandardImage(fileName, title, titlePosition, scale) ;
			if( baseImage == null ) { return null; }
			retImage = ColorMaskFilter.createMaskedImage(baseImage, Color.blue);
			m_selectedImages.put(key, retImage);
		}
		return(retImage);
    }
    
	public Image getGrayedImage(String fileName, String title, int titlePosition)
	{
        return( getGrayedImage( fileName, title, titlePosition, 0 ) );
    }

	public Image getGrayedImage(String fileName, String title, int titlePosition, int scale)
	{
		Image retImage = null;
        String sScale = Integer.toString(scale); // for use with key only
        String key = fileName+title+sScale;
		retImage = (Image)m_grayedImages.get(key);
		if (retImage == null)
		{
			Image baseImage = getStandardImage(fileName, title, titlePosition, scale) ;
			if( baseImage == null ) { return null; }
			// Swing's GrayFilter produces the disabled-looking copy. It is cached under the same
			// key form as the other variants.
			retImage = GrayFilter.createDisabledImage(baseImage);
			m_grayedImages.put(key, retImage);
		}
		return(retImage);
    }
    
	protected Image imageFromHash(Hashtable targetHash, String fileName,
                                  String title, int titlePosition)
	{
        return( imageFromHash( targetHash, fileName, title, titlePosition, 0 ) );
    }
    
	/**
	 * A cache hit is returned at once. A miss with a null fileName returns null. Otherwise the
	 * image is loaded from "icons/" + fileName, scaled to scale x scale when scale is non-zero,
	 * and MakeFinalImg builds it and caches it under this same key.
	 */
	protected Image imageFromHash(Hashtable targetHash, String fileName,
                                  String title, int titlePosition, int scale )
	{
		Image retImage = null;
        String sScale = Integer.toString(scale); // for use with key only
        String key = fileName+title+sScale;
        
		retImage = (Image)targetHash.get(key);

		if (retImage == null && fileName != null )
		{
            String imgStr = "icons/" + fileName;
            Image originalImage = getImage( imgStr );
            if( originalImage == null ) {
                return null;
            }
            Image finalImage;

			if( scale != 0 )
			{
				// getScaledInstance produces the image asynchronously. MediaTracker waits for it
				// so that MakeFinalImg reads a real width and height instead of -1.
				Image scaledImage = originalImage.getScaledInstance(scale,scale,Image.SCALE_DEFAULT);

				MediaTracker tracker = new MediaTracker(s_dummyPanel);
				tracker.addImage(scaledImage, 0);

				try 
				{
					tracker.waitForAll();
				}
				catch (Exception e) {};

				finalImage = MakeFinalImg(targetHash, scaledImage, 
										  fileName, title, 
										  titlePosition, scale);
			}
			else
			{
				// This is much simpler if we do not need to
				// do the scaling!
				finalImage = MakeFinalImg( targetHash,
										   originalImage, fileName,
										   title, titlePosition, scale );
			}
			retImage = finalImage;
		}
		return(retImage);
    }
	
	/**
	 * Output size follows the source image. The backdrop is filled, the icon drawn, the title
	 * written when present, and the result passed to makeColorTransparent. A non-null result is
	 * stored under the same fileName + title + scale key imageFromHash looks up.
	 */
	public Image MakeFinalImg(Hashtable targetHash, Image iconImage,
							  String fileName, String title,
							  int titlePosition, int scale)
	{
		Image retImage = null ;

		int width = iconImage.getWidth(null);
		int height = iconImage.getHeight(null);

		// addNotify gives the frame a peer so createImage can return an off-screen image. The
		// frame is disposed once composing ends.
		Frame frame = new Frame();
		frame.addNotify() ;
			
		Image TransImage = frame.createImage(width, height) ;
			
		Graphics g = TransImage.getGraphics();
			
		Color oldColor = g.getColor();
		g.setColor(s_unusualColor);
		g.fillRect(0, 0, width, height);
		g.setColor(oldColor);
			
		g.drawImage(iconImage, 0, 0, null);
			
		// a title position of 0 draws no title
		if( title != null
            && titlePosition != 0 )
		{
			g = WriteText(g,title,titlePosition,width, scale) ;
		}
				
		g.dispose();
		Image compImage = ImageTools.makeColorTransparent(TransImage, s_unusualColor);
		frame.dispose();
		retImage = compImage ;

        String sScale = Integer.toString(scale); // for use with key only
        String key = fileName+title+sScale;
        
		if (retImage != null)
		{
			targetHash.put(key, retImage);
		}

		return(retImage);
	}
	
	/**
	 * Picks a font for the scale, shrinks it until every newline-separated line fits width w, then
	 * draws each line through nextLine. Scales 26 and 32 force centered text. Example at scale 32:
	 * the font starts at 16 points, and if a line is still wider than 32 pixels, fsize drops to
	 * 15, 14 and so on until it fits.
	 */
	public Graphics WriteText(Graphics g,String title,int titlePosition,
                              int w, int s)
	{
		StringTokenizer st = new StringTokenizer(title, "\n");
        
		Font smallestFont = null ;
        
		if (s == SCALE_26 )  // 26x26
		{
			s_fontSize = MAX_FONT_SIZE_AT_26X26;
			titlePosition = 1; // centered
            s_fontName = s_fontNameSmallSizes;
		}
		else if (s == SCALE_32) // 32x32
		{
			s_fontSize = MAX_FONT_SIZE_AT_32X32;
			titlePosition = 1; // centered
            s_fontName = s_fontNameNormal;
		}
		else if (s == SCALE_38) // 38x38
		{
			s_fontSize = MAX_FONT_SIZE_AT_38X38;
            s_fontName = s_fontNameNormal;
		}
		else if ( s == TNS) // TNS
		{
			s_fontSize = MAX_FONT_SIZE_FOR_TNS;
            s_fontName = s_fontNameNormal;
		}
        smallestFont = new Font(s_fontName, s_fontStyle, s_fontSize);
        g.setFont( smallestFont );
            
		FontMetrics fm = g.getFontMetrics() ;
			
		s_curX = 0; 
		// The division is integer, so any font under 30 pixels high starts the cursor at y 0.
		s_curY = - (fm.getHeight() / 30);
			
		int fsize = s_fontSize; 
			
		while (st.hasMoreTokens())
		{
            String nextLine = st.nextToken();
            // fm carries over between lines, so the final size is the one the widest line needed.
            while (fm.stringWidth(nextLine) > w)
            {
                fm = null;
                smallestFont = null;
                --fsize;
                smallestFont = new Font(s_fontName, s_fontStyle, fsize);
                g.setFont(smallestFont);
                fm = g.getFontMetrics() ;
            }
        }

        // If it is smaller than 15 then start doing something special with
        // the Graphics object's re Font
        if (fsize < 15)
        {
            // Below 15 points, the font is stretched three times vertically while keeping its
            // width.
            AffineTransform trans = new AffineTransform();
            trans.scale(1.0,3.0);
            Font higherFont = smallestFont.deriveFont(trans);
            g.setFont(higherFont);
        }
            
        // A fresh tokenizer is needed because the first one was used up while sizing.
        StringTokenizer st2 = new StringTokenizer(title, "\n");
            
        while(st2.hasMoreTokens())
        {
            nextLine(st2.nextToken(),g,w,titlePosition);
        }

        return g;
	}
    
	/**
	 * The baseline moves down by 65% of the font height before drawing. For a 20-pixel-high font,
	 * the first line lands at y 13 and the next at 26. Position 2 right-aligns, 0 left-aligns and
	 * 1 centers. Any other value reuses the previous x.
	 */
	static void nextLine(String s, Graphics g, int w, int p)
	{
		FontMetrics fm = g.getFontMetrics();
        
		s_curY = (int)( s_curY + fm.getHeight() * 0.65 );
			
		if( p == 2 ) // right justified
		{
			s_curX = (w - fm.stringWidth(s));
		}
		else if( p == 0 ) // left justified
		{
			s_curX = 0 ;
		}
		else if( p == 1 ) // centered
		{
			s_curX = (w - fm.stringWidth(s)) / 2;
		}
			
		g.drawString(s, s_curX, s_curY);
			
		// Leaves x at the drawn line's width, which only a following line with an unrecognized
		// position uses.
		s_curX = fm.stringWidth(s);
        
		return;
	}    
        
	/**
	 * Flushes every cached icon, then empties the three icon caches so later requests reload from
	 * resources. The text caches are kept.
	 */
	public void flush()
	{
		flushResources(m_standardImages);
		flushResources(m_selectedImages);
		flushResources(m_grayedImages);
		m_standardImages.clear();
		m_selectedImages.clear();
		m_grayedImages.clear();
    }
    
	protected void flushResources(Hashtable targetHash)
	{
		Image currImage;
		for (Enumeration e = targetHash.elements() ; e.hasMoreElements() ;)
		{
			currImage = (Image)e.nextElement();
			currImage.flush();
		}
    }

	/**
	 * Renders text in the normal font onto an image as wide as the string and as high as one line.
	 * The baseline sits at height minus descent so descenders fit. Returns {standard, grayed},
	 * both cached under text + fontSize, e.g. "Hub" and 12 give "Hub12". On a hit, the grayed slot
	 * is filled from m_grayedText.
	 */
	protected Image[] textToImage(String text, int fontSize)
	{
		Image images[] = new Image[2]; // standard, grayed images
		Font font;
        String key = text+fontSize;
		images[0] = (Image)m_standardText.get(key);

		if (images[0] == null)
		{
			font = new Font(s_fontNameNormal, s_fontStyle, fontSize);

			Frame tempFrame = new Frame();
			tempFrame.addNotify();
			// This Graphics is used only to measure the text and is disposed before drawing.
			Graphics tempGraphics = tempFrame.getGraphics();
			FontMetrics fm = tempGraphics.getFontMetrics(font);
			int width = fm.stringWidth(text);
			int height = fm.getHeight();
            tempGraphics.dispose();

			Image image = tempFrame.createImage(width, height);
			Graphics g = image.getGraphics();
			g.setFont(font);

			Color oldColor = g.getColor();
			g.setColor(s_unusualColor);
            g.fillRect(0, 0, width, height);
			g.setColor(oldColor);

			g.drawString(text, 0, height - fm.getDescent());
            g.dispose();
			images[0] = ImageTools.makeColorTransparent(image, s_unusualColor);

			images[1] = GrayFilter.createDisabledImage(images[0]);
			m_standardText.put(key, images[0]);
			m_grayedText.put(key, images[1]);
			tempFrame.dispose();
		}
		else
		{
			images[1] = (Image)m_grayedText.get(key);
		}
		return (images);
    }

    /**
     * "x.gif" becomes "/images/x.gif" and "icons/x.gif" becomes "/icons/x.gif". Returns null when
     * the resource is not found or loading throws, and imageFromHash then returns
     * null.
     */
    protected static Image getImage(String imageName) {
        Image newImage = null;
        // Names without a path are looked up under the default image path.
        if( imageName.indexOf("/") == -1 ) {
            imageName = DEFAULT_IMAGE_PATH + imageName;
        }
        if( imageName.charAt( 0 ) != '/' ) {
            imageName = "/" + imageName;
        }

		// If no URL is found, null is returned without logging.
		URL imageUrl = FileFind.getURL(imageName);
		if (imageUrl != null) {
			try {
				// ImageIcon waits for loading to finish, so an unscaled image already has its size
				// when MakeFinalImg reads it.
				newImage = (new ImageIcon(imageUrl)).getImage();
			}
			catch (Exception e) {
				if( s_logger.isEnabledFor( Level.ERROR ) ) {
					s_logger.log( Level.ERROR, "Error " + e
                            + " trying to create image" );
				}
			}
		}
		return newImage;
    }
}

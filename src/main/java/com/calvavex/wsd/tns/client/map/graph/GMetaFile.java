/*
 * Parses a metafile stream into an ordered list of drawing records and replays them onto an AWT
 * Graphics. load reads little-endian words through readWord and readDWord, scans for a header,
 * then reads records until the stream runs out, keeping pen, brush, object, line, polygon and
 * pixel records in rvec and widening bbox with their points. Running out of input raises
 * EOFException, and its handler finishes setup: it sizes the scratch point arrays, creates the
 * object table, scales bbox and builds localtrans. draw needs that setup, so it may only be called
 * after a load that reached end of stream; each call rebuilds pens and brushes in objarr while
 * walking rvec, then empties objarr.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.util.java2d.Point2D;

import java.awt.Color;
import java.awt.Graphics;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * GMetaFile is a class that holds the data contained in a WMF file.
 * The philosophy behind these classes is to convert drawing records into
 * primitive drawing operations that can easily be drawn into a Graphics context.
 *
 */
public class GMetaFile implements Serializable
{
	/** Internal log instance.  */
   private static Logger s_logger = Logger.getLogger(GMetaFile.class.getName());

	/**
	 * Record function numbers, compared with the word that follows each record's size. load and
	 * draw act on only some of them; getFuncStr names them all.
	 */
	final static short META_SETBKCOLOR = 0x0201;
	final static short META_SETBKMODE  = 0x0102;

	final static short META_SETMAPMODE = 0x0103;
	final static short META_SETROP2 = 0x0104;
	final static short META_SETRELABS = 0x0105;
	final static short META_SETPOLYFILLMODE = 0x0106;


	final static short META_SETSTRETCHBLTMODE = 0x0107;
	final static short META_SETTEXTCHAREXTRA  = 0x0108;
	final static short META_SETTEXTCOLOR  = 0x0209;
	final static short META_SETTEXTJUSTIFICATION = 0x020A;
	final static short META_SETWINDOWORG = 0x020B;
	final static short META_SETWINDOWEXT = 0x020C;
	final static short META_SETVIEWPORTORG = 0x020D;
	final static short META_SETVIEWPORTEXT = 0x020E;

	final static short META_OFFSETWINDOWORG = 0x020F;
	final static short META_SCALEWINDOWEXT	= 0x0410;
	final static short META_OFFSETVIEWPORTORG = 0x0211;
	final static short META_SCALEVIEWPORTEXT = 0x0412;

	final static short META_LINETO = 0x0213;
	final static short META_MOVETO = 0x0214;
	final static short META_EXCLUDECLIPRECT = 0x0415;
	final static short META_INTERSECTCLIPRECT = 0x0416;

	final static short META_ARC	  = 0x0817;
	final static short META_ELLIPSE = 0x0418;
	final static short META_FLOODFILL  = 0x0419;
	final static short META_PIE		= 0x081A;
	final static short META_RECTANGLE = 0x041B;
	final static short META_ROUNDRECT = 0x061C;
	final static short META_PATBLT    = 0x061D;
	final static short META_SAVEDC	 = 0x001E;

	final static short META_SETPIXEL  = 0x041F;
	final static short META_OFFSETCLIPRGN = 0x0220;
	final static short META_TEXTOUT = 0x0521;
	final static short META_BITBLT  = 0x0922;
	final static short META_STRETCHBLT = 0x0B23;
	final static short META_POLYGON   =	0x0324;
	final static short META_POLYLINE  =	0x0325;
	final static short META_ESCAPE    = 0x0626;
	final static short META_RESTOREDC = 0x0127;
	final static short META_FILLREGION =	 0x0228;
	final static short META_FRAMEREGION =	0x0429;
	final static short META_INVERTREGION =  0x012A;
	final static short META_PAINTREGION  =  0x012B;
	final static short META_SELECTCLIPREGION = 0x012C;
	final static short META_SELECTOBJECT     =	 0x012D;
	final static short META_SETTEXTALIGN     =	 0x012E;
	final static short META_CHORD 	   = 0x0830;
	final static short META_SETMAPPERFLAGS = 0x0231;

	final static short META_EXTTEXTOUT = 0x0a32;
	final static short META_SETDIBTODEV = (short) 0x0d33;
	final static short META_SELECTPALETTE = 0x0234;
	final static short META_REALIZEPALETTE = 0x0035;
	final static short META_ANIMATEPALETTE = 0x0436;
	final static short META_SETPALENTRIES = 0x0037;

	final static short META_POLYPOLYGON = 0x0538;
	final static short META_RESIZEPALETTE = 0x0139;
	final static short META_DIBBITBLT     = 0x0940;
	final static short META_DIBSTRETCHBLT = 0x0B41;
	final static short META_DIBCREATEPATTERNBRUSH = 0x0142;
	final static short META_STRETCHDIB	 = 0x0F43;
	final static short META_EXTFLOODFILL   = 0x0548;


	final static short META_DELETEOBJECT    = 0x01F0;
	final static short META_CREATEPALETTE   = 0x00F7;
	final static short META_CREATEPATTERNBRUSH = 0x01F9;
	final static short META_CREATEPENINDIRECT  = 0x02FA;
	final static short META_CREATEFONTINDIRECT = 0x02FB;
	final static short META_CREATEBRUSHINDIRECT = 0x02FC;
	final static short META_CREATEREGION = 0x06FF;

	/**
	 * Pen style values. draw compares a pen's style only with PS_NULL, to decide whether to
	 * stroke.
	 */
	final static short PS_SOLID		   = 0x0;
	final static short PS_DASH		   = 0x1;	  /*	-------	*/
	final static short PS_DOT		   = 0x2;	  /*	.......	*/
	final static short PS_DASHDOT 	   = 0x3;	  /*	_._._._	*/
	final static short PS_DASHDOTDOT    = 0x4;	 /*	-.._.._	*/
	final static short PS_NULL		   = 0x5;
	final static short PS_INSIDEFRAME   = 0x6;
	final static short PS_USERSTYLE     = 0x7;
	final static short PS_ALTERNATE     = 0x8;
	final static short PS_STYLE_MASK	   = 0x0000000F;

	/**
	 * Brush style values. draw compares a brush's style only with BS_NULL, to decide whether to
	 * fill.
	 */
	final static short BS_SOLID = 0;
	final static short BS_NULL  = 1;
	final static short BS_HATCHED= 2;
	final static short BS_PATTERN = 3;
	final static short BS_INDEXED = 4;
	final static short BS_DIBPATTERN = 5;
	final static short BS_DIBPATTERNPT = 6;
	final static short BS_PATTERN8X8   = 7;
	final static short BS_DIBPATTERN8X8 = 8;
	final static short BS_MONOPATTERN   = 9;



	/**
	 * While records are read this collects the raw metafile coordinates of every point. At end of
	 * stream it is replaced by the scaled box, which getBoundRect then returns.
	 */
	BoundRect bbox = new BoundRect();

	// Units per inch; without a placeable header 96, as the map's own metafiles declare
	int inch = 96;

	/**
	 * Header fields from load. mtNoObjects sizes the object table and bounds every object index.
	 * The other fields are only stored.
	 */
	int mtType = 0;
	int mtHeaderSize = 0;
	int mtVersion = 0;
	int mtSize = 0;
	int mtNoObjects = 0;
	int mtMaxrecord = 0;

	/**
	 * Set by the caller through the constructor or setType. load and draw never read it.
	 */
	int type = 0;

	/**
	 * Taken from the last window origin or extent record, with the record's two words swapped into
	 * x and y. They stay null when the file has no such record, and draw does not use them.
	 */
	Point2D windowExt = null;
	Point2D windowOrg = null;

	/**
	 * GMetaRecord entries in file order. draw replays them in this same order.
	 */
	Vector rvec = new Vector();

	/**
	 * Scratch buffers shared by every readWord and readDWord call on this object.
	 */
	byte[] buf2 = new byte[2];
	byte[] buf4 = new byte[4];

	/**
	 * Current pen position in drawing coordinates. MOVETO and LINETO in draw update it, and it is
	 * not reset between draw calls.
	 */
	Point2D penpt = new Point2D();

	/**
	 * Created with mtNoObjects slots at end of load. draw fills it and then empties it on each
	 * call.
	 */
	GMetaObjArray objarr;

	/**
	 * Scratch arrays reused for every polygon in draw. xpts and ypts hold maxArgc/2 entries, which
	 * is enough because load rejects any point count that does not fit in its record. For example,
	 * a polygon record with argc 7 allows at most 3 points, and 3 ≤ 7/2.
	 */
	int[] xpts;
	int[] ypts;
	int[] numpoints;

	// The localtrans converts points in the metafile's coordinate system
	// to the java2d coordinate system.
	//
	GraphTransform localtrans = null;
	/**
	 * Reused on every draw call: it is set to the caller's transform and then joined with
	 * localtrans.
	 */
	GraphTransform drawtrans = new GraphTransform();


/**
 *	Constructor without load
 */
  public GMetaFile()
  {
  }

  /**
   *  Constructor with load
   * @param	filename	the file path+name
   * @param	type	The type of resource
   */
  public GMetaFile(String filename, int type) throws FileNotFoundException, IOException
  {
  	// load runs before type is stored. If load throws, the exception leaves the constructor.
  	load(filename);
  	this.type = type;
  }

  /**
 	*	This method sets the resource type associated with this resource.
 	*	@param type The type
 	*/
	public void setType(int type)
	{
		this.type = type;
	}

  /**
 	*	This method returns the resource type associated with this resource.
 	*/
  public int getType()
  {
		return(type);
	}

  /**
   * Returns null unless a window extent record was read.
   */
  public Point2D getWindowExt()
  {
		return(windowExt);
	}

  public Point2D getWindowOrg()
  {
		return(windowOrg);
	}

  public BoundRect getBoundRect()
  {
		return(bbox);
	}

  /**
   * Returns 96 unless a placeable header supplied its own value.
   */
  public int getInch()
  {
		return(inch);
	}

  /**
   * Loads the contents of a metafile file into this object
   *
   * @param filename the name of the metafile
   *
   * @throws FileNotFoundException if the requested file is not found
   * @throws IOException if an error occurs while reading from the file
   */
	public void load(String filename) throws FileNotFoundException, IOException
	{
		InputStream	istream = null;

   	// With no App instance the name is opened as a plain file; otherwise the App's openFile
   	// resolves it.
   	App mainApp = App.GetInstance();

   	if (mainApp == null)
   		istream = new FileInputStream(filename);
   	else
   		istream = mainApp.openFile(filename);

		// Tracks the largest argument count of any record. The end-of-stream handler sizes the
		// scratch arrays from it.
		int maxArgc = 0;
		try
		{
			int w;
			// Header scan, one word at a time. It ends only on a type word of 1 or 2 followed two
			// words later by a version of 0x100 or 0x300. Otherwise scanning resumes with the next
			// unread word. When the first key word matches but the second does not, that second
			// word is already consumed. If the stream ends during the scan, the EOF handler runs
			// with no records.
			while (true)
			{
				w = readWord(istream);

				if (w == 0x0001 || w == 0x0002)
				{
					mtType = w;
					mtHeaderSize = readWord(istream);
					mtVersion = readWord(istream);

					// only headers of version 0x100 or 0x300 end the search
					if (mtVersion == 0x300 || mtVersion == 0x100)
						break;

					continue;
				}

				// This two-word key marks a placeable header. The word after the key is skipped,
				// then come the box, the units-per-inch value and two skipped fields. inch keeps its
				// default unless this key is found before the header.
				if (w == 0xcdd7 && readWord(istream) == 0x9ac6)
				{
				   readWord(istream); // hwmf
					bbox.min.x = readWord(istream);
					bbox.min.y = readWord(istream);
					bbox.max.x = readWord(istream);
					bbox.max.y = readWord(istream);

					inch = readWord(istream);
					readDWord(istream); // reserved
					readWord(istream);  // checksum

				}

			}

			// The rest of the header. The word read at 290 is discarded.
			mtSize = readDWord(istream);
			mtNoObjects = readWord(istream);
			mtMaxrecord = readDWord(istream);
			readWord(istream);

			// bbox is cleared here, after any placeable-header box was read into it. From here on
			// it grows only through setMinMax on record points.
			bbox.reset();

			// Clearing rvec means a second load replaces the records rather than appending to
			// them.
			rvec.removeAllElements();

			// The argument buffer starts at 16 words and grows on demand. It is reused across
			// records, so words beyond argc may be left over from an earlier record.
			int[] argv = new int[16];
			while (true)
			{
				// This loop has no terminating record. Only a short read, which throws
				// EOFException, ends it. A function 0 record is ignored like the others, and
				// reading continues.
				int rsize = readDWord(istream);
				int func  = readWord(istream);
				// rsize counts 16-bit words, including the two-word size and the one-word
				// function. A MOVETO with rsize 5 therefore has argc 2. A size word with its top
				// bit set reads as a negative int and is rejected just below.
				int argc = rsize - 3; // excluding record size and function

				if (argc < 0)
					throw new IOException("Invalid metafile record size: " + rsize);

				for (int i=0; i < argc; i++)
				{
					// The buffer doubles, capped at argc, and the doubling is done in long so it
					// cannot overflow. For argc 40 it grows 16 → 32 at i=16, then 32 → 40 at i=32.
					if (i == argv.length)
						argv = Arrays.copyOf(argv, (int) Math.min((long) argv.length * 2, (long) argc));
					argv[i] = readWord(istream);
				}
				if (argc > maxArgc)
					maxArgc = argc;

				GMetaRecord mr;
				int red, green, blue;
				int x,y;
				int num;
				// readWord returns 0..65535, and every case constant is a positive short. The
				// constants therefore match the unsigned function word directly.
				switch (func)
				{
				// An unlisted record has already had its arguments consumed. It is only logged at
				// debug level and adds nothing to rvec or bbox.
				default:
					if (s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Unanticipated GDI function: " + filename + ": " + func);
					}
					break;

				// Word 0 is the style and word 1 the width. The color is packed into words 3 and
				// 4: the low byte of word 3 is red, its high byte green, and the low byte of word
				// 4 blue. Word 3 = 0x3412 gives red 0x12 and green 0x34. Word 2 is not kept.
				case META_CREATEPENINDIRECT:
					checkArgs(argc, 5);
					mr = new GMetaRecord(func, 5);
					mr.insertArg(0, argv[0]);
					mr.insertArg(1, argv[1]);

					green   = (argv[3]&0xff00) >>> 8;
					red	 = argv[3]&0xff;
					blue	  = argv[4]&0xff;
					mr.insertArg(2, red);	   // red
					mr.insertArg(3, green);   // green
					mr.insertArg(4, blue);	// blue

					rvec.addElement(mr);
					break;

				// Word 0 is the style. The color is unpacked from words 1 and 2 the same way as
				// for a pen. Any extra words are dropped.
				case META_CREATEBRUSHINDIRECT:
					checkArgs(argc, 3);
					mr = new GMetaRecord(func, 4);

					green   = (argv[1]&0xff00) >>> 8;
					red	 = argv[1]&0xff;
					blue	  = argv[2]&0xff;
					mr.insertArg(0, argv[0]);	// type
					mr.insertArg(1, red);	// red
					mr.insertArg(2, green);	// green
					mr.insertArg(3, blue);	// blue

					rvec.addElement(mr);
					break;

				// The index is checked against mtNoObjects here, so objarr.get and objarr.del in
				// draw stay in range. readWord cannot return a negative index.
				case META_SELECTOBJECT:
				case META_DELETEOBJECT:
					checkArgs(argc, 1);
					if (argv[0] >= mtNoObjects)
						throw new IOException("Invalid metafile object index: " + argv[0]);
					mr = new GMetaRecord(func, argc);
					for (int i=0; i < argc; i++)
					{
						mr.insertArg(i, argv[i]);
					}

					rvec.addElement(mr);
					break;

				// The record stores y before x, hence argv[1] becomes the x of the point.
				case META_SETWINDOWORG:
					checkArgs(argc, 2);
					windowOrg = new Point2D(argv[1], argv[0]);
					break;

				case META_SETWINDOWEXT:
					checkArgs(argc, 2);
					windowExt = new Point2D(argv[1], argv[0]);
					break;

				// Word 0 is y and word 1 is x. A MOVETO also widens bbox, even though it draws
				// nothing.
				case META_LINETO:
				case META_MOVETO:
					checkArgs(argc, 2);
					mr = new GMetaRecord(func, argc);
					for (int i=0; i < argc; i++)
					{
						mr.insertArg(i, argv[i]);
					}

					rvec.addElement(mr);
					x = mr.args[1];
					y = mr.args[0];
					bbox.setMinMax(x, y);
					break;

				// After the count word, points are stored as x,y pairs, the opposite order from
				// LINETO. The check makes every pair fit in the record: argc 7 allows at most
				// (7-1)/2 = 3 points.
				case META_POLYGON:
				case META_POLYLINE:
					checkArgs(argc, 1);
					if (argv[0] > (argc - 1) / 2)
						throw new IOException("Invalid metafile point count: " + argv[0]);
					mr = new GMetaRecord(func, argc);
					for (int i=0; i < argc; i++)
					{
						mr.insertArg(i, argv[i]);
					}

					rvec.addElement(mr);
					num = 0;
					int npts = mr.args[num++];
					for (int j=0; j < npts; j++)
					{
						x = mr.args[num++];
						y = mr.args[num++];
						bbox.setMinMax(x, y);
					}
					break;

				// Layout: the polygon count, then one point count per polygon, then all the x,y
				// pairs in sequence. The first check makes the count list fit. The loop then takes
				// each polygon's pairs out of what remains. Example: argc 11 with counts 2 and 2
				// leaves 8 words: 2 ≤ 4 leaves 4, then 2 ≤ 2 passes. Counts 2 and 3 fail, because
				// 3 > 4/2.
				case META_POLYPOLYGON:
					{
						checkArgs(argc, 1);
						if (argv[0] > argc - 1)
							throw new IOException("Invalid metafile polygon count: " + argv[0]);
						mr = new GMetaRecord(func, argc);
						for (int i=0; i < argc; i++)
						{
							mr.insertArg(i, argv[i]);
						}

						num = 0;
						int numpoly = mr.args[num++];
						// This local array hides the numpoints field, which is sized only at end
						// of stream.
						int[] numpoints = new int[numpoly];
						for (int j=0; j < numpoly; j++)
						{
							numpoints[j] = mr.args[num++];
						}

						int remaining = argc - num;
						for (int j=0; j < numpoly; j++)
						{
							if (numpoints[j] > remaining / 2)
								throw new IOException("Invalid metafile point count: " + numpoints[j]);
							remaining -= numpoints[j] * 2;
						}

						rvec.addElement(mr);
						for (int j=0; j < numpoly; j++)
						{
							int m = numpoints[j];
							for (int k=0; k < m; k++)
							{
								x = mr.args[num++];
								y = mr.args[num++];
								bbox.setMinMax(x, y);
							}
						}
					}
					break;

				// The color is in words 0 and 1, y is in word 2 and x in word 3. The record is
				// stored reordered as x, y, red, green, blue, which is the order draw reads.
				case META_SETPIXEL:
					checkArgs(argc, 4);
					mr = new GMetaRecord(func, 5);

					blue  = argv[1]&0xff;
					green   = (argv[0]&0xff00) >>> 8;
					red = argv[0]&0xff;
					x = argv[3]; // order of x, y is reversed
					y = argv[2];
					bbox.setMinMax(x, y);
					mr.insertArg(0, x);
					mr.insertArg(1, y);
					mr.insertArg(2, red);	   // red
					mr.insertArg(3, green);   // green
					mr.insertArg(4, blue);	// blue

					rvec.addElement(mr);
					break;

				// These records are consumed and dropped. No GMetaRecord is kept and bbox does not
				// change.
				case 0:
				case META_SETPOLYFILLMODE:

				case META_SETTEXTALIGN:
				case META_SETTEXTCHAREXTRA:
				case META_SETTEXTCOLOR:
				case META_SETTEXTJUSTIFICATION:
				case META_TEXTOUT:
				case META_CREATEFONTINDIRECT:
				case META_SETROP2:
				case META_SETRELABS:
				case META_SETBKMODE:
				case META_SETBKCOLOR:
					break;
				}
			}


		}
		catch (EOFException e)
		{
			// End of stream is the normal way load finishes, so the remaining setup is done here.
			// numpoints gets maxArgc slots, which is more than any accepted polygon count, since
			// that count is at most argc-1.
			xpts = new int[maxArgc/2];
			ypts = new int[maxArgc/2];
			numpoints  = new int[maxArgc];
			objarr = new GMetaObjArray(mtNoObjects);

			// This revises the bounding box, so that it is in the coordinate space
			// of the java2d graphics object
			//
			BoundRect newbox = new BoundRect(bbox);

			// This factor allows us to adjust the bounding box to the right number of units
			//
			float scale = 15f/inch;

			// With the default inch of 96 the scale is 15/96 = 0.15625, so a raw box from (0,0) to
			// (960,480) becomes (0,0) to (150,75).
			newbox.min.x *= scale;
			newbox.min.y *= scale;
			newbox.max.x *= scale;
			newbox.max.y *= scale;

			// This sets up a translation matrix that will assist us to convert points from
			// the space of the metafile to the java2d space
			//
			localtrans = new GraphTransform(1, 0, 0, 1, newbox.min.x, newbox.min.y);

			// This scales the drawing, flipping the y-coordinate so that it is in
			// the Java2D coordinate space.
			//
			localtrans.scale(scale, -scale);

			// This translates the drawing, considering its origin in the new coordinate space.
			//
			localtrans.translate(-bbox.min.x, -bbox.max.y);

			// From here bbox holds the scaled box, while localtrans was built from the raw one.
			bbox = newbox;
		}
		finally
		{
			// The stream is closed on every exit. That includes a record rejected with
			// IOException, which leaves localtrans and the scratch arrays unset.
			istream.close();
		}
	}

	void calcBBox(float x, float y)
	{
	}

	/**
	 * pen and brush start as null on each call, so nothing is stroked or filled until a create or
	 * select record sets them. Creating a pen or brush also makes it current, without a select
	 * record.
	 */
	public void draw(Graphics g, GraphTransform trans)
	{
		GMetaPen pen = null;
		GMetaBrush brush = null;

		// Now we concatenate our transform onto the graphics object's transform
		// because our data has been adjusted for the origin of the bounding rectangle,
		// as well as for the metafile's coordinate system.
		//
		// We assume that the original transform, "trans", does not incorporate the translation
		// to the BoundRect origin.
		//
		drawtrans.setToTransform(trans);
		drawtrans.concatenate(localtrans);

		for (int i=0; i < rvec.size(); i++)
		{
			GMetaRecord mr = (GMetaRecord) rvec.elementAt(i);
			int x, y, num, npts;
			Color c;
			switch (mr.func)
			{
			case META_CREATEPENINDIRECT:
				// The width goes through drawtrans.scaleX and is then forced to at least 1 in
				// absolute value. A scaled -3.7 truncates to -3 and becomes 3; -0.4 truncates to 0
				// and becomes 1.
				int width = (int) drawtrans.scaleX(mr.args[1]);
				if (width < 0)
					width = -width;
				if (width < 1)
					width = 1;
				// GMetaPen and GMetaBrush extend Color, so they go straight to setColor. The
				// object goes into the first free objarr slot.
				pen = new GMetaPen(this, mr.args[0], width, mr.args[2], mr.args[3], mr.args[4]);
				objarr.add(pen);
				break;

			case META_CREATEBRUSHINDIRECT:
				brush = new GMetaBrush(this, mr.args[0], mr.args[1], mr.args[2], mr.args[3]);
				objarr.add(brush);
				break;

			// An empty slot returns null. null is not a GMetaPen, so it takes the else branch and
			// clears the current brush.
			case META_SELECTOBJECT:
				c = objarr.get(mr.args[0]);

				if (c instanceof GMetaPen)
					pen = (GMetaPen) c;
				else
					brush = (GMetaBrush) c;

				break;
			// Freeing the slot lets the next create reuse it. The current pen or brush variable
			// keeps the object.
			case META_DELETEOBJECT:
				objarr.del(mr.args[0]);
				break;

			// The line runs from penpt to the new point, drawn only with a non-null, non-PS_NULL
			// pen. penpt moves whether or not anything was drawn.
			case META_LINETO:
				x = (int)drawtrans.transformX(mr.args[1]);
				y = (int)drawtrans.transformY(mr.args[0]);
				if (pen != null && pen.getType() != PS_NULL)
				{
					g.setColor(pen);
		 			g.drawLine((int)penpt.x, (int)penpt.y, x, y);
				}
				penpt.x = x;
				penpt.y = y;
				break;

			case META_MOVETO:
				penpt.x = drawtrans.transformX(mr.args[1]);
				penpt.y = drawtrans.transformY(mr.args[0]);
				break;

			// The fill is drawn before the outline, so the outline stays on top.
			case META_POLYGON:
				num = 0;
				npts = mr.args[num++];
				for (int j=0; j < npts; j++)
				{
					xpts[j] = (int)drawtrans.transformX(mr.args[num++]);
					ypts[j] = (int)drawtrans.transformY(mr.args[num++]);
				}
				if (brush != null && brush.getType() != BS_NULL)
				{
					g.setColor((Color)brush);
					g.fillPolygon(xpts, ypts, npts);
				}
				if (pen != null && pen.getType() != PS_NULL)
				{
					g.setColor((Color)pen);
					g.drawPolygon(xpts, ypts, npts);
				}
				break;

			case META_POLYLINE:
				num = 0;
				npts = mr.args[num++];
				for (int j=0; j < npts; j++)
				{
					xpts[j] = (int)drawtrans.transformX(mr.args[num++]);
					ypts[j] = (int)drawtrans.transformY(mr.args[num++]);
				}
				if (pen != null && pen.getType() != PS_NULL)
				{
					g.setColor((Color)pen);
					g.drawPolyline(xpts, ypts, npts);
				}
				break;

			// Each sub-polygon is transformed into the start of xpts and ypts, then filled and
			// outlined separately with the current brush and pen.
			case META_POLYPOLYGON:
				{
				num = 0;
				int numpoly = mr.args[num++];
				for (int j=0; j < numpoly; j++)
				{
					numpoints[j] = mr.args[num++];
				}

				for (int j=0; j < numpoly; j++)
				{
					int m = numpoints[j];
					for (int k=0; k < m; k++)
					{
						xpts[k] = (int)drawtrans.transformX(mr.args[num++]);
						ypts[k] = (int)drawtrans.transformY(mr.args[num++]);
					}

					if (brush != null && brush.getType() != BS_NULL)
					{
						g.setColor((Color)brush);
						g.fillPolygon(xpts, ypts, m);
					}
					if (pen != null && pen.getType() != PS_NULL)
					{
						g.setColor((Color)pen);
						g.drawPolygon(xpts, ypts, m);
					}
				}
				}
				break;

			// A single point is drawn as a zero-length line in the record's own color. The current
			// pen is ignored.
			case META_SETPIXEL:
				x = (int)drawtrans.transformX(mr.args[0]);
				y = (int)drawtrans.transformY(mr.args[1]);
				c = new Color(mr.args[2], mr.args[3], mr.args[4]);
				g.setColor(c);
				g.drawLine(x, y, x, y);
				break;

			case META_CREATEPALETTE:
			case META_CREATEPATTERNBRUSH:
      default:
	    break;
			}
		}
		// Emptying every slot makes the next draw's adds refill from slot 0 in the same order.
		// That keeps the indexes in select and delete records pointing at the same objects on
		// every call.
		objarr.reset();
	}




	private static void checkArgs(int argc, int needed) throws IOException
	{
		if (argc < needed)
			throw new IOException("Metafile record too short: " + argc + " < " + needed);
	}

	/**
	 * Unsigned little-endian 16-bit read: bytes 0x34, 0x12 give 0x1234. A read that returns fewer
	 * than two bytes, even mid-stream, is treated as end of stream.
	 */
	int readWord(InputStream istream) throws IOException
	{
		if (istream.read(buf2) != 2)
			throw new EOFException();

		int val = buf2[0]&0xff;
		val += ((buf2[1]&0xff) << 8);
		return(val);
	}

	/**
	 * Little-endian 32-bit read. A top byte of 0x80 or more yields a negative int. As in readWord,
	 * a short read throws EOFException.
	 */
	int readDWord(InputStream istream) throws IOException
	{
		if (istream.read(buf4) != 4)
			throw new EOFException();

		int val = buf4[0]&0xff;
		val += ((buf4[1]&0xff) << 8);
		val += ((buf4[2]&0xff) << 16);
		val += ((buf4[3]&0xff) << 24);
		return(val);
	}

	/**
	 * One kept record: its function number and its argument words, in the order draw expects. The
	 * one-argument constructor leaves args null.
	 */
	public class GMetaRecord implements Serializable
	{
		public int func = 0;
		public int[] args;

		public GMetaRecord(int func)
		{
			this.func = func;
		}

		public GMetaRecord(int func, int numArgs)
		{
			this.func = func;
			args = new int[numArgs];
		}

		public void setNumArgs(int numArgs)
		{
			args = new int[numArgs];
		}

		public void insertArg(int index, int arg)
		{
			args[index] = arg;
		}

		/**
		 * Returns the constant's name for a known function number, or the number in decimal
		 * otherwise.
		 */
		public String getFuncStr()
		{
			String ret = "";
			switch (func)
			{
			case META_SETBKCOLOR:
				ret = "META_SETBKCOLOR";
				break;
			case META_SETBKMODE :
				ret = "META_SETBKMODE";
				break;

			case META_SETMAPMODE:
				ret = "META_SETMAPMODE";
				break;
			case META_SETROP2:
				ret = "META_SETROP2";
				break;
			case META_SETRELABS:
				ret = "META_SETRELABS";
				break;
			case META_SETPOLYFILLMODE:
				ret = "META_SETPOLYFILLMODE";
				break;

			case META_SETSTRETCHBLTMODE:
				ret = "META_SETSTRETCHBLTMODE";
				break;
			case META_SETTEXTCHAREXTRA :
				ret = "META_SETTEXTCHAREXTRA";
				break;
			case META_SETTEXTCOLOR :
				ret = "META_SETTEXTCOLOR";
				break;
			case META_SETTEXTJUSTIFICATION:
				ret = "META_SETTEXTJUSTIFICATION";
				break;
			case META_SETWINDOWORG :
				ret = "META_SETWINDOWORG";
				break;
			case META_SETWINDOWEXT:
				ret = "META_SETWINDOWEXT";
				break;
			case META_SETVIEWPORTORG:
				ret = "META_SETVIEWPORTORG";
				break;
			case META_SETVIEWPORTEXT:
				ret = "META_SETVIEWPORTEXT";
				break;

			case META_OFFSETWINDOWORG:
				ret = "META_OFFSETWINDOWORG";
				break;
			case META_SCALEWINDOWEXT:
				ret = "META_SCALEWINDOWEXT";
				break;
			case META_OFFSETVIEWPORTORG:
				ret = "META_OFFSETVIEWPORTORG";
				break;
			case META_SCALEVIEWPORTEXT:
				ret = "META_SCALEVIEWPORTEXT";
				break;

			case META_LINETO:
				ret = "META_LINETO";
				break;
			case META_MOVETO:
				ret = "META_MOVETO";
				break;
			case META_EXCLUDECLIPRECT:
				ret = "META_EXCLUDECLIPRECT";
				break;
			case META_INTERSECTCLIPRECT:
				ret = "META_INTERSECTCLIPRECT";
				break;

			case META_ARC	  :
				ret = "META_ARC";
				break;
			case META_ELLIPSE:
				ret = "META_ELLIPSE";
				break;
			case META_FLOODFILL  :
				ret = "META_FLOODFILL";
				break;
			case META_PIE:
				ret = "META_PIE";
				break;
			case META_RECTANGLE:
				ret = "META_RECTANGLE";
				break;
			case META_ROUNDRECT:
				ret = "META_ROUNDRECT";
				break;
			case META_PATBLT :
				ret = "META_PATBLT";
				break;
			case META_SAVEDC:
				ret = "META_SAVEDC";
				break;

			case META_SETPIXEL  :
				ret = "META_SETPIXEL";
				break;
			case META_OFFSETCLIPRGN:
				ret = "META_OFFSETCLIPRGN";
				break;
			case META_TEXTOUT:
				ret = "META_TEXTOUT";
				break;
			case META_BITBLT:
				ret = "META_BITBLT";
				break;
			case META_STRETCHBLT:
				ret = "META_STRETCHBLT";
				break;
			case META_POLYGON:
				ret = "META_POLYGON";
				break;
			case META_POLYLINE:
				ret = "META_POLYLINE";
				break;
			case META_ESCAPE :
				ret = "META_ESCAPE";
				break;
			case META_RESTOREDC:
				ret = "META_RESTOREDC";
				break;
			case META_FILLREGION:
				ret = "META_FILLREGION";
				break;
			case META_FRAMEREGION:
				ret = "META_FRAMEREGION";
				break;
			case META_INVERTREGION :
				ret = "META_INVERTREGION";
				break;
			case META_PAINTREGION  :
				ret = "META_PAINTREGION";
				break;
			case META_SELECTCLIPREGION:
				ret = "META_SELECTCLIPREGION";
				break;
			case META_SELECTOBJECT:
				ret = "META_SELECTOBJECT";
				break;
			case META_SETTEXTALIGN:
				ret = "META_SETTEXTALIGN";
				break;
			case META_CHORD:
				ret = "META_CHORD";
				break;
			case META_SETMAPPERFLAGS:
				ret = "META_SETMAPPERFLAGS";
				break;

			case META_EXTTEXTOUT:
				ret = "META_EXTTEXTOUT";
				break;
			case META_SETDIBTODEV:
				ret = "META_SETDIBTODEV";
				break;
			case META_SELECTPALETTE:
				ret = "META_SELECTPALETTE";
				break;
			case META_REALIZEPALETTE:
				ret = "META_REALIZEPALETTE";
				break;
			case META_ANIMATEPALETTE :
				ret = "META_ANIMATEPALETTE";
				break;
			case META_SETPALENTRIES:
				ret = "META_SETPALENTRIES";
				break;

			case META_POLYPOLYGON:
				ret = "META_POLYPOLYGON";
				break;
			case META_RESIZEPALETTE:
				ret = "META_RESIZEPALETTE";
				break;
			case META_DIBBITBLT   :
				ret = "META_DIBBITBLT";
				break;
			case META_DIBSTRETCHBLT:
				ret = "META_DIBSTRETCHBLT";
				break;
			case META_DIBCREATEPATTERNBRUSH:
				ret = "META_DIBCREATEPATTERNBRUSH";
				break;
			case META_STRETCHDIB	:
				ret = "META_STRETCHDIB";
				break;
			case META_EXTFLOODFILL   :
				ret = "META_EXTFLOODFILL";
				break;

			case META_DELETEOBJECT  :
				ret = "META_DELETEOBJECT";
				break;
			case META_CREATEPALETTE :
				ret = "META_CREATEPALETTE";
				break;
			case META_CREATEPATTERNBRUSH:
				ret = "META_CREATEPATTERNBRUSH";
				break;
			case META_CREATEPENINDIRECT:
				ret = "META_CREATEPENINDIRECT";
				break;
			case META_CREATEFONTINDIRECT:
				ret = "META_CREATEFONTINDIRECT";
				break;
			case META_CREATEBRUSHINDIRECT:
				ret = "META_CREATEBRUSHINDIRECT";
				break;
			case META_CREATEREGION:
				ret = "META_CREATEREGION";
				break;
			default:
				ret = Integer.toString(func);
			}
			return(ret);
		}

		/**
		 * The result looks like "Func: META_MOVETO  10 20", with the arguments in stored order.
		 */
		public String toString()
		{
			StringBuffer str = new StringBuffer("Func: " + getFuncStr() + " ");
			for (int i=0; i < args.length; i++)
				str.append(" " + args[i]);
			return(str.toString());
		}

	}

	/**
	 * Fixed-size slot table for created pens and brushes, sized to the header's object count. add
	 * fills the lowest empty slot and drops the object silently when every slot is full.
	 */
	public class GMetaObjArray implements Serializable
	{
		Color[] objarr;
		public GMetaObjArray(int num)
		{
			this.objarr = new Color[num];
			for (int i=0; i < num; i++)
				objarr[i] = null;
		}

		public void add(Color pen)
		{
			int num = objarr.length;
			for (int i=0; i < num; i++)
			{
				if (objarr[i] == null)
				{
					objarr[i] = pen;
					break;
				}
			}
		}

		public void del(int index)
		{
			objarr[index] = null;
		}

		public Color get(int index)
		{
			return(objarr[index]);
		}

		public void reset()
		{
			int num = objarr.length;
			for (int i=0; i < num; i++)
			{
					objarr[i] = null;
			}
		}
	}

	/**
	 * A Color that also carries a pen style and a width. It is a static nested class, so the
	 * owning GMetaFile is passed in explicitly.
	 */
	public static class GMetaPen extends Color
	{
	  int type;
	  int width;

		private final GMetaFile metaFile;

	  public GMetaPen(GMetaFile metaFile, int type, int width, int red, int green, int blue)
	  {
	  	super(red, green, blue);
	  	this.metaFile = metaFile;
	  	this.type = type;
	  	this.width = width;
	  }

	  public int getType()
	  {
	  	return(type);
	  }

	  public int getWidth()
	  {
	  	return(width);
	  }
	}

	/**
	 * A Color that also carries a brush style. draw checks only whether that style is BS_NULL.
	 */
	public static class GMetaBrush extends Color
	{
	  int type;

		private final GMetaFile metaFile;

	  public GMetaBrush(GMetaFile metaFile, int type, int red, int green, int blue)
	  {
	  	super(red, green, blue);
	  	this.metaFile = metaFile;
	  	this.type = type;
	  }

	  public int getType()
	  {
	  	return(type);
	  }
	}
}

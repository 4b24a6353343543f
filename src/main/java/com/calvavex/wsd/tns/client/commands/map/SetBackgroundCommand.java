/*
 * Lets the user pick an image file and background options for the active map, then applies them.
 * executeCommand gets an image from getImageDetails, which keeps reopening a file chooser until an
 * image loads or the chooser is cancelled. It then shows the options dialog and, on OK, passes the
 * image, its path and the chosen options to the view director. After that it forces the
 * show-background toggle on.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.dialogs.bgimageoptions.BackgroundImageOptionsDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.image.ImageHandler;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Image;

import javax.swing.JFileChooser;

/**
 * <p>This command allows a user to set a background for the currently active
 * map, as well as select which options they want to associate with that
 * image.
 */
public class SetBackgroundCommand
extends BackgroundImageCommand
{
	/**
	 * Supplies the chooser title, the accepted extensions and the bad-file warning text.
	 */
	private ResourceHandler m_rh =
		ResourceHandler.getResourceHandler(
			"com.calvavex.wsd.tns.client.commands.map.SetBackgroundCmd");

	public SetBackgroundCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, false, false);
	}
	
	protected void executeCommand(MapViewDirector mvd)
	{
		ImageDetails imageDetails = getImageDetails();
		// A null image means the user cancelled the file chooser, and the map is left unchanged.
		if (imageDetails.m_image != null)
		{
			GMap map = mvd.getActiveMapView().getCanvas().getMap();
			BackgroundImageOptionsDlg dlg;
			// When the map already has a background, the dialog starts from the map's current
			// scale and aspect settings; otherwise it uses its own defaults.
			if (map.getBackgroundImage() != null)
			{
				dlg =
					new BackgroundImageOptionsDlg(
						m_parentFrame,
						imageDetails.m_fileAndPathname,
						map.isScaleBackgroundImageToWindow(),
						map.isKeepAspectRatioOfBackgroundImage());
			}
			else
			{
				dlg =
					new BackgroundImageOptionsDlg(
						m_parentFrame,
						imageDetails.m_fileAndPathname);
			}

			dlg.show();

			// If the options dialog is cancelled, the image that was loaded is dropped.
			if (dlg.isClosedUsingOK())
			{	
				mvd.setBackgroundImage(
					imageDetails.m_image,
					imageDetails.m_fileAndPathname,
					dlg.isScaleToWindow(),
					dlg.isKeepAspectRatio());
				
				forceShowBackgroundCommandOn();
			}
		}
	}

	private ImageDetails getImageDetails()
	{
		Image image = null;
		// After a cancel the returned path is null, and the image is null too, because the loop
		// only continues while no image has loaded.
		String imageFileAndPath = "";
		boolean choseValidImage = false;
		boolean cancelledFileChooser = false;

		// Each file that fails to load shows a warning and reopens the chooser.
		while (!choseValidImage && !cancelledFileChooser)
		{
			FileChooserDialog fcd =
				new FileChooserDialog(
					m_parentFrame,
					m_rh.getString("FileChooserTitle"),
					JFileChooser.OPEN_DIALOG,
					null,
					m_rh.getString("AcceptedFileExtensions"),
					null);
			
			imageFileAndPath = fcd.getFilePathAndName();
			
			// A null path means the chooser was cancelled; the continue re-tests the loop
			// condition, which now ends the loop.
			if (imageFileAndPath == null)
			{
				cancelledFileChooser = true;
				continue;
			}

			image =
				ImageHandler.getInstance().loadImage(
					imageFileAndPath);

			if (image == null)
			{
				OptionPane.showMessageDialog(
					m_parentFrame,
					ResourceFormatter.get(m_rh, "BadGraphicsFile", fcd.getFile()),
					OptionPane.WARNING_MESSAGE);
			}
			else
			{
				choseValidImage = true;
			}
		}

		return new ImageDetails(image, imageFileAndPath);
	}

	/**
	 * Pairs the loaded image with its path; a null image tells executeCommand that the chooser was
	 * cancelled.
	 */
	private class ImageDetails
	{
		public String m_fileAndPathname;
		public Image m_image;

		ImageDetails(Image image, String fileAndPathName)
		{
			m_fileAndPathname = fileAndPathName;
			m_image = image;
		}
	}
}

package com.calvavex.wsd.tns.client.tools.mapexporttovisio;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectTypes;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.java2d.Point2D;
import com.calvavex.wsd.tns.util.mapexporttovisio.NativeExportToVisio;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Exports the current map to a Visio drawing file.
 */
public class ExportToVisio implements ServerEventHandler
{
	private static Logger s_logger = Logger
			.getLogger( ExportToVisio.class.getName() );

	public static final int DONT_SHOW_SYMBOLS			= -1;

	public static final int USER_CLOSED_DIALOG			= 0;
	public static final int USER_CHOSE_YES				= 1;
	public static final int USER_CHOSE_NO				= 2;

	public static final String NO_TEXT					= "";

	public static final int UPDATE_PROGRESS_BY_50_UNITS	= 50;
	
	public static final int UPDATE_PROGRESS_BY_75_UNITS	= 75;
	
	public static final int UPDATE_PROGRESS_BY_100_UNITS	= 100;
	
	public static final int UPDATE_PROGRESS_BY_400_UNITS = 400;

	private BVCFrame m_parentFrame;

	private NativeExportToVisio m_nativeMethods;

	private ExportOptions m_exportOptions;

	private ExportProgressDlg m_progressDialog;

	private int m_currentProgress = 0;

	private int m_incrementPerElement;

	private CMThread m_progressThread;

	private GMap m_currentMap;

	/** only has room at the moment for nodes - is initialised in drawExportedMap	 */
	private float[][] m_nodeArray;

	private String m_filePath;

	private String m_fileName;

	private Vector m_mapIDs = null;

	private Vector m_mapInfos = null;

	private Vector m_DTInfos = null;

	private int m_counter;

	private String m_mapDirectory = null;

	private String m_iconsDir;

	/** contains the full path of the visio template file	 */
	private String m_visioTemplateFileStoragePath;

	/** contains the full path of the visio stencil file	 */
	private String m_visioStencilFileStoragePath;

	private boolean m_cancelled = false;

	private boolean m_cppCancelCalled = false;

	private ResourceHandler properties;

	/** The current average used to measure how long it takes to create each node	 */
	private long m_currentNodeAverage = 0;

	/** The current average used to measure how long it takes to create each link	 */
	private long m_currentLinkAverage = 0;

	private int m_numberOfNodes = 0;

	private int m_numberOfLinks = 0;

	/**
	 * Creates the exporter for the given frame
	 */
	public ExportToVisio( BVCFrame pf )
	{
		m_parentFrame = pf;

		// constant strings are read in off of the resource file
		properties = ResourceHandler
				.getResourceHandler(
					"com.calvavex.wsd.tns.client.tools.mapexporttovisio.ExportToVisio" );
		m_iconsDir = properties.getString( "IDS_DIRECTORY_Icons" );

		// set the path to the template file containing the Visio masters
		m_visioTemplateFileStoragePath = FileFind
			.findFileName(
				properties.getString( "IDS_DIRECTORY_StorageFolderForVisioTemplateFiles" )
					+ properties.getString( "IDS_FILENAME_VisioTemplateName" ) );

		m_visioStencilFileStoragePath = FileFind
			.findFileName(
				properties.getString( "IDS_DIRECTORY_StorageFolderForVisioTemplateFiles" )
					+ properties.getString( "IDS_FILENAME_VisioStencilName" ) );

		// retrieve the map to be exported from the MapViewDirector
		m_currentMap = getCurrentMap();
		// The node and link counts are fixed when the exporter is built. Every later loop, and the
		// wait in getMapInfo, uses these values rather than the map's live counts.
		m_numberOfNodes = m_currentMap.getNumNodes();
		m_numberOfLinks = m_currentMap.getNumLinks();

			if ( s_logger.isEnabledFor( Level.DEBUG ) )
				{
					s_logger
						.log( Level.DEBUG,
								"Template dir: "
										+ m_visioTemplateFileStoragePath );
					s_logger
						.log( Level.DEBUG,
								"Stencil dir: "
										+ m_visioStencilFileStoragePath );
				}
		}

	/**
	 * Executes the operations needed to build the drawing in Visio.
	 */
	public void execute()
	{

		if ( !NativeExportToVisio.hasUserGotCompatibleVisioVersion() )
		{
			OptionPane
				.showMessageDialog(
					m_parentFrame,
					properties.getString( "IDS_MESSAGE_NoCompatibleVisio" ),
					JOptionPane.ERROR_MESSAGE );

		}
		else if ( m_numberOfNodes == 0 )
		{
			OptionPane.showMessageDialog( m_parentFrame, properties
				.getString( "IDS_MESSAGE_NoNodesOnMap" ), JOptionPane.ERROR_MESSAGE );
		}
		else
		{
			boolean continueAfterFileChooser = displayFileChooser();

			if ( continueAfterFileChooser )
			{
                // The progress dialog gets its own thread and is created before Visio is started,
                // so a cancel can arrive while Visio is starting; each later step checks
                // m_cancelled.
                m_progressDialog = new ExportProgressDlg( m_parentFrame, m_parentFrame, this, m_fileName );

                m_progressThread = new CMThread( "Export to Visio progress dialog thread", m_progressDialog );
                m_progressThread.start();

                m_exportOptions = getExportOptions( true );

                //update progress bar
                updateProgressBar( UPDATE_PROGRESS_BY_50_UNITS );

                m_nativeMethods = new NativeExportToVisio();

                if ( !m_cancelled )
				{
					if ( !m_nativeMethods.startVisio() )
					{
													// After a cancel no error message is shown; the
													// cancelled branch at the end of execute closes the
													// dialog instead.
													if ( !m_cancelled )
													{
														m_progressDialog.setVisible( false );
							m_progressDialog.dispose();

														String message = properties.getString( "IDS_MESSAGE_VisioNotOpened" );
														OptionPane.showMessageDialog( m_parentFrame, message, JOptionPane.ERROR_MESSAGE );
													}
					}
					else if ( !m_cancelled )
					{
							updateProgressBar( UPDATE_PROGRESS_BY_75_UNITS );
							drawExportedMap();
					}
					else
					{
						callCppCancel();
					}

				}

			}

		}
		
		// Runs after every path, so a cancel that arrives at any step, even after drawExportedMap
		// returns, closes the dialog and undoes the wait cursor set in cancel().
		if ( m_cancelled )
		{//if user clicks cancel, then close down the dialog and restore the cursor
				m_progressDialog.setVisible( false );
				m_progressDialog.dispose();
				m_progressDialog.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
			}
		
	}

	/**
	 * Cancels the export to Visio (if it hasn't finished already)
	 */
	public void cancel()
	{
		// Only sets a flag and changes the cursor; a native call already under way is not
		// interrupted. The export checks the flag between steps and then calls callCppCancel.
		m_cancelled = true;

		//show the wait cursor while the cancellation is handled
		m_progressDialog.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
	}

	/**
	 * Handle a server event.
	 * Function overridden from ServerEventHandler interface.
	 */
	public void handleServerEvent( ServerEvent e )
	{
		if ( e instanceof DatabaseGetMapItemEvent )
		{
			DatabaseGetMapItemEvent event = (DatabaseGetMapItemEvent) e;
			// The three vectors always grow together, so index j in each holds data from the same
			// reply. The lookups in drawGBTDevice and drawSubmap rely on this.
			synchronized ( this )
			{
				m_mapInfos.add( event.getInfo() );
				m_mapIDs.add( event.getId() );
				m_DTInfos.add( event.getDeviceTypeInfo() );
				m_counter++;
				// Wakes getMapInfo once every node has been counted, either there or here.
				if ( m_counter >= m_numberOfNodes )
				{
					notifyAll();
				}
			}
		}
		else if ( e instanceof OptionsEvent )
		{
			OptionsEvent oe = (OptionsEvent) e;
			OptionsHandler oh = oe.m_oh;
			// Only the general options handler is requested in displayFileChooser, so this cast
			// expects that type.
			OptionsGeneralHandler omph = (OptionsGeneralHandler) oh;
			// Wakes displayFileChooser, which waits for this reply before opening the chooser with
			// m_mapDirectory as its starting folder.
			synchronized ( this )
			{
				m_mapDirectory = omph.m_mapFilesDir;
				notifyAll();
			}
		}
	}

	/**
	 * Draws all of the nodes and the links
	 */
	protected void drawExportedMap()
	{
		m_progressDialog.setCurrentTaskToInitialise();
		//give the dialog the node and link count so that a remaining time estimate can be given
		m_progressDialog.setNodeCount( m_numberOfNodes );
		m_progressDialog.setLinkCount( m_numberOfLinks );

		//sets the size of a two dimensional array for storing the coordinates of each node (which will be used to plot the links)
		m_nodeArray = new float[ m_numberOfNodes ][ 2 ];

		//get the number of elements (with each node / link being an element) in order to set the progress bar step for each one
		int totalElements = m_numberOfNodes + m_numberOfLinks;

		// Every node and link adds this amount, whether or not it was drawn.
		m_incrementPerElement = m_progressDialog
			.getIncrementPerElement( totalElements );

		getMapInfo();

		//update progress bar
		updateProgressBar( UPDATE_PROGRESS_BY_50_UNITS );

		if ( m_cancelled )
		{
			callCppCancel();
		}
		else
		{//if no cancel was called, then draw every node of the current map
			//initialise the drawing; returns false if the file is in use
			boolean cont = false;

			// The last argument is the node count taken at construction, the same value that sized
			// m_nodeArray.
			cont = m_nativeMethods
				.initialise(
					m_visioTemplateFileStoragePath,
					m_visioStencilFileStoragePath,
					m_exportOptions.showDeviceIcons(),
					m_fileName
							+ properties.getString( "IDS_FILENAME_VisioDrawingExtension" ),
					m_numberOfNodes );

			// initialise can take time, so the flag is checked again after it returns.
			if ( m_cancelled )
			{
				callCppCancel();
			}
			else if ( !cont )
			{
				callCppCancel();

				//dispose of the dialog
				m_progressDialog.setVisible( false );
				m_progressDialog.dispose();
				OptionPane.showMessageDialog( m_parentFrame, properties
					.getString( "IDS_MESSAGE_FileAlreadyInUse" ),
						JOptionPane.ERROR_MESSAGE );

			}
			else
			{
				//update progress bar
				updateProgressBar( UPDATE_PROGRESS_BY_100_UNITS );
				
				//create every node
				if ( !m_cancelled )
				{
					drawNodes();
				}

				//creates every link
				if ( !m_cancelled )
				{
					drawLinks();
				}

				//organise the layout of the map
				if ( !m_cancelled )
				{
					m_progressDialog.setCurrentTaskToOrganiseMap();

					long startTime = System.currentTimeMillis();

					m_nativeMethods.organiseMap(false);

					long endTime = System.currentTimeMillis();

						if ( s_logger.isEnabledFor( Level.DEBUG ) )
						s_logger
							.log( Level.DEBUG,
									"Organise Map time: "
											+ ( endTime - startTime ) );

					//update progress bar
					if ( !m_cancelled )
					{
						updateProgressBar( UPDATE_PROGRESS_BY_100_UNITS );
					}

				}
				else
				{
					callCppCancel();
				}

				//save the drawing to the chosen location and close it
				if ( !m_cancelled )
				{
					m_progressDialog.setCurrentTaskToSaving();
					// From here on a cancel is no longer offered while the drawing is saved.
					m_progressDialog.disableCancelButton();

					long startTime = System.currentTimeMillis();

					m_nativeMethods.saveAndClose( m_filePath );

					long endTime = System.currentTimeMillis();

						if ( s_logger.isEnabledFor( Level.DEBUG ) )
					{
						s_logger.log( Level.DEBUG,
								"Saving time: " + ( endTime - startTime ) );
					}
					
					m_progressDialog.finished();
				}
				else
				{
					callCppCancel();
				}

			}

		}

	}

	/**
	 * Draws each node onto the page
	 */
	protected void drawNodes()
	{
		String name;
		float width;
		float height;

		m_progressDialog.setTimeRemaining();

		long startNodeTime = 0;
		long endNodeTime = 0;
		long currentTime = 0;
		long totalTime = 0;

		for ( int i = 0; i < m_numberOfNodes && !m_cancelled; i++ )
		{
			// The remaining-time count starts at the seventh node, when the average holds four
			// samples (i = 2 to 5).
			if ( i >= 6 )
				m_progressDialog.incrementNodeCount( i + 1, m_currentNodeAverage );

			startNodeTime = System.currentTimeMillis();

			GNode currNode = m_currentMap.getNode( i );
			DRItemID itemID = currNode.getDatabaseItemID();
			Point2D centre = new Point2D();
			currNode.getCenter( centre );
			name = "";

			BoundRect rect = currNode.getVisioSize(); //retrieves the size of the node as it will be drawn in Visio

			width = rect.width();
			height = rect.height();

			if ( currNode instanceof GDevice )
			{
				drawDevice( currNode, itemID, name, centre.x, centre.y, width,
						height, i );
			}
			else if ( currNode instanceof GUpMap )
			{
				drawUpMap( currNode, centre.x, centre.y, width, height, i );
			}
			else if ( currNode instanceof GSubMap )
			{
				drawSubmap( currNode, itemID, centre.x, centre.y, width, height,
						i );
			}

			//store the coordinates of the current node for use later
			m_nodeArray[ i ][ 0 ] = centre.x;
			m_nodeArray[ i ][ 1 ] = centre.y;

			if ( !m_cancelled )
			{
				updateProgressBar( m_incrementPerElement );
			}

			endNodeTime = System.currentTimeMillis();
			currentTime = endNodeTime - startNodeTime;

			if ( s_logger.isEnabledFor( Level.DEBUG ) )
			{
				s_logger.log( Level.DEBUG, "Current Node time: " + currentTime );
			}

			// The first two nodes are left out of the average. From i = 2 on, i - 1 equals the
			// number of timed nodes. Node times of 40, 30 and 20 at i = 2, 3 and 4 give 90 / 3 =
			// 30.
			if ( i >= 2 )
			{
				totalTime += currentTime;
				m_currentNodeAverage = totalTime / (long)( i - 1 );

					if ( s_logger.isEnabledFor( Level.DEBUG ) )
					s_logger.log( Level.DEBUG, "Average Node time: "
							+ m_currentNodeAverage );
			}
		}
	}

	/**
	 * Locates if it is a GBT/BT node and the sub device type (cloud, layer 2, etc) of the node
	 * and then plots it using the correct function call
	 * @param currNode
	 * @param itemID item id
	 * @param name
	 * @param centrex
	 * @param centrey
	 * @param width
	 * @param height
	 * @param index
	 */
	protected void drawDevice( GNode currNode, DRItemID itemID, String name,
							float centrex, float centrey, float width,
							float height, int index )
	{
		GDevice currDevice = (GDevice) currNode;

		//if it is a GBT
		if ( currNode instanceof GBTDevice )
		{
			drawGBTDevice( currDevice, itemID, name, centrex, centrey, width,
					height, index );
		}
		else if ( currNode instanceof GBTCloud ) //if it is a cloud
		{
			drawCloud( currNode, centrex, centrey, index );
		}
	}

	/**
	 * draw a GBTDevice
	 */
	protected void drawGBTDevice( GDevice currDevice, DRItemID itemID,
							   String name, float centrex, float centrey,
							   float width, float height, int index )
	{
		DRMapItemID mapItemID = (DRMapItemID) itemID;
		DRMapItemInfo mapItemInfo = null;
		DTDeviceTypeInfo dtInfo = null;

		//get the labels, etc for this node
		for ( int j = 0; j < m_mapIDs.size(); j++ )
		{
			DRMapItemID id = (DRMapItemID) m_mapIDs.get( j );

			if ( id.equals( mapItemID ) )
			{
				mapItemInfo = (DRMapItemInfo) m_mapInfos.get( j );
				dtInfo = (DTDeviceTypeInfo) m_DTInfos.get( j );
				break;
			}
		}

		if ( mapItemInfo == null )
			return;
		DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
		// The name parameter is overwritten with the display name from the database reply.
		name = nodeInfo.getDisplayName();

		int type = nodeInfo.getFamily();
		// genericDeviceType picks the master below. Any type other than 0, 1, 3, 4, 5, 6 or 7
		// draws nothing, though drawNodes still stores its centre.
		int genericDeviceType = currDevice.getGenericType();

		String nodeText = dtInfo.getIconText();
		if ( nodeText.equals( "" ) && !m_exportOptions.showDeviceIcons() )
		{
			nodeText = "End Station";
		}//supplies the "end station" text when icons are not shown
		String imageName = dtInfo.getTemplateIconName(); //get the name of the image to display

			String bitmapName = m_iconsDir + imageName + ".gif";

		String bitmapPathName = FileFind.findFileName( bitmapName );

			if ( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG, "Icon path: " + bitmapPathName );

		// generic types 3, 4 and 6 are drawn as layer 2 devices
		if ( genericDeviceType == ObjectTypes.SWITCH
				|| genericDeviceType == ObjectTypes.HUB
				|| genericDeviceType == ObjectTypes.GENERIC_SNMP )
		{
			drawLayer2Device( name, bitmapPathName, nodeText, centrex,
					centrey, width, height, index );
		}
		// generic type 1 is a layer 3 device
		else if ( genericDeviceType == ObjectTypes.ROUTER )
		{
			drawLayer3Device( name, bitmapPathName, nodeText, centrex,
					centrey, width, height, index );
		}
		//else if the device is just an end station (5) or has no type (0)
		else if ( genericDeviceType == ObjectTypes.END_STATION
				|| genericDeviceType == ObjectTypes.UNKNOWN_GENERIC )
		{
			drawEndStation( name, genericDeviceType, type, bitmapPathName, nodeText, centrex, centrey, width, height, index );
			
		}
		//else if it is a network supervisor (7)
		else if ( genericDeviceType == ObjectTypes.NETWORK_SUPERVISOR )
		{
			drawNetworkSupervisor( name, bitmapPathName, nodeText, centrex, centrey, width, height, index );
		}
	}

	/**
	 * Draws a Layer 2 Device node
	 */
	protected void drawLayer2Device( String name, String bitmapName,
								  String nodeText, float centrex,
								  float centrey, float width,
								  float height, int index )
	{
		if ( !m_cancelled )
		{
			m_nativeMethods.drawNode ( properties.getString( "IDS_MASTERNAME_Layer2Device" ), name, bitmapName, nodeText, centrex, centrey, width, height, index);
		}
		else
			callCppCancel();
	}

	/**
	 * Draws a Layer 3 Device node
	 */
	protected void drawLayer3Device( String name, String bitmapName,
								  String nodeText, float centrex, float centrey,
								  float width, float height, int index )
	{
		if ( !m_cancelled )
		{
			m_nativeMethods.drawNode( properties.getString( "IDS_MASTERNAME_Layer3Device" ), name, bitmapName, nodeText, centrex, centrey, width, height, index );
		}
		else
		{
			callCppCancel();
		}

	}

	/**
	 * Draws an End Station node or a NO_TYPE End Station
	 */
	protected void drawEndStation( String name, int genericDeviceType, int type, String bitmapName, String nodeText, float centrex, float centrey, float width, float height, int index )
	{
	// end stations (generic type 5) are only drawn if the user wants them
	if ( m_exportOptions.showEndStations() ||
		 genericDeviceType != ObjectTypes.END_STATION )
	{
		// Generic type 0 always reaches this point; type 5 reaches it only when end stations are
		// shown.
		if ( !m_cancelled )
		{
			m_nativeMethods.drawNode( properties.getString( "IDS_MASTERNAME_EndStation" ), name, bitmapName, nodeText, centrex, centrey, width, height, index ) ;
		}
		else
		{
			callCppCancel();
		}
		}

	}

	/**
	 * Draws a Network Supervisor node
	 */
	protected void drawNetworkSupervisor( String name, String bitmapName, String nodeText, float centrex, float centrey, float width, float height, int index )
	{
		// fixed size for the network supervisor symbol
		height = ( (float)550 );
		width = ( (float)550 );

		if ( !m_cancelled )
		{
			m_nativeMethods.drawNode( properties.getString( "IDS_MASTERNAME_NetworkSupervisor" ), name, bitmapName, nodeText, centrex, centrey, width, height, index );
		}
		else
		{
			callCppCancel();
		}
	}

	/**
	 * Draws a Cloud node
	 */
	protected void drawCloud( GNode currNode, float centrex, float centrey, int index )
	{
		GBTCloud cloud = (GBTCloud) currNode;

		String text = "";
		// Clouds always use 600 by 500 and no text, whatever size the map gives them.
		float width = 600;
		float height = 500;
		boolean isCloud = true;

		if ( !m_cancelled )
		{
			m_nativeMethods.drawOtherNodes( properties.getString( "IDS_MASTERNAME_Cloud" ), text, "", centrex, centrey, width,
											  height, index, false, isCloud );
		}
		else
		{
			callCppCancel();
		}

	}

	/**
	 * Draws a up map
	 */
	protected void drawUpMap( GNode currNode, float centrex, float centrey, float width, float height, int index )
	{
		String name = currNode.getName();

		boolean isSubMap = true;
		boolean isCloud = false;

		if ( !m_cancelled )
		{
			// Unlike drawSubmap, the name goes in the third argument and the flags are isSubMap
			// true, isCloud false.
			m_nativeMethods.drawOtherNodes( properties.getString( "IDS_MASTERNAME_UpMap" ), "", name, centrex, centrey, width, height, index, isSubMap, isCloud );
		}
		else
		{
			callCppCancel();
		}

	}

	/**
	 * Draws a sub map
	 */
	protected void drawSubmap( GNode currNode, DRItemID itemID, float centrex, float centrey, float width, float height, int index )
	{
		GSubMap currSubmap = (GSubMap) currNode;
		//only draws if it is discovered OR if the user wants to draw undiscovered submaps
		if ( currSubmap.getDiscovered() || m_exportOptions.showUndiscoveredSubnets() )
		{
			DRMapItemID mapItemID = (DRMapItemID) itemID;
			DRMapItemInfo mapItemInfo = null;
							for ( int j = 0; j < m_mapIDs.size(); j++ )
							{
								DRMapItemID id = (DRMapItemID) m_mapIDs.get( j );

								if ( id.equals( mapItemID ) )
			{
									mapItemInfo = (DRMapItemInfo) m_mapInfos.get( j );
									break;
								}
							}
							if ( mapItemInfo == null )
								return;
							DRSubmapInfo submapInfo = (DRSubmapInfo) mapItemInfo;
							// See if the submap is a group.
							String masterName;

							if ( submapInfo.getMultinet() == null )
								masterName = properties.getString( "IDS_MASTERNAME_Group" );
							else
								masterName = properties.getString( "IDS_MASTERNAME_SubMap" );

							String name = currNode.getName();
			if ( !m_cancelled )
			{
				// Here the name is the second argument and the flags are false, true, the same
				// pair drawCloud passes.
				m_nativeMethods.drawOtherNodes( masterName, name, "", centrex, centrey, width, height, index, false, true );
			}
			else
			{
				callCppCancel();
			}

		}
	}

	/**
	 * Draws the links between each Node
	 */
	protected void drawLinks()
	{
		int i;

		long startLinkTime = 0;
		long endLinkTime = 0;
		long currentTime = 0;
		long totalTime = 0;

		for ( i = 0; i < m_numberOfLinks && !m_cancelled; i++ )
		{

			// Before the seventh link the count comes from the node-to-link ratio; after that it
			// comes from the link average.
			if ( i >= 6 )
				m_progressDialog.incrementLinkCount( i + 1, m_currentLinkAverage );
			else
				m_progressDialog.incrementLinkCountUsingNodeLinkRatio( i + 1 );

			startLinkTime = System.currentTimeMillis();

			GConnLink currLink = m_currentMap.getLink( i );

			int index1;
			int index2;

			Point2D p2d = new Point2D();
			GNode n1 = currLink.getNode1();
			GNode n2 = currLink.getNode2();

			n1.getCenter( p2d );
			index1 = search( p2d.x, p2d.y );

			n2.getCenter( p2d );
			index2 = search( p2d.x, p2d.y );

			long mediaSpeed;
			boolean isTrunk, isSpanningTreeBlocking;
			
			mediaSpeed = currLink.getMediaSpeed();
			isTrunk = currLink.isTrunk();
			// The trunk flag reaches the native call only when aggregated links are shown.
			if ( !m_exportOptions.showAggregatedLinks() )
				isTrunk = false;

			isSpanningTreeBlocking = currLink.isSpanningTreeBlocking();

			if ( currLink instanceof GConnP2P )
			{
				drawGConnP2P( currLink, n1, n2, index1, index2, mediaSpeed, isTrunk, isSpanningTreeBlocking );
			}
			else if ( currLink instanceof GConnMap )
			{
				drawGConnMap( currLink, n1, n2, index1, index2, mediaSpeed, isTrunk, isSpanningTreeBlocking );
			}

			if ( !m_cancelled )
			{
				updateProgressBar( m_incrementPerElement );
			}

			endLinkTime = System.currentTimeMillis();
			currentTime = endLinkTime - startLinkTime;

			if ( s_logger.isEnabledFor( Level.DEBUG ) )
			{
				s_logger.log( Level.DEBUG, "Current Link time: " + currentTime );
			}

			// The first three links are not measured; each adds 70% of the node average instead.
			// Later measured times are added to that same total, so the divisor i + 1 counts both
			// kinds. With a node average of 100, three estimates of 70 and then a measured 50 at i
			// = 3 give 260 / 4 = 65.
			if ( i >= 3 )
			{
				totalTime += currentTime;
				m_currentLinkAverage = totalTime / (long)( i + 1 );

					if ( s_logger.isEnabledFor( Level.DEBUG ) )
					s_logger.log( Level.DEBUG, "Average Link time: "
							+ m_currentLinkAverage );
			}
			else
			{
				// The cast truncates: a node average of 15 adds 10, not 10.5.
				totalTime += (long)( m_currentNodeAverage * 0.7 ); //estimate the link time from the node average for the first links

				m_currentLinkAverage = totalTime / (long)( i + 1 ); //add one because "i" is zero based

					if ( s_logger.isEnabledFor( Level.DEBUG ) )
					s_logger.log( Level.DEBUG, "Average Link time: "
							+ m_currentLinkAverage );

			}
		}
	}

	/**
	 * handles gConnP2P links
	 */
	protected void drawGConnP2P( GConnLink currLink, GNode n1, GNode n2, int index1, int index2, long mediaSpeed, boolean isTrunk, boolean isSpanningTreeBlocking )
	{
		GConnP2P link = (GConnP2P) currLink;

		GConnInterface interface1 = link.getIf1();
		GConnInterface interface2 = link.getIf2();

		// -1 is what the native call receives when duplex or resilience modes are not shown.
		int duplexMode1 = -1;
		int duplexMode2 = -1;
		if ( m_exportOptions.showDuplexMode() )
		{
			duplexMode1 = interface1.getDuplexMode();
			duplexMode2 = interface2.getDuplexMode();
		}

		int resilienceMode1 = -1;
		int resilienceMode2 = -1;
		if ( m_exportOptions.showResilientLinks() )
		{
			resilienceMode1 = interface1.getResilienceMode();
			resilienceMode2 = interface2.getResilienceMode();
		}

		boolean isUserAddedLink = false;
		if ( link instanceof GBTConnP2P )
		{
			GBTConnP2P gbtLink = (GBTConnP2P)link;
			isUserAddedLink = gbtLink.isUserAdded();
		}

		drawLink( index1, index2, mediaSpeed, duplexMode1, duplexMode2, resilienceMode1, resilienceMode2, isTrunk, isSpanningTreeBlocking, isUserAddedLink, n1, n2 );
	}

	/**
	 * handles gConnMap links
	 */
	protected void drawGConnMap( GConnLink currLink, GNode n1, GNode n2, int index1, int index2, long mediaSpeed, boolean isTrunk, boolean isSpanningTreeBlocking ) 
	{
		GConnMap connMap = (GConnMap) currLink;

		int duplexMode1 = -1;
		int duplexMode2 = -1;

		int resilienceMode1 = -1;
		int resilienceMode2 = -1;

		// Aggregated connection maps keep -1 for all duplex and resilience modes, the same value
		// used when those options are off.
		if ( connMap.isAggregateConnMap() )
		{

		}
		else
		{
			if ( connMap.getActualLink() instanceof GConnP2P )
			{
				GConnP2P link = (GConnP2P) connMap.getActualLink();

				/* Assume the interfaces are pointing in the right directions at the moment. */
				GNode node1 = link.getNode1();
				GNode node2 = link.getNode2();

				// The link's own ends are swapped only when neither matches the passed nodes. If
				// one end matches, the order is kept.
				if ( !n1.equals( node1 ) && !n2.equals( node2 ) )
				{
					GNode temp = node1;
					node1 = node2;
					node2 = temp;
				}

				GConnInterface if1 = link.getIf1();
				GConnInterface if2 = link.getIf2();

				// Makes if1 belong to node1, so the modes read below line up with index1 and
				// index2.
				if ( swapInterfaces( node1, node2, if1, if2 ) )
				{
					GConnInterface temp = if2;
					if2 = if1;
					if1 = temp;
				}

				if ( m_exportOptions.showDuplexMode() )
				{
					duplexMode1 = if1.getDuplexMode();
					duplexMode2 = if2.getDuplexMode();
				}

				if ( m_exportOptions.showResilientLinks() )
				{
					resilienceMode1 = if1.getResilienceMode();
					resilienceMode2 = if2.getResilienceMode();
				}
			}
		}

		drawLink( index1, index2, mediaSpeed, duplexMode1, duplexMode2, resilienceMode1, resilienceMode2, isTrunk, isSpanningTreeBlocking, false, n1, n2 );

	}

	/**
	 * Takes the link data and plots it correctly through a native method call to Visio
	 */
	protected void drawLink( int index1, int index2, long mediaSpeed,
						   int duplexMode1, int duplexMode2,
						   int resilienceMode1, int resilienceMode2,
						   boolean isTrunk, boolean isSpanningTreeBlocking,
						   boolean isUserAddedLink, GNode n1, GNode n2 )
	{
		// check user preferences against these node types (generic type 5 is an end station)
		boolean isEndStation_And_EndStationsExcluded = false;
		// Mirrors the node rules in drawEndStation and drawSubmap, so no link is drawn to an end
		// station or undiscovered submap that was left off the page.
		if ( !m_exportOptions.showEndStations() )
		{
			if ( n1 instanceof GDevice )
			{
				GDevice dev1 = (GDevice)n1;
				int genericType = dev1.getGenericType();
				if ( genericType == ObjectTypes.END_STATION )
					isEndStation_And_EndStationsExcluded = true;
			}
			if ( n2 instanceof GDevice )
			{
				GDevice dev2 = (GDevice)n2;
				int genericType = dev2.getGenericType();
				if ( genericType == ObjectTypes.END_STATION )
					isEndStation_And_EndStationsExcluded = true;
			}
		}

		boolean isUndiscoveredSubmap_And_UndiscoveredSubmapsExcluded = false;
		if ( !m_exportOptions.showUndiscoveredSubnets() )
		{
			if ( n1 instanceof GSubMap )
			{
				GSubMap dev1 = (GSubMap)n1;
				if ( !dev1.getDiscovered() )
					isUndiscoveredSubmap_And_UndiscoveredSubmapsExcluded = true;
			}
			if ( n2 instanceof GSubMap )
			{
				GSubMap dev2 = (GSubMap)n2;
				if ( !dev2.getDiscovered() )
					isUndiscoveredSubmap_And_UndiscoveredSubmapsExcluded = true;
			}
		}

		// do not draw the link if one of its nodes is excluded by the user's options
		if ( !isEndStation_And_EndStationsExcluded && !isUndiscoveredSubmap_And_UndiscoveredSubmapsExcluded )
		{
			if ( !m_cancelled )
			{
				m_nativeMethods.drawLink( index1, index2, mediaSpeed, duplexMode1, duplexMode2, resilienceMode1, resilienceMode2, isTrunk, isSpanningTreeBlocking, isUserAddedLink );
			}
			else
			{
				callCppCancel();
			}

		}

	}

	/**
	 * gets the current map
	 */
	protected GMap getCurrentMap()
	{
		// Requires the active view director to be a MapViewDirector; any other type throws
		// ClassCastException.
		return ( ( (MapViewDirector) m_parentFrame.getActiveViewDirector() ).getActiveMapView() )
				.getCurrentMap();
	}

	/**
	 * Asks the user whether device icons should be displayed
	 */
	protected int displayOptionMsgBox()
	{
		int userAction = OptionPane
			.showConfirmDialog( m_parentFrame, properties
					.getString( "IDS_MESSAGE_DisplayQuestion" ),
						properties.
								getString( "IDS_MESSAGE_DisplayOptionTitle" ),
								JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null );

			int retVal;
		
			/*
	     * Take the action that the user has requested.
		 */
			switch ( userAction )
		{
			case ( JOptionPane.CLOSED_OPTION ):
				retVal = USER_CLOSED_DIALOG;
				break;

			case ( JOptionPane.YES_OPTION ):
				retVal = USER_CHOSE_YES;
				break;

			case ( JOptionPane.NO_OPTION ):
				retVal = USER_CHOSE_NO;
				break;
			// Any other return value is treated as the dialog being closed.
			default:
				retVal = USER_CLOSED_DIALOG;
				break;

		}

		return retVal;
	}

	/**
	 * displays the dialog asking the user where they want to save the .vsd file to
	 */
	protected boolean displayFileChooser()
	{
		boolean retVal = true;

		//get the users options
		ServerSession server = m_parentFrame.getServer();
		// The request and the wait share one lock, so the OptionsEvent reply cannot notify before
		// wait() begins. The wait ends only when that reply arrives or the thread is interrupted.
		synchronized ( this )
		{
			boolean requested = false;
			try
			{
				OptionsInterface oi = (OptionsInterface) server
						.getServerCmdObj(
								"com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand" );
				oi
					.getOptions(
							"com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler",
							this );
				requested = true;
			}
			catch ( Exception e )
			{
					if ( s_logger.isEnabledFor( Level.ERROR ) ) {
						s_logger.log( Level.ERROR,
		                         "OptionsGeneral.init (Remote Exception): Unable to get options properties from server.",
								e );
				}
			}

			try
			{
				// An interrupt ends the wait silently, and the chooser then opens with whatever
				// m_mapDirectory holds, possibly null.
				if ( requested )
					wait();
			}
			catch ( InterruptedException iex )
			{}
		}


		//create the file chooser dialog and the initial name - which is simply the map name
		String mapName = m_parentFrame.getAtlas().getName();
		String initialName = mapName;
		String extension = properties
			.getString( "IDS_DIALOG_FileChooserExtension" );

		FileChooserDialog saveVisioFileDialog = new FileChooserDialog( m_parentFrame,properties.getString( "IDS_DIALOG_FileChooserTitle" ),
																	   JFileChooser.SAVE_DIALOG, m_mapDirectory, initialName, extension );

		//get the user chosen save path
		m_filePath = saveVisioFileDialog.getFilePathAndName();

		//get just the file name without the extension
		m_fileName = saveVisioFileDialog.getFileWithoutExtension();

		// A null path makes execute stop before the progress dialog is created.
		if ( m_filePath == null )
		{
			retVal = false;
		}

		return retVal;
	}

	/**
	 * based on what kind of symbols the user wants
	 */
	protected ExportOptions getExportOptions( boolean deviceIcons )
			{

		//find the state of the different options by checking the state of the toggle commands
		Command showESCmd = m_parentFrame
			.getCommand( "SHOWENDSTATIONCOMMAND" );
		Command showUndisSubnet = m_parentFrame.getCommand( "SHOWUNDISCOVEREDSUBNETS" );
		Command trunkCmd = m_parentFrame.getCommand( "TRUNKCOMMAND" );
		Command duplexCmd = m_parentFrame.getCommand( "DUPLEXCOMMAND" );
		Command resCmd = m_parentFrame.getCommand( "RESILIENCECOMMAND" );

		//collect the options into an ExportOptions
		ExportOptions expOpts = new ExportOptions( showESCmd.getIsToggleOn(),
				resCmd.getIsToggleOn(), duplexCmd.getIsToggleOn(), trunkCmd
						.getIsToggleOn(), deviceIcons, showUndisSubnet.getIsToggleOn());

		return expOpts;
	}

	/**
	 * update the progress bar
	 */
	protected void updateProgressBar( int progress )
		{

		// Progress is cumulative, and the dialog gets the running total. Before the first node it
		// has received 50 + 75 + 50 + 100 = 275 units.
		m_currentProgress = m_currentProgress + progress;

		m_progressDialog.update( m_currentProgress );

		}

	/**
	 * gets the map info from the DB
	 */
	protected void getMapInfo()
	{
		int i;

		m_mapIDs = new Vector();
		m_mapInfos = new Vector();
		m_DTInfos = new Vector();

		// The monitor is held for the whole request loop, so replies handled by handleServerEvent
		// block until wait() releases it. Because the check of m_counter and the wait happen under
		// one lock, the final notifyAll cannot fire before this thread is waiting.
		synchronized ( this )
		{
			for ( i = 0; i < m_numberOfNodes; i++ )
			{
				GNode currNode = m_currentMap.getNode( i );

				DRItemID itemID = currNode.getDatabaseItemID();

				if ( ( currNode instanceof GBTDevice )
						|| ( currNode instanceof GSubMap ) )
				{
				// Only device and submap nodes reach here, and their item ID must be a
				// DRMapItemID.
				DRMapItemID mapItemID = (DRMapItemID) itemID;

					ServerSession server = m_parentFrame.getServer();

			try
			{
				DatabaseInterface dsi = (DatabaseInterface) server
						.getServerCmdObj(
							"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand" );
						dsi.getMapItem(	mapItemID,	this );
			}
			catch ( Exception e )
			{
							if ( s_logger.isEnabledFor( Level.ERROR ) ) {
								s_logger.log( Level.ERROR,
				                         "OptionsGeneral.init (Remote Exception): Unable to get map item properties from server.",
										e );
				}
				// no reply will arrive for this node, so it is counted here
				m_counter++;
			}
				}
				else
				{
					// Nodes that need no database lookup are counted here. This way m_counter
					// reaches m_numberOfNodes only when every node is accounted for, either here
					// or by one reply. With 10 nodes, 4 of them devices or submaps, 6 are counted
					// here and the wait ends after the fourth reply.
					m_counter++;
				}

			}

			try
			{
				// only wait if some map items still have to arrive
				if ( m_counter < m_numberOfNodes )
				{
					wait();
				}
			}
			catch ( InterruptedException iex )
			{}

		}

		}

	/**
	 * Tells the native dll code to handle the cancellation of visio
	 */
	protected void callCppCancel()
	{//just to ensure that this code doesn't get called more than once

		// Several cancel branches can run in one export, for example drawLayer2Device and then
		// drawExportedMap after the same cancel. The flag turns every call after the first into a
		// no-op.
		if ( !m_cppCancelCalled )
		{
			m_cppCancelCalled = true;

			m_nativeMethods.cancel();
		}

	}

	/**
	 * Determines which interface from a link corresponds to the correct nodes x and y location.
	 * Overcomes some inherent problems in the methods for GConnMaps.
	 * @param node1
	 * @param node2
	 * @param if1
	 * @param if2
	 * @return true if the interfaces should be swapped.
	 */
	private boolean swapInterfaces( GNode node1, GNode node2,
								 GConnInterface if1, GConnInterface if2 )
	{
		boolean contCheck = true;
		boolean swapIfs = false;

		// Both interfaces must have a device, since getDevice() is dereferenced directly.
		Object if1DeviceData = if1.getDevice().getDatabaseItemID();
		Object if2DeviceData = if2.getDevice().getDatabaseItemID();
		Object node1Data = node1.getDatabaseItemID();
		Object node2Data = node2.getDatabaseItemID();

		// check if1 identity
		if ( if1DeviceData != null )
		{
			if ( node1Data != null && if1DeviceData.equals( node1Data ) )
			{
				contCheck = false;
			}
			else if ( node2Data != null && if1DeviceData.equals( node2Data ) )
			{
				swapIfs = true;
				contCheck = false;
			}
		}

		// check if2 identity
		if ( contCheck && if2DeviceData != null )
		{
			if ( node2Data != null && if2DeviceData.equals( node2Data ) )
			{
				contCheck = false;
			}
			else if ( node1Data != null && if2DeviceData.equals( node1Data ) )
			{
				swapIfs = true;
				contCheck = false;
			}
		}

		return swapIfs;
	}

	/**
	 * Search for the node values in the array of nodes.
	 * Return the index in the node array if the node is found
	 * or return -1 if the node was not found
	 */
	private int search( float x, float y )
	{
		// Nodes are matched by exact float equality of the centres stored by drawNodes. The
		// returned index is therefore the one passed to drawNode for that node. When two nodes
		// share a centre, the first one wins.
		for ( int i = 0; i < m_nodeArray.length; i++ )
		{
			if ( m_nodeArray[ i ][ 0 ] == x && m_nodeArray[ i ][ 1 ] == y )
			{
				//found it
				return i;
			}
		}

			if ( s_logger.isEnabledFor( Level.DEBUG ) )
			s_logger.log( Level.DEBUG, "Couldn't find node" );
		// drawLinks passes -1 on unchanged to the native drawLink as the end index.
		return -1;
	}

	
}

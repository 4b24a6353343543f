/*
 * Exports the current map of the frame's active map view through an options dialog and an export
 * tool, doing the work on the client command queue's thread. execute only queues the command.
 * threadCallback then checks a feature from the feature inventory, refuses a map with no nodes and
 * no links, and shows the options dialog on the event dispatch thread, waiting until it closes.
 * Unless the dialog was cancelled, it shows a progress dialog without waiting and hands the map,
 * that dialog, the chosen file path and the options to ExportToVisioTool. Both message boxes are
 * parented to the frame the command was built with.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.commands.exporttovisio.ExportToVisioOptions;
import com.calvavex.wsd.tns.client.commands.exporttovisio.ExportToVisioProgressDlg;
import com.calvavex.wsd.tns.client.commands.exporttovisio.ExportToVisioTool;
import com.calvavex.wsd.tns.client.dialogs.exporttovisio.ExportToVisioOptionsDlg;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * This command exports the current map to a Visio file.
 */
public class ExportToVisioCommand extends ClientCommand implements ClientCommandCallbackIf
{
    /**
   * Constructor.
   */
    public ExportToVisioCommand( BVCFactory factory, BVCFrame frame )
    {
        // threadCallback relies on m_parentFrame from the superclass for the view director, the
        // atlas and as the parent of every dialog it opens.
        super(factory, frame, OPEN_DOCUMENT_COMMAND);
    } // end ExportToVisioCommand()

    /**
  * Executes the command in a separate thread.
  */
    public void execute( Point atLocation )
    {
        // Only queues this object, so the caller returns at once; atLocation is ignored and the
        // work runs later in threadCallback.
        callbackInThread( ClientCommand.getClientCmdQ(), this );
    } // end execute()

    /**
  * Executes the command.
  */
    public void threadCallback()
    {
        // loc resource bundle
        ResourceBundle rb = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.commands.ExportToVisio" );

        // first make sure the user's got the capability
        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
        // Feature 4 of the inventory gates the whole command; when it is not enabled, no map is
        // read and the else branch shows the feature-disabled message.
        BaseApi_FeatureInterface exportToVisioFeature = inventory.getFeature(4);
        if ( exportToVisioFeature.isEnabled() )
        {
            // The active view director must be a MapViewDirector, or this cast throws
            // ClassCastException on the queue thread.
            GMap map = ((MapViewDirector) m_parentFrame.getActiveViewDirector()).getActiveMapView().getCurrentMap();
            // make sure the map has content
            if ( map.getNumNodes() == 0 && map.getNumLinks() == 0 )
            {
                // Both counts must be zero to refuse: a map with 0 nodes and 0 links gets this
                // error, while 0 nodes and 3 links goes on to export.
                OptionPane.showMessageDialog( m_parentFrame, rb.getString( "IDS_MESSAGE_NoNodesOnMap" ), OptionPane.ERROR_MESSAGE );
            }
            else
            {
                // get the dialog
                Atlas atlas = m_parentFrame.getAtlas();
                // Built on the queue thread but shown on the event dispatch thread below; it is
                // final so the anonymous Runnable can reach it, and the atlas file path is passed
                // in with it.
                final ExportToVisioOptionsDlg exportDialog = new ExportToVisioOptionsDlg( m_parentFrame, m_parentFrame, atlas.getFilePath() );
                // show it modally
                try
                {
                    // invokeAndWait blocks the queue thread until show returns, so isCancelled,
                    // getOptions and getFilePath below read the state the dialog was left in.
                    SwingUtilities.invokeAndWait
                    (
                        new Runnable()
                        {
                            public void run()
                            {
                                exportDialog.show();
                            }
                        }
                    );
                }
                catch ( InterruptedException x )
                {
                }
                catch ( InvocationTargetException x )
                {
                }

                // A cancelled dialog ends the command quietly, with no export and no message.
                if ( !exportDialog.isCancelled() )  // if they didn't cancel
                {
                    // grab the options from the dialog
                    ExportToVisioOptions visioOptions = exportDialog.getOptions();

                    // create the progressDlg
                    final ExportToVisioProgressDlg progressDlg = new ExportToVisioProgressDlg( m_parentFrame, m_parentFrame );

                    // show it on the event dispatch thread
                    SwingUtilities.invokeLater
                    (
                        new Runnable()
                        {
                            // invokeLater does not wait, so export.startExport below can be called
                            // before the progress dialog is actually visible.
                            public void run()
                            {
                                progressDlg.show();
                            }
                        }
                    );

                    // get the file name
                    String filePath = exportDialog.getFilePath();

                    // create an export tool and tell it to go!
                    ExportToVisioTool export = new ExportToVisioTool( map, progressDlg, filePath, visioOptions );
                    // The tool receives the map object fetched before the dialogs, not whatever
                    // map the view shows once the user finishes with them.
                    export.startExport();
                }
            }
        }
        else    // user doesn't have the capability
        {
            // The message comes from the system info, built around the localized feature name, and
            // is shown without the error type used for the empty-map case.
            String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage( rb.getString( "IDS_MESSAGE_Feature" ) );
            OptionPane.showMessageDialog( m_parentFrame, msg );
        }

    } // end threadCallback()

}

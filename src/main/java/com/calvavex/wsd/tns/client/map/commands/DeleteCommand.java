package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GCanvasArea;
import com.calvavex.wsd.tns.client.map.graph.GCanvasAreaObserver;
import com.calvavex.wsd.tns.client.map.graph.GCanvasEvent;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.client.map.gui.MessageBox;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerEvent;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This command deletes selected map objects.
 */
public class DeleteCommand extends ClientCommand
                           implements GCanvasAreaObserver, ServerEventHandler
{

   // Constants:

   private static final String  RESBUNDLE_NAME = "com/calvavex/wsd/tns/client/map/bvc/BTGUI";


   // Instance Variables:

   private ResourceBundle  resources;


   // Methods:

   //
   // Carries out the execute action to process a delete operation on the
   // selected object
   //
   public void execute( Point location )
   {
      // Get needed objects.
      MapView tView = m_parentFrame.getActiveView();
      // With no active view there is nothing to delete, so the command does nothing.
      if ( tView != null )
      {
         GNetObject topItem = tView.getSelectedObject();
         if ( selectionOk( topItem, location ) )
         {
            // The observer is registered before the remove so that the canvas delete event reaches
            // gcanvasAction, which sends the items to the atlas. It is detached again in
            // handleServerEvent when the op-type 11 reply arrives.
            tView.addCanvasMapItemObserver( this );
            tView.remove( topItem );
         }
      }
   }


   //
   // Constructor
   //
   public DeleteCommand( BVCFactory bvcFactory, BVCFrame parentFrame )
   { 
      super( bvcFactory, parentFrame, 4 ); 
      resources = ResourceBundle.getBundle( RESBUNDLE_NAME );
   }


   //
   // Returns true if top-level selected object is, or contains, one or more
   // submap references; returns false otherwise.
   //
   private boolean checkSubmaps( GNetObject topItem )
   {
      boolean contains_submap = false;

      // A submap counts by itself. For a map, only its direct nodes are checked, not the contents
      // of nested maps.
      if ( topItem instanceof GSubMap )
      {
         contains_submap = true;
      }
      else if ( topItem instanceof GMap )
      {
         GMap thisMap = (GMap)topItem;
         for (int i = 0; i < thisMap.getNumNodes(); i++)
         {
            GNode n = thisMap.getNode( i );
            if ( n instanceof GSubMap )
            {
               contains_submap = true;
               break;
            }
         }
      }
      return(contains_submap);
   }

   //
   // Handles all of the processing related to the deletion of a container item.
   //
   private boolean selectionOk( GNetObject topItem, Point location )
   {
      boolean       ok = true;
      Object        caller = this;
      String        message;
      // Any GMap selection is treated as a multiple selection and anything else as a single one.
      // This only chooses which confirmation text is appended.
      boolean       is_single = !(topItem instanceof GMap);
      boolean can_be_deleted = true;
      String title   = Command.getResourceString( caller, resources,
                                                  "IDS_MSG_DELCMD_MSGTITLE",
                                                  true );


      // Check to see if selection contains sub map(s)
      boolean has_submap = checkSubmaps( topItem );

      // Check to see if the selected item may be removed along with its links
      boolean selected_link = checkLinks( topItem );

      // Check to see if any of the items selected are connectivity maps
      boolean connmap = checkConnmaps( topItem );

      // Deny the operation if removing a link.
      if ( !selected_link )
      {
         // A refused link check ends the operation after a plain notice, with no confirmation
         // step.
         message = Command.getResourceString( caller, resources,
                                              "IDS_MSG_DELCMD_BADLINK",
                                              true );
         MessageBox msgbox = new MessageBox(m_parentFrame, location, title, 
                                            message,
                                            2,
                                            10);
         msgbox.display();
         can_be_deleted = false;
         ok = false;
      }
      else if ( can_be_deleted ) // If we're OK to proceed, confirm the delete...
      {
         message = Command.getResourceString( caller, resources,
                                              "IDS_MSG_DELCMD_CONFIRMDEL_ROOT",
                                              true );
         if ( is_single )
         {
            // Container message text.
            message = message + " ";
            message = message + Command.getResourceString( caller, resources,
                                                        "IDS_MSG_DELCMD_CONFIRMDEL_SINGLE",
                                                        true );
         }
         else
         {
            // Multiple selections
            message = message + " ";
            message = message + Command.getResourceString( caller, resources,
                                                        "IDS_MSG_DELCMD_CONFIRMDEL_MULTI",
                                                        true );
         }

         MessageBox msgbox = new MessageBox(m_parentFrame, location, title, 
                                            message,
                                            3,
                                            0);

         // Only a return of 0 goes ahead; any other answer cancels the delete.
         if ( msgbox.display() == 0 )
         {
            String warning_message = null;

            // The submap warning takes precedence, so when a selection has both a submap and an
            // aggregate connectivity map, only the submap text is shown.
            if ( has_submap )
            {
               warning_message = Command.getResourceString(caller, resources, 
                                                 "IDS_MSG_DELCMD_SUBMAP_WARN", 
                                                 true);
            }
            else if ( connmap )
            {
               warning_message = Command.getResourceString(caller, resources, 
                                                 "IDS_MSG_DELCMD_AGGCONNMAP_WARN",
                                                 true);
            }
               
            if (warning_message != null) {
               msgbox = new MessageBox( m_parentFrame, location, 
                                            title, 
                                            warning_message,
                                            2,
                                            0);

               // This is a second confirmation: a nonzero answer here cancels even though the
               // first one was accepted.
               if ( msgbox.display() != 0 )
               {
                  can_be_deleted = false;
                  ok = false;
               }
            }

         }
         else
         {
            can_be_deleted = false;
            ok = false;
         }
      }
      // True tells execute to remove the item from the view.
      return( ok );
   }


   //
   // This function is called to check the state of this menu item. 
   // In this case, we enable or disable it.
   //
   public void checkState( Vector selectedObjList )
   {
      MapView tView = m_parentFrame.getActiveView();
   
      // The command is disabled while there is no active view, while sample maps are present, or
      // while a trace-path view is being built.
      if ( tView == null )
      {
         setEnabled( false );
         return;
      }
      else
      {
         // Disable if sample maps defined!
         if ( tView.containsSampleMaps() )
         {
            setEnabled( false );
            return;
         }
         if ( tView.isTracePathNewViewInProgress() )
         {
            setEnabled( false );
            return;
         }
      }
   
      boolean can_be_used = false;
      GNetObject gnObj;
   
      // A null or empty list leaves the command disabled. One matching object is enough to enable
      // it.
      if ( selectedObjList != null )
      {
         // Possibly enable the command if any of the selected
         // objects are devices, submaps or links.
   
         for( int i = 0 ; i < selectedObjList.size(); i++ )
         {
            gnObj = (GNetObject)selectedObjList.elementAt( i );
   
            if ( (gnObj instanceof GDevice)    ||
                 (gnObj instanceof GSubMap)     ||
                 (gnObj instanceof GConnLink) )
            {
               can_be_used = true;
               break;
            }
         }
      }
   
      setEnabled( can_be_used );
   }


   //
   // Returns false if deleting the selected item would remove a link that
   // must not be removed; otherwise, true is returned.
   // 
   // For maps, the method checks the links and nodes directly contained
   // by the map (submaps are skipped).
   //
   // For nodes, checking is done for links in or out.
   //
   // For links, true is returned.
   //
   private boolean checkLinks( GNetObject topObj )
   {
      // Recursion ends at objects that are neither maps nor nodes; such objects, links included,
      // are accepted.
      boolean can_be_deleted = true;
      GConnLink gLine;
      GNode gNode;


      // Check selected container item for links.
      if ( topObj instanceof GMap )
      {
         GMap gMap = (GMap)topObj;

         // Check links for the submap first...
         for ( int i = 0; i < gMap.getNumLinks(); i++ )
         {
            gLine = gMap.getLink( i );
            // On the first refused link the loop stops, but the node loop below still runs. The
            // result stays false either way.
            if ( !checkLinks( gLine ) )
            {
               can_be_deleted = false;
               break;
            }
         }

         // Check the nodes next.
         for ( int i = 0; i < gMap.getNumNodes(); i++ )
         {
            GNode child_node = gMap.getNode( i );

            // Submaps are skipped, so their own contents are not examined by this check.
            if ( child_node instanceof GSubMap ) continue;

            // The first node whose links are refused ends the whole check.
            if ( !checkLinks( child_node ) ) return(false);
         }
      }
      else if ( topObj instanceof GNode )
      {
         // Check links for single nodes (don't check SubMaps here!)
         if ( !(topObj instanceof GSubMap) )
         {
            gNode = (GNode)topObj;
            for ( int i = 0; i < gNode.getNumLinks(); i++ )
            {
               // There is no break here, so the remaining links are still visited, but one refusal
               // keeps the result false.
               if ( !checkLinks( gNode.getLink( i ) ) )
               {
                  can_be_deleted = false;
               }
            }
         }
      }
      return( can_be_deleted );
   }


   //
   // This callback is implemented so that we may receive map events from
   // the graphical map (GCanvas.)
   //
   public void gcanvasAction( GCanvasArea area,
                              GCanvasEvent modEvent )
   {

      int mod_type;

      GNetObject         netObject;
      GMap               parentMap;
      Object             extraInfo;
      Vector             itemVector = new Vector();
   
   
      // One event can carry several items. Only deleted ones (state 4) are collected; all other
      // states are ignored.
      for( int i = 0; i < modEvent.getNumMapItems(); i++ )
      {
         mod_type   = modEvent.getObjectState( i );
         netObject  = modEvent.getNetObject( i );
         parentMap  = netObject.getParentMap();
         extraInfo  = modEvent.getExtraInfo( i );

         switch( mod_type )
         {
            case 4: // item deleted
               if ( netObject instanceof GSubMap )
               {
                  GSubMap submap = (GSubMap)netObject;
                  GMap map = submap.getMap();
                  GNode n;
                  GConnLink l;

                  // Collect the submap's contents, skipping up-maps and
                  // connectivity maps.
                  for ( int k = 0; k < map.getNumNodes(); k++ )
                  {
                     // Only the submap's direct nodes and links are collected. Nested submaps
                     // contribute their own user data but not their contents.
                     n = map.getNode( k );
                     if ( !(n instanceof GUpMap) )
                     {
                        itemVector.addElement( n.getDatabaseItemID() );
                     }

                  }
   
                  for ( int k = 0; k < map.getNumLinks(); k++ )
                  {
                     l = map.getLink( k );
                     if ( !(l instanceof GConnMap) )
                     {
                        itemVector.addElement( l.getDatabaseItemID() );
                     }
                  }

                  // Add SubMap item to delete last...
                  itemVector.addElement( netObject.getDatabaseItemID() );
               }
               else
               {
                  // A non-submap item contributes just its own user data.
                  itemVector.addElement(netObject.getDatabaseItemID() );
               }
               break;
            default:  //  non-delete event types...ignore
               break;      
         }
      }
      // This is called for every event, so a vector with no deleted items is still sent.
      updateDB( itemVector );
   }


   // 
   // This method is used to remove the deleted items from the Atlas.
   //
   private void updateDB( Vector dbsMapItems )
   {
      ServerSession server = m_parentFrame.getServer();
      try 
      {
         AtlasHandlerInterface atlasIface 
             = (AtlasHandlerInterface)(server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand"));
   
         // Without a handler nothing is sent and no reply comes, so the observer registration from
         // execute is removed here.
         if (atlasIface == null)
         {
              detachObserver();
         }
         else
         {
              // Passing this as the handler routes the reply to handleServerEvent as an
              // AtlasHandlerEvent.
              atlasIface.removeDBItems( null,
                                        dbsMapItems,
                                        this );
         }
   
   
      }
      catch ( Exception ex )
      {
          // Failures are reported here and not rethrown to the canvas.
          detachObserver();
          ServerSession.processException( this,
                                          2,
                                          "DeleteCommand.execute (Remote " +
                                          "Exception): Unable to update atlas.",
                                          ex );
      }
   
   }


   //
   // Detaches this command from the canvas of the active view.
   //
   private void detachObserver()
   {
      MapView tView = m_parentFrame.getActiveView();
      if ( tView != null )
      {
         tView.removeCanvasMapItemObserver( this );
      }
   }


   //
   // Handles server event messages delivered to this command.
   //
   public void handleServerEvent( ServerEvent servEvent )
   throws ServerException
   {
      if ( servEvent instanceof AtlasHandlerEvent)
      {
         AtlasHandlerEvent ahEvent = (AtlasHandlerEvent)servEvent;
   
         // Only op-type 11 replies are acted on. The observer is detached whether or not the
         // removal succeeded.
         if (ahEvent.m_opType == AtlasHandlerInterface.ATLAS_MODIFY_REMOVEDBITEMS)
         {
            // The result is queried but not acted upon.
            if ( ahEvent.m_result.opSuccessful() )
            {
            }
   
            detachObserver();
         }
      }
   }


   //
   // Returns true if the argument item is, or directly contains, an
   // aggregate connectivity map.
   //
   private boolean checkConnmaps( GNetObject topItem )
   {
      boolean contains_connmap = false;

      // Only aggregate connectivity maps count. For a map, only its direct links are examined.
      if ( topItem instanceof GConnMap )
      {
         GConnMap cMap = (GConnMap)topItem;
         if ( cMap.isAggregateConnMap() )
         {
            contains_connmap = true;
         }
      }
      else if ( topItem instanceof GMap )
      {
         GMap thisMap = (GMap)topItem;
   
         GConnLink gLine = null;
   
         for (int i = 0; i < thisMap.getNumLinks(); i++)
         {
            gLine = thisMap.getLink( i );
            if ( gLine instanceof GConnMap )
            {
               GConnMap cMap = (GConnMap)gLine;
               if ( cMap.isAggregateConnMap() )
               {
                  contains_connmap = true;
                  break;
               }
            }
         }
      }
      return(contains_connmap);
   }
}

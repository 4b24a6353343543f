/*
 * Produces simulated status values for the interfaces of one map and reports them to a callback.
 * getMapStatus stores the callback, atlas name and map name in fields, then calls the inherited
 * execute(). runCommand reads those fields and walks the atlas's maps to find the one whose name
 * matches. It gives each interface of that map a status picked at random from fixed patterns, then
 * sends the collected statuses in a MapStatusEvent.
 */
package com.calvavex.wsd.tns.server.commands.map;

import com.calvavex.wsd.tns.client.map.common.IHashtable;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.client.map.psmsg.MapComponentStatus;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class GetMapStatusSrvCommand extends ServerCommand implements GetMapStatusInterface
{
	protected String m_currAtlasName;
	protected String m_currMapName;
/**
 * Each command instance has its own generator, which supplies the numbers that pick each
 * interface's simulated status.
 */
protected Random random;

	public GetMapStatusSrvCommand()
	{
		random = new Random();
	}

    /**
     * A status pattern holds one value per category; the map items show its health value.
     */
    private static ObjectStatus healthStatus(Vector pattern)
    {
        // The pattern must hold an Integer at index ObjectStatus.HEALTH; the values for the other
        // categories are not used here.
        return new ObjectStatus(((Integer) pattern.elementAt(ObjectStatus.HEALTH)).intValue());
    }

    public void runCommand()
    { 
		// Collects one MapComponentStatus per interface of the matching map; it stays empty when
		// no map name matches, and the event is then sent with an empty list.
		Vector maxLinkStatusUtilComponents = new Vector();
		// Each status pattern holds four Integers, one per status category.
		Vector  maxLinkStatusUtil = new Vector(4);
		maxLinkStatusUtil.addElement(new Integer(4));
		maxLinkStatusUtil.addElement(new Integer(3));
		maxLinkStatusUtil.addElement(new Integer(1));
		maxLinkStatusUtil.addElement(new Integer(7));
		Vector  minLinkStatusUtil = new Vector(4);
		minLinkStatusUtil.addElement(new Integer(3));
		minLinkStatusUtil.addElement(new Integer(0));
		minLinkStatusUtil.addElement(new Integer(0));
		minLinkStatusUtil.addElement(new Integer(8));
		Vector  linkNoFailure = new Vector(4);
		linkNoFailure.addElement(new Integer(1));
		linkNoFailure.addElement(new Integer(0));
		linkNoFailure.addElement(new Integer(0));
		linkNoFailure.addElement(new Integer(9));
		Vector  linkOperational = new Vector(4);
		linkOperational.addElement(new Integer(1));
		linkOperational.addElement(new Integer(1));
		linkOperational.addElement(new Integer(1));
		linkOperational.addElement(new Integer(8));
		Vector  linkToBeWorked = new Vector(4);
		linkToBeWorked.addElement(new Integer(1));
		linkToBeWorked.addElement(new Integer(1));
		linkToBeWorked.addElement(new Integer(3));
		linkToBeWorked.addElement(new Integer(9));

		MapComponentStatus pomc;
		Atlas atlas = null;
		if (atlas != null)
		{
			Vector atlasMaps = atlas.getMaps();
			if(atlasMaps != null)
			{
				Enumeration mapCallEnum = atlasMaps.elements();
				while (mapCallEnum.hasMoreElements())
				{
					GMap mapCall = (GMap) mapCallEnum.nextElement();
					// A compareTo result of 0 means the names are exactly equal, so every map with
					// that name adds its interfaces; m_currMapName must not be null here.
					if (m_currMapName.compareTo (mapCall.getName()) == 0) 
					{
						IHashtable intfHash = mapCall.interfaceHash;
						if (intfHash != null)
						{
							Enumeration intfStatusEnum = intfHash.elements();
							while (intfStatusEnum.hasMoreElements())
							{
								GConnInterface intf = 
									(GConnInterface) intfStatusEnum.nextElement();

								// pick a simulated status for each interface at random
								int randNo = random.nextInt();
								// The tests run in order, so the first divisor that fits wins:
								// 3370 takes maxLinkStatusUtil, 30 takes linkToBeWorked even
								// though it is also divisible by 3, 21 takes minLinkStatusUtil, 9
								// takes linkNoFailure and 11 falls through to linkOperational.
								// Negative numbers behave the same, because a remainder of zero
								// has no sign.
								if ((randNo % 337) == 0)
                                    pomc = new MapComponentStatus( 
										intf.getId(), 
										healthStatus(maxLinkStatusUtil));
                                else if ( (randNo % 10) == 0) 
                                    pomc = new MapComponentStatus(
										intf.getId(), 
										healthStatus(linkToBeWorked));
								else if ( (randNo % 7) == 0) 
                                    pomc = new MapComponentStatus(
										intf.getId(), 
										healthStatus(minLinkStatusUtil));
								else if ((randNo % 3) == 0) 
                                    pomc = new MapComponentStatus(
										intf.getId(), 
										healthStatus(linkNoFailure));
                                else
									pomc = new MapComponentStatus(
										intf.getId(), 
										healthStatus(linkOperational));

								maxLinkStatusUtilComponents.addElement(pomc);
							}
						}
					}
				}
			}

			try
			{
				ServerEventHandler eventHandler = m_cbObj;
				// The event carries the names stored by getMapStatus and the collected statuses,
				// with a SUCCESS result.
				MapStatusEvent event = new MapStatusEvent(
					m_currAtlasName,
					m_currMapName,
					maxLinkStatusUtilComponents,
					new ServerCmdResult(ServerCmdResult.SUCCESS));
				eventHandler.handleServerEvent( event );
			}
			catch( Exception e ){
			}
		}
    }

     public ServerCmdResult  getMapStatus( String atlasName, 
		String mapName, ServerEventHandler co) 
        throws ServerException
    {
		m_cbObj = co;

		m_currAtlasName = atlasName;
		m_currMapName = mapName;

		// The callback and names are stored before execute() so that runCommand can read them from
		// the fields.
		execute();

		// SUCCESS is returned whenever execute() returns without throwing; the statuses themselves
		// reach the caller only through the event handler.
		return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }
}

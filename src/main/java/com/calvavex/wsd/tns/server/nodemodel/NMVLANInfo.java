package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/**
* This class is a container for VLAN data that is returned from the
* NMVLANConfigElement implementations.
*/
public class NMVLANInfo implements Serializable
{

        /** ORIGIN_STATIC
         */
        public static final int ORIGIN_STATIC = 1;

        /** ORIGIN_DYNAMIC_GVRP
         */
        public static final int ORIGIN_DYNAMIC_GVRP = 2;

        /** ORIGIN_UNKNOWN
         */
        public static final int ORIGIN_UNKNOWN = 3;

        /** IGNORE_STP_UNKNOWN
         */
        public static final int IGNORE_STP_UNKNOWN = 0;

        /** IGNORE_STP_ENABLED
         */
        public static final int IGNORE_STP_ENABLED = 1;

        /** IGNORE_STP_DISABLED
         */
        public static final int IGNORE_STP_DISABLED = 2;

        /** m_id
         */
        private int m_id;                                                               // VLAN's
                                                                                    // global
                                                                                    // identifier
                                                                                    // (unique
                                                                                    // to
                                                                                    // the
                                                                                    // domain)
        /** m_name
         */
        private String m_name;                                                  // VLAN
                                                                                    // name

        /** m_origin
         */
        private int m_origin;                                                   // where the
                                                                                    // VLAN is
                                                                                    // coming
                                                                                    // from

        /** m_memberPorts
         */
        private Vector m_memberPorts;                                   // Vector<DRPortInfo> which
                                                                                    // are members
        										    // (tagged & untagged) of this
                                                                                    // VLAN

        /** m_untaggedPorts
         */
        private Vector m_untaggedPorts;                                 // Vector<DRPortInfo> which
        										    // are untagged members of this VLAN

        /** m_protocolInfo
         */
        private Vector m_protocolInfo;                                  // Vector<NMVLANProtocolInfo>
                                                                                    // elements
                                                                                    // identifying
                                                                                    // the set of
                                                                                    // L3
                                                                                    // protocols
                                                                                    // on the
                                                                                    // VLAN.

                                                                  // can be off stack device for
                                                                                    // this VLAN
        private DRUnitInfo m_unit;

        /** m_ignoreSTPMode
         */
        private int m_ignoreSTPMode;

        /** m_ifIndex
         */
        private int m_ifIndex;            

        /** m_isManagementVlan
         */
        private boolean m_isManagementVlan;   

        /**
        * Non-default Constructor
        * @param globalId - an int representing the VLAN's global Id.
        *
        */
        public NMVLANInfo(int globalId)
        {
                // These defaults act as "not set" markers that mergeVLANDetails tests for. The
                // markers are ORIGIN_UNKNOWN, a null name, IGNORE_STP_UNKNOWN, ifIndex -1 and a
                // null protocol list.
                m_id = globalId;
                m_name = null;
                m_origin = ORIGIN_UNKNOWN;
                m_memberPorts =  new Vector();
                m_untaggedPorts =  new Vector();
                // This is left null rather than an empty Vector, so getProtocolInfo returns null,
                // not an empty array, until a protocol is added.
                m_protocolInfo = null;
                m_unit = null;
                m_ignoreSTPMode = IGNORE_STP_UNKNOWN;
                // -1 means the ifIndex is not known. mergeVLANDetails copies one in only while
                // this is still -1.
                m_ifIndex = -1;
                m_isManagementVlan = false;
        }


        /**
        * Get the VLAN id
        * @return returns the VLAN id
        */
        public int getId()
        {
                return( m_id );
        }


        /**
        * Sets the VLAN global id
        * @param the VLAN id
        */
        public void setGlobalId(int globalId)
        {
                m_id = globalId;
        }


        /**
        * Get the VLAN name
        * @return returns a string with the VLAN name
        */
        public String getName()
        {
                return( m_name );
        }


        /**
        * Sets the VLAN name
        * @param name - the VLAN name
        */
        public void setName(String name)
        {
                m_name = name;
        }


        /**
        * Retrieves the VLAN origin
        * @return the VLAN's origin
        */
        public int getOrigin()
        {
                return( m_origin );
        }


        /**
        * Sets the VLAN's origin
        * @param origin - the VLAN's origin
        */
        public void setOrigin(int origin)
        {
                m_origin = origin;
                // A name is generated only when none is set and the origin is GVRP. For example,
                // id 5 gives "GVRP created VLAN, ID = 5". A later setGlobalId does not update the
                // name, and a later setName overwrites it.
                if(m_name == null)
                {
                       if(m_origin == ORIGIN_DYNAMIC_GVRP)
                       {
                               m_name = "GVRP created VLAN, ID = " + m_id;
                       }
                }
        }



        /**
        * Add a VLAN member port
        * @param port - a DRPortInfo representing a member port
        */
        public void addMemberPort(DRPortInfo port)
        {
                // Duplicates and nulls are not checked, so the same port can appear more than
                // once.
                m_memberPorts.add(port);
        }


        /**
        * Sets the VLAN member ports
        * @param array of DRPortInfo representing the member ports
        */
        public void setMemberPorts(DRPortInfo memberPorts[])
        {
                // The list is replaced, not appended to. A null array leaves it empty.
                m_memberPorts.clear();
                if(memberPorts != null)
                {
                        for(int i = 0; i < memberPorts.length; i++)
                        {
                                m_memberPorts.add(memberPorts[i]);
                        }
                }
        }


        /**
        * Get the VLAN member ports
        * @return the VLAN helds and array of DRPortInfo representing the member
        * ports
        */
        public DRPortInfo[] getMemberPorts()
        {
                // This returns a new array, which is empty (never null) when there are no ports.
                // Changing the array does not change this VLAN.
                return((DRPortInfo[])m_memberPorts.toArray(new DRPortInfo[0]));
        }


        
		/**
		 * Add a VLAN untagged member port
		 * @param port - a DRPortInfo representing an untagged member port
		 */
		public void addUntaggedMemberPort(DRPortInfo port)
		{
			// There is no check that an untagged port is also in the member list, and duplicates
			// are kept.
			m_untaggedPorts.add(port);
		}
		
		
		/**
		 * Set the member ports which are untagged
		 * @param untaggedPorts - the DRPortInfo array of untagged member ports
		 */
		public void setUntaggedMemberPorts(DRPortInfo untaggedPorts[])
		{
			int i;
			
			// The list is replaced, not appended to. A null array leaves it empty.
			m_untaggedPorts.clear();
			if(untaggedPorts != null)
			{
				for(i = 0; i < untaggedPorts.length; i++)
				{
					m_untaggedPorts.add(untaggedPorts[i]);
				}
			}
		}


		/**
		 * Get the untagged member ports
		 * @return a DRPortInfo array of untagged member ports
		 */
		public DRPortInfo[] getUntaggedMemberPorts()
		{
			return((DRPortInfo[])m_untaggedPorts.toArray(new DRPortInfo[0]));
		}


        /**
         * Add a protocol to the set of protocols on the VLAN
        * @param protocolInfo - a DRVLANProtocols instance
        */
        public void addProtocolInfo(NMVLANProtocolInfo protocolInfo)
        {
                if(m_protocolInfo == null)
                {
                        // The list is created on the first add, and from then on getProtocolInfo
                        // returns an array instead of null.
                        m_protocolInfo = new Vector(1);
                }
                m_protocolInfo.add(protocolInfo);
        }


        /**
         * Get the VLAN protocols
        * @return the VLAN protocols
        */
        public NMVLANProtocolInfo[] getProtocolInfo()
        {
                // A null result means no protocol was ever added. This differs from the member
                // port getters, which return an empty array.
                if(m_protocolInfo == null) return(null);
                return((NMVLANProtocolInfo[])m_protocolInfo.toArray(new NMVLANProtocolInfo[0]));
        }


        /**
         * Set the VLAN protocols
        * @param protocolInfo - array of DRVLANProtocols
        */
        public void setProtocolInfo(NMVLANProtocolInfo[] protocolInfo)
        {
                // Unlike setMemberPorts, this appends to any protocols already present. A null
                // array changes nothing.
                if(protocolInfo == null) return;
                for(int i = 0; i < protocolInfo.length; i++)
                {
                        addProtocolInfo( protocolInfo[i]);
                }
        }


        /**
        * Set the Unit associated with the VLAN
        */
        public void setUnit(DRUnitInfo unit)
        {
                m_unit = unit;
        }


        /**
        * Get the VLAN Unit
        */
        public DRUnitInfo getUnit()
        {
                return m_unit;
        }

        /**
        * Set the ifIndex associated with the VLAN
        */
        public void setIfIndex(int ifIndex)
        {
                m_ifIndex = ifIndex;
        }


        /**
        * Get the VLAN ifIndex
        */
        public int getIfIndex()
        {
                return(m_ifIndex);
        }

        /**
         * Merge VLAN properties from another instance of the same VLAN.
         * This will merge unambiguous properties from the given instance to
         * this instance.  Ambiguous properties (i.e. VLAN name) will not merged.
         */
        public void mergeVLANDetails(NMVLANInfo mergeFrom)
        {
                // Nothing is merged unless both instances carry the same id. A null mergeFrom
                // throws NullPointerException.
                if(this.m_id != mergeFrom.m_id) return;

                // ifIndex
                if((this.m_ifIndex == -1) && (mergeFrom.m_ifIndex != -1))
                {
                        // Each property below is copied only when this instance still holds its
                        // "not set" value. Values already set here are never overwritten.
                        this.m_ifIndex = mergeFrom.m_ifIndex;
                }

                // VLAN name
                // Do not merge if I already have name
                if((this.m_name == null) || (this.m_name.length() == 0))
                {
                        if((mergeFrom.m_name != null) && (mergeFrom.m_name.length() > 0))
                        {
                                this.m_name = mergeFrom.m_name;
                        }
                }

                // VLAN unit
                if(this.m_unit == null)
                {
                        if(mergeFrom.m_unit != null)
                        {
                                this.m_unit = mergeFrom.m_unit;
                        }
                }

                // set of member ports
                if((this.m_memberPorts == null) || (this.m_memberPorts.size() == 0))
                {
                        if((mergeFrom.m_memberPorts != null) && (mergeFrom.m_memberPorts.size() > 0))
                        {
                                // The Vector is copied, so later addMemberPort or setMemberPorts
                                // calls on either instance do not change the other.
                                this.m_memberPorts = new Vector(mergeFrom.m_memberPorts);
                        }
                }
                
                // set of untagged member ports
                if((this.m_untaggedPorts == null) || (this.m_untaggedPorts.size() == 0))
                {
                        if((mergeFrom.m_untaggedPorts != null) && (mergeFrom.m_untaggedPorts.size() > 0))
                        {
                                // This list is shared, not copied, so later untagged port changes
                                // on either instance affect both.
                                this.m_untaggedPorts = mergeFrom.m_untaggedPorts;
                        }
                }

                // set of member protocols
                if((this.m_protocolInfo == null) || (this.m_protocolInfo.size() == 0))
                {
                        if((mergeFrom.m_protocolInfo != null) && (mergeFrom.m_protocolInfo.size() > 0))
                        {
                                // This Vector is also shared, so addProtocolInfo on either
                                // instance adds to both.
                                this.m_protocolInfo = mergeFrom.m_protocolInfo;
                        }
                }

                // ignore STP
                if(m_ignoreSTPMode == IGNORE_STP_UNKNOWN)
                {
                        // Any value above IGNORE_STP_UNKNOWN is taken, which covers both ENABLED
                        // and DISABLED.
                        if(mergeFrom.m_ignoreSTPMode > IGNORE_STP_UNKNOWN)
                        {
                                this.m_ignoreSTPMode = mergeFrom.m_ignoreSTPMode;
                        }
                }
                
                // is management VLAN
                if(this.m_isManagementVlan == false)
                {
                	// The flag behaves as a logical OR: once true, a merge never clears it.
                	this.m_isManagementVlan = mergeFrom.m_isManagementVlan;
                }
        }

        /**
         * Generic method to display the VLAN info
         */
        public String toString()
        {
                // A VLAN with no name prints "null" at the start. Untagged ports are not included
                // in this text.
                String descr = getName () + " VID = " + m_id + " origin = " + m_origin + " ifIndex = " + m_ifIndex +" ignore STP mode =  " + m_ignoreSTPMode + " is management VLAN = " + m_isManagementVlan + "\n";
                if(m_protocolInfo!= null)
                {
                        Iterator protocolInfo = m_protocolInfo.iterator();
                        while(protocolInfo.hasNext())
                        {
                                descr += protocolInfo.next();
                                descr += "\n";
                        }
                }
                descr += "Member ports:\n";
                descr += "---------------";
                Iterator memberPorts = m_memberPorts.iterator();
                while(memberPorts.hasNext())
                {
                        descr += memberPorts.next();
                        descr += "\n";
                }

                return( descr );
        }

        /**
        * Set the VLAN ignore STP mode
        */
        public void setIgnoreSTPMode(int mode)
        {
                m_ignoreSTPMode = mode;
        }


        /**
        * Get the VLAN ignore STP mode
        */
        public int getIgnoreSTPMode()
        {
                return(m_ignoreSTPMode);
        }

        
        /**
         * Gets whether the VLAN is a management VLAN
         * @return boolean indicating whether the VLAN is a management VLAN
         */
        public boolean isManagementVlan()
        {
        	return m_isManagementVlan;
        }
        
        
        /**
         * Sets whether the VLAN is a management VLAN
         * @param is management VLAN
         */
        public void setManagementVlan(boolean managementVlan)
        {
        	m_isManagementVlan = managementVlan;
        }
}

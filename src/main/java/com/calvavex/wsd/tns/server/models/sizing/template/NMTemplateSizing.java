package com.calvavex.wsd.tns.server.models.sizing.template;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

    /**
     * Each poll request is sent with no attributes, and each unit and port getter returns a fixed
     * default that does not depend on its arguments.
     */
    public class NMTemplateSizing extends NMSizingElement
        implements NMTemplateSizingConsts
    {
        protected NWRequest createChangePollReq()
        {
            NWRequest req = createRequest();
//            TODO: Add change poll attributes
            return req;
        }

        protected void changePollResponse(NWRequest req, NMBaseElement.DM_STRUCT_Poll_callback info)
        {
            super.indexPollResponse(req, info);
        }

        protected NWRequest createIndexPollReq()
        {
            NWRequest req = createRequest();
//            TODO: Add Index poll attributes, if required
            return req;
        }

        protected void indexPollResponse(NWRequest req, NMBaseElement.DM_STRUCT_Poll_callback info)
        {
            super.indexPollResponse(req, info);
//            TODO: Include any additional index processing
        }

        protected NWRequest createMainPollReq()
        {
            NWRequest req = createRequest();
//            TODO: Add main poll attributes
            return req;
        }

        protected void mainPollResponse(NWRequest req, NMSizingElement.ResizeCBData info)
        {
            super.mainPollResponse(req, info);
//            TODO: Include any additional processing
        }

        protected void buildNodeModel(NWRequest req)
        {
//            TODO: Creates the node model in the RAM database
        }

        /**
         * Always returns null as it stands, so callers must accept a null unit type.
         */
        protected String getUnitType(int unit, String index, Object data)
        {
            String unitType = null;

//            TODO: Code to get unit type

            return unitType;
        }

        /**
         * Always returns null as it stands, so callers must accept a null part number.
         */
        protected String getUnitPartNumber(int unit, String index, Object data)
        {
            String partNumber = null;

//            TODO: Code to get unit part number

            return partNumber;
        }

        /**
         * Always returns null, meaning no MAC address is known for any unit.
         */
        protected DRMacAddress getUnitMacAddress(int unit)
        {
            DRMacAddress macAddress = null;

//            TODO: Code to get unit MAC address

            return macAddress;
        }

        /**
         * Never returns null; a missing version comes back as an empty string.
         */
        protected String getUnitAgentVersion(int unit, String index, Object data)
        {
            String version = null;

//            TODO: Code to get unit s/w version

            return version == null ? "" : version;
        }

        /**
         * Never returns null; a missing hardware version comes back as an empty string.
         */
        protected String getUnitHwVersion(int unit, String index, Object data)
        {
            String version = null;

//            TODO: Code to get unit h/w version

            return version == null ? "" : version;
        }

        /**
         * Returns -1 for every port, meaning no ifIndex is known.
         */
        protected int getPortIfIndex(int unit, int port, String index, Object data)
        {
            int ifIndex = -1;

//            TODO: code to get port ifIndex

            return ifIndex;
        }

        protected int getPortIfType(int unit, int port, String index, Object data)
        {
            int ifType = 6;

//            TODO: code to get port ifType

            return ifType;
        }

        /**
         * Starts from 10,000,000 (10 Mb/s) and passes it, with the port's ifType, through the
         * base-class speed initialiser before returning it.
         */
        protected long getPortEgressSpeed(int unit, int port, String index, Object data)
        {
            long speed = 10000000L;

//            TODO: code to get port egress speed
            speed = initialiseSpeedOnLANPortsIfNotGreaterThanZero(speed, getPortIfType(unit, port, index, data));
            return speed;
        }

        protected int getPortLearningState(int unit, int port, String index, Object data)
        {
            int state = 1;

//            TODO: code to get port learning state

            return state;
        }

        protected int getDuplexMode(int unit, int port, String index, Object data)
        {
            int mode = 0;

//            TODO: code to get port duplex mode

            return mode;
        }

        protected int getPortResilienceMode(int unit, int port, String index, Object data)
        {
            int mode = 0;

//            TODO: code to get port resilience mode

            return mode;
        }

        protected int getPortFastStartMode(int unit, int port, String index, Object data)
        {
            int mode = 0;

//            TODO: code to get port fast start mode

            return mode;
        }

        /**
         * Returns -1 for every port, meaning the port belongs to no trunk.
         */
        protected int getPortTrunkID(int unit, int port, String index, Object data)
        {
            int trunkId = -1;

//            TODO: code to get port trunk ID

            return trunkId;
        }

        protected int getPortMedia(int unit, int port, String index, Object data)
        {
//            TODO: code to get port media
            int mediatype = 0;

            return mediatype;
        }

        /**
         * Every port reads as disabled, with no link and not partitioned, because these three
         * getters return false.
         */
        protected boolean isPortEnabled(int unit, int port, String index, Object data)
        {
            boolean bEnabled = false;

//            TODO: code to get port admin state

            return bEnabled;
        }

        protected boolean isPortLinkPresent(int unit, int port, String index, Object data)
        {
            boolean bPresent = false;

//            TODO: code to get port link state

            return bPresent;
        }

        protected boolean isPortPartitioned(int unit, int port, String index, Object data)
        {
            boolean bPartitioned = false;

//            TODO: code to get port partitioned state

            return bPartitioned;
        }

        protected void setMultiVlanInUse(NWRequest req)
        {
//            TODO: code to set multi VLAN in use
        }

        protected void setMultiSegmentInUse()
        {

//            TODO: code to determine if multi segment in use

        }

        protected void set10MbsCascadeInUse()
        {
//            TODO: code to determine if 10 Mbs cascade in use
            return;
        }

        protected void set100MbsCascadeInUse()
        {
//            TODO: code to determine if 100 Mbs cascade in use
            return;
        }

        protected void setAddressAgingTimeout(NWRequest req)
        {
//            TODO: code to get address aging timeout
        }

        protected void setConfigurableTrunks(NWRequest req)
        {
            // Fill in if Trunking is supported for this device
        }

        /**
         * The three property-key getters return null for every unit.
         */
        protected String getAgentVersionPropertyKey(int unit)
        {
//            TODO: code to get the agent version property key
            return null;
        }

        protected String getUnitTypePropertyKey(int unit)
        {
//            TODO: code to get the unit type property key
            return null;
        }

        protected String getUnitPartNumberPropertyKey(int unit)
        {
            return null;
        }
    }

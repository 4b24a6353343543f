/*
 * Groups the integer codes for switch port and module attributes, one block of constants per
 * attribute. Numbers repeat across blocks, so a value means something only together with the
 * attribute it belongs to.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

/**
 * @class SADEnums
 * This interface defines the Enumerations in SA.
 */
public interface SADEnums
{
        /**
         * Connector codes start at 1, not 0, and run without gaps up to 11.
         */
        public static final int CONNECTOR_TYPE_UNKNOWN          =  1;
        public static final int CONNECTOR_TYPE_RJ45             =  2;
        public static final int CONNECTOR_TYPE_RJ45S            =  3;
        public static final int CONNECTOR_TYPE_DB9              =  4;
        public static final int CONNECTOR_TYPE_BNC              =  5;
        public static final int CONNECTOR_TYPE_FEMALE_DTYPE     =  6;
        public static final int CONNECTOR_TYPE_MALE_DTYPE       =  7;
        public static final int CONNECTOR_TYPE_FIBRE_SC         =  8;
        public static final int CONNECTOR_TYPE_FIBRE_MIC        =  9;
        public static final int CONNECTOR_TYPE_FIBRE_ST         = 10;
        public static final int CONNECTOR_TYPE_TELCO            = 11;
        /**
         * One above the highest connector code.
         */
        public static final int CONNECTOR_TYPE_END              = 12;
 
        public static final int ADMIN_STATE_DISABLED            = 0;
        public static final int ADMIN_STATE_ENABLED             = 1;

        public static final int LINK_STATE_ABSENT               = 0;
        public static final int LINK_STATE_PRESENT              = 1;

        public static final int DUPLEX_MODE_HALF                = 0;
        public static final int DUPLEX_MODE_FULL                = 1;

        /**
         * Polarity is the reverse of the admin state: here 0 means enabled and 1 means disabled.
         */
        public static final int RESILIENCE_STATE_ENABLED        = 0; 
        public static final int RESILIENCE_STATE_DISABLED       = 1; 

       	/**
       	 * Unlike the two-valued blocks above, this one has three states.
       	 */
       	public static final int RBS_STATE_ABSENT		= 0; 
       	public static final int RBS_STATE_OK		        = 1; 
       	public static final int RBS_STATE_FAULT     	        = 2; 

	/**
	 * Codes follow declaration order, not rate order: 1000 Mbps is 3 while 155 Mbps is 4.
	 */
	public static final int SPEED_10_MBPS                   = 1;
        public static final int SPEED_100_MBPS                  = 2;
        public static final int SPEED_1000_MBPS                 = 3;
        public static final int SPEED_155_MBPS               	= 4;
        public static final int SPEED_622_MBPS                  = 5;

        /**
         * Code 1 is not defined, so the present modules are 2 and 3.
         */
        public static final int MODULE_NONE_PRESENT		= 0;
        public static final int MODULE_ATM_PRESENT		= 2;
        public static final int MODULE_LAYER3_PRESENT		= 3;
}

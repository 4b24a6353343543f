package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.HashMap;

/**
 * Class Description:
 *         This class parses the custom device description file for the OIDConverter.
 *         It is a blind parser.  It will only make sure that the input file is in a
 *         grammatical correct form.  It does not find any errors at the object level.  That is,
 *         for all fields whose values should be restricted to a finite set, it knows nothing
 *         about that set.  It will only make sure that the grammar is correct as well as it is
 *         reading valid data with the correct element type, based on the grammar.  The parser
 *         only reads and translates the grammar; each finished block is handed to the
 *         device type list.
 */
public class OCCustomFileParser extends OCFileParser
{
   /**
    * Field names are matched case-sensitively and in full; STACK_UNIT_TYPE must be written exactly
    * as stackUnitType, starting lowercase.
    */
   static final String KEY_TYPE = "Key";
   static final String OBJECT_ID = "ObjectID";
   static final String ICON_NAME = "IconName";
   static final String TEMPLATE_ICON_NAME = "TemplateIconName";
   static final String ICON_TEXT = "IconText";
   static final String ICON_TEXT_POSITION = "IconTextPosition";
   static final String ICON_SIZE = "IconSize";
   static final String DEVICE_TYPE = "DeviceType";
   static final String DEVICE_NAME = "DeviceName";
   static final String DESCRIPTION = "Description";
   static final String FAMILY_TYPE = "Family";
   static final String SNMP_READ_COMMUNITY = "SnmpReadCommunity";
   static final String SNMP_WRITE_COMMUNITY = "SnmpWriteCommunity";
   static final String SNMP_RETRIES = "SnmpRetries";
   static final String SNMP_TIMEOUT = "SnmpTimeout";
   static final String MAX_PDU_SIZE = "MaxPDUSize";
   static final String HTTP_USERNAME = "HttpUsername";
   static final String HTTP_PASSWORD = "HttpPassword";
   static final String HTTP_RETRIES = "HttpRetries";
   static final String HTTP_TIMEOUT = "HttpTimeout";
   static final String MAX_PORT_SPEED = "MaxPortSpeed";
   static final String FULL_DUPLEX_SUPPORT = "FullDuplexSupport";
   static final String TRUNKING_SUPPORT = "TrunkingSupport";
   static final String AUTONEG_SUPPORT = "AutoNegSupport";
   static final String AUTOSENSE_SUPPORT = "AutoSenseSupport";
   static final String AUTO_LINKAGGR_SUPPORT = "AutoLinkAggrSupport";
   static final String STP_SUPPORT = "STPSupport";
   static final String RSTP_SUPPORT = "RSTPSupport";
   static final String AUTOIP_SUPPORT = "AutoIPSupport";
   static final String TRAPDEST_COMMUNITY = "TrapDestCommunity";
   static final String HTTP_PORT = "HttpPort";
   static final String CHECK_SNMP_WRITE = "CheckSnmpWrite";
   static final String L4_REDIR_VERSION = "L4Redir";
   static final String IS_SERVER = "IsServer";
  
   static final String CREATE_NODE_MODEL = "CreateNodeModel"; 
   static final String FAMILY_OID = "FamilyOID";
   static final String IS_3COM_DEVICE = "Is3ComDevice";
   static final String CAN_BE_MANUALLY_ADDED ="CanBeManuallyAdded"; 
   static final String ALLOW_AUTO_REGISTRATION = "AllowAutoRegistration";
   static final String WIRELESS_CLIENT_MIB_SUPPORT = "WirelessClientMibSupport";
   static final String STACK_UNIT_TYPE = "stackUnitType";
   static final String DEVICE_ADMINISTRATION_TOOL = "DeviceAdministrationTool";
   static final String MIN_AGENT_FOR_DISABLE_STP_PER_PORT = "MinAgentForDisableSTPPerPort";
   static final String IS_CHASSIS = "IsChassis";
	
   static final String RMON_STATISTICS_SUPPORT = "RMONStatisticsSupport";	
   static final String RMON_HISTORY_SUPPORT = "RMONHistorySupport";
   static final String RMON_HOST_SUPPORT = "RMONHostSupport";
   static final String RMON_MATRIX_SUPPORT = "RMONMatrixSupport";
   static final String HCRMON_SUPPORT_VERSION = "HCRMONSupportVersion";
   static final String IS_ARP_PROXY = "IsARPProxy";
   // pattern that marks a key object id as invalid
   static final String ILLEGAL_CHARS = "[a-z][A-Z]+";
	
   /**
    * Each NEED_ state waits for exactly one value token, and its handler always returns
    * NO_SPECIFIC_STATE afterwards. The numbers only have to be distinct, since they are used as
    * switch labels and never compared by order.
    */
   static final int NO_SPECIFIC_STATE = 0;
   static final int NEED_KEY_CHANGE_TYPE = 1;
   static final int NEED_KEY_OBJECT_ID = 2;
   static final int NEED_NEW_ICON_NAME = 3;
   static final int NEED_NEW_TEMPLATE_ICON_NAME = 4;
   static final int NEED_NEW_ICON_TEXT = 5;
   static final int NEED_NEW_ICON_TEXT_POSITION = 6;
   static final int NEED_NEW_ICON_SIZE = 7;
   static final int NEED_NEW_OBJECT_ID = 8;
   static final int NEED_NEW_DEVICE_TYPE = 9;
   static final int NEED_NEW_DEVICE_NAME = 10;
   static final int NEED_NEW_DESCRIPTION = 11;
   static final int NEED_NEW_FAMILY_TYPE = 12;
   static final int NEED_NEW_SNMP_READ_COMMUNITY = 13;
   static final int NEED_NEW_SNMP_WRITE_COMMUNITY = 14;
   static final int NEED_NEW_SNMP_RETRIES = 15;
   static final int NEED_NEW_SNMP_TIMEOUT = 16;
   static final int NEED_NEW_MAX_PDU_SIZE = 17;
   static final int NEED_NEW_HTTP_USERNAME = 18;
   static final int NEED_NEW_HTTP_PASSWORD = 19;
   static final int NEED_NEW_HTTP_RETRIES = 20;
   static final int NEED_NEW_HTTP_TIMEOUT = 21;
   static final int NEED_NEW_MAX_PORT_SPEED = 22;
   static final int NEED_NEW_FULL_DUPLEX_SUPPORT = 23;
   static final int NEED_NEW_TRUNKING_SUPPORT = 24;
   static final int NEED_NEW_AUTONEG_SUPPORT = 25;
   static final int NEED_NEW_AUTOSENSE_SUPPORT = 26;
   static final int NEED_NEW_AUTO_LINKAGGR_SUPPORT = 27;
   static final int NEED_NEW_STP_SUPPORT = 28;
   static final int NEED_NEW_RSTP_SUPPORT = 29;
   static final int NEED_NEW_AUTOIP_SUPPORT = 30;
   static final int NEED_NEW_TRAPDEST_COMMUNITY = 31;
   static final int NEED_NEW_HTTP_PORT = 32;
   static final int NEED_NEW_CHECK_SNMP_WRITE = 33;
   static final int NEED_NEW_L4_REDIR_VERSION = 34;
   static final int NEED_NEW_IS_SERVER = 35;
   static final int NEED_NEW_CREATE_NODE_MODEL = 36;
   static final int NEED_NEW_FAMILY_OID = 37;
   static final int NEED_NEW_IS_3COM_DEVICE = 38;
   static final int NEED_NEW_CAN_BE_MANUALLY_ADDED =39;
   static final int NEED_NEW_ALLOW_AUTO_REGISTRATION = 40;
   static final int NEED_NEW_WIRELESS_CLIENT_MIB_SUPPORT = 41;
   static final int NEED_NEW_STACK_UNIT_TYPE = 42;
   static final int NEED_NEW_DEVICE_ADMINISTRATION_TOOL = 43;
   static final int NEED_NEW_MIN_AGENT_FOR_DISABLE_STP_PER_PORT = 44;
   static final int NEED_NEW_IS_CHASSIS = 45;
   static final int NEED_NEW_RMON_STATISTICS_SUPPORT=46;
   static final int NEED_NEW_RMON_HISTORY_SUPPORT=47;
   static final int NEED_NEW_RMON_HOST_SUPPORT=48;
   static final int NEED_NEW_RMON_MATRIX_SUPPORT=49;
   static final int NEED_NEW_HCRMON_SUPPORT_VERSION=50;
   static final int IGNORE_INVALID_FIELD = 51;
   static final int NEED_NEW_IS_ARP_PROXY = 52;
   /**
    * Handled only in fileRead, which resets the state before calling decodeToken, so decodeToken
    * is never entered in this state.
    */
   static final int SKIP_TO_NEXT_KEY = 53;

   /*******************************************
    * Variables
    ********************************************/
   OCDeviceTypeInfo m_devInfo;
   StreamTokenizer m_tokenizer;
   String m_operation; //key operation, e.g. Modify, Delete, Default
   String m_OIDRegExp; //current key regex pattern
   /**
    * Starts at 0, which is NO_SPECIFIC_STATE, by the Java field default, so the first token is
    * read as a field name.
    */
   int m_decodeState;

   //When unknown element types occur, put them here and only print the warning once.
   HashMap m_tokenWarn;

   /**
    * The tokenizer wraps m_input, which the superclass sets up, so it can only be created after
    * the super call.
    */
   public OCCustomFileParser(String filename, OCDeviceType info)
   {
      super(filename, info);
      m_tokenizer = new StreamTokenizer( m_input );
      // No block is open until the first Key; applyBlock stores nothing while this is null.
      m_devInfo = null;
      m_tokenWarn = new HashMap();
   }

   /**
    * Reads the file, token by token.  Builds up device entries, then adds them to DeviceList.
    */
   public void fileRead() throws IOException
   {
      // A '#' starts a comment running to the end of the line, but not inside a quoted string, so
      // community strings or passwords containing '#' have to be quoted.
      m_tokenizer.commentChar( '#' ); //ignore comments
     
      m_tokenizer.slashSlashComments( true );//and double slash
      m_tokenizer.slashStarComments( true );//and staring-slash

      int tokenResult;
      do
      {
         tokenResult = m_tokenizer.nextToken();//read token

         switch ( tokenResult )
         {
         case StreamTokenizer.TT_EOF://end of file
         	break;
          case StreamTokenizer.TT_WORD: //m_token
          	// In skip state the rejected block is dropped by clearing m_devInfo, so the applyBlock
          	// call made when the next Key's type is read stores nothing for it. Only the word
          	// "Key" ends the skip; every other word, and every number or quoted string, is
          	// discarded until then.
          	if(m_decodeState == SKIP_TO_NEXT_KEY) //read to new Key value and skip
          	{
                m_devInfo = null; 
                if(m_tokenizer.sval.equals(KEY_TYPE))
                {
                   m_decodeState = NO_SPECIFIC_STATE;
                		decodeToken();
                }
                //ignore if other so skip token (will be grammatically wrong!)
    				break;
          	}
          	//[FALL THROUGH]
         case StreamTokenizer.TT_NUMBER: //number
         // A quoted string arrives with its body in sval, without the quote characters, and is
         // decoded exactly like a word.
         case '"': //quoted string
            // Numbers and quoted strings inside a skipped block are ignored; only the word branch
            // above can end the skip.
            if(m_decodeState != SKIP_TO_NEXT_KEY)
            	decodeToken();
            break;
         // Characters with no token class of their own, such as '=' or ';', are dropped here, so
         // "Key = Modify" parses the same as "Key Modify". A value in single quotes also lands
         // here and is dropped, leaving the field still waiting for its value.
         default:
            break;
         }
      }
      while ( tokenResult != StreamTokenizer.TT_EOF );

      // The last block has no following Key to trigger its storage, so it is stored here once the
      // input ends.
      applyBlock();
   }

   /**
    * Object to state generator.  This routine parses out the values
    * of the token and adds it to the device structure that is waiting
    * for correct object values to be asigned.  This switch-state machine
    * asigns the token value to the correct element of a device entry.
    */
   private void decodeToken()
   {
      String sToken = m_tokenizer.sval;
      double nToken = m_tokenizer.nval;
      int tokenType = m_tokenizer.ttype;

      // An object id written without quotes arrives as number tokens with no string value, so
      // its block is skipped like one with an invalid object id.
      if ( sToken == null && (m_decodeState == NEED_KEY_OBJECT_ID || m_decodeState == NEED_NEW_OBJECT_ID) )
      {
         System.out.println(m_tokenizer.lineno()+" : Object ID not quoted in custom file.  Skipping block.");
         m_devInfo = null;
         m_decodeState = SKIP_TO_NEXT_KEY;
         return;
      }

      if ( tokenType == StreamTokenizer.TT_NUMBER || sToken != null )
      {
         switch ( m_decodeState )
         {
            // In this state the token is a field name, and the next token is taken as its value.
            case NO_SPECIFIC_STATE:
	            if ( sToken == null )
	               break;
	            if ( sToken.equals( KEY_TYPE ) )
	            {
	               m_decodeState = NEED_KEY_CHANGE_TYPE;
	            }
	            else if ( sToken.equals( ICON_NAME ) )
	            {
	               m_decodeState = NEED_NEW_ICON_NAME;
	            }
	            else if ( sToken.equals( TEMPLATE_ICON_NAME ) )
	            {
	               m_decodeState = NEED_NEW_TEMPLATE_ICON_NAME;
	            }
	            else if ( sToken.equals( ICON_TEXT ) )
	            {
	               m_decodeState = NEED_NEW_ICON_TEXT;
	            }
	            else if ( sToken.equals( ICON_TEXT_POSITION ) )
	            {
	               m_decodeState = NEED_NEW_ICON_TEXT_POSITION;
	            }
	            else if ( sToken.equals( ICON_SIZE ) )
	            {
	               m_decodeState = NEED_NEW_ICON_SIZE;
	            }
	            else if ( sToken.equals( OBJECT_ID ) )
	            {			 
	               m_decodeState = NEED_NEW_OBJECT_ID;
	            }
	            else if ( sToken.equals( DEVICE_TYPE ) )
	            {			  		
	               m_decodeState = NEED_NEW_DEVICE_TYPE;
	            }
	            else if ( sToken.equals( DEVICE_NAME ) )
	            {
	               m_decodeState = NEED_NEW_DEVICE_NAME;
	            }
	            else if ( sToken.equals( DESCRIPTION ) )
	            {
	               m_decodeState = NEED_NEW_DESCRIPTION;
	            }
	            else if ( sToken.equals( FAMILY_TYPE ) )
	            {
	               m_decodeState = NEED_NEW_FAMILY_TYPE;
	            }
	            else if ( sToken.equals( SNMP_READ_COMMUNITY ) )
	            {
	               m_decodeState = NEED_NEW_SNMP_READ_COMMUNITY;
	            }
	            else if ( sToken.equals( SNMP_WRITE_COMMUNITY ) )
	            {
	               m_decodeState = NEED_NEW_SNMP_WRITE_COMMUNITY;
	            }
	            else if ( sToken.equals( SNMP_RETRIES ) )
	            {
	               m_decodeState = NEED_NEW_SNMP_RETRIES;
	            }
	            else if ( sToken.equals( SNMP_TIMEOUT ) )
	            {
	               m_decodeState = NEED_NEW_SNMP_TIMEOUT;
	            }
	            else if ( sToken.equals( MAX_PDU_SIZE ) )
	            {
	               m_decodeState = NEED_NEW_MAX_PDU_SIZE;
	            }
	            else if ( sToken.equals( HTTP_USERNAME ) )
	            {
	               m_decodeState = NEED_NEW_HTTP_USERNAME;
	            }
	            else if ( sToken.equals( HTTP_PASSWORD ) )
	            {
	               m_decodeState = NEED_NEW_HTTP_PASSWORD;
	            }
	            else if ( sToken.equals( HTTP_RETRIES ) )
	            {
	               m_decodeState = NEED_NEW_HTTP_RETRIES;
	            }
	            else if ( sToken.equals( HTTP_TIMEOUT ) )
	            {
	               m_decodeState = NEED_NEW_HTTP_TIMEOUT;
	            }
	            else if ( sToken.equals( MAX_PORT_SPEED ) )
	            {
	               m_decodeState = NEED_NEW_MAX_PORT_SPEED;
	            }
	            else if ( sToken.equals( FULL_DUPLEX_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_FULL_DUPLEX_SUPPORT;
	            }
	            else if ( sToken.equals( TRUNKING_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_TRUNKING_SUPPORT;
	            }
	            else if ( sToken.equals( AUTONEG_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_AUTONEG_SUPPORT;
	            }
	            else if ( sToken.equals( AUTOSENSE_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_AUTOSENSE_SUPPORT;
	            }
	            else if ( sToken.equals( AUTO_LINKAGGR_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_AUTO_LINKAGGR_SUPPORT;
	            }
	            else if ( sToken.equals( STP_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_STP_SUPPORT;
	            }
	            else if ( sToken.equals( RSTP_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_RSTP_SUPPORT;
	            }
	            else if ( sToken.equals( AUTOIP_SUPPORT ) )
	            {
	               m_decodeState = NEED_NEW_AUTOIP_SUPPORT;
	            }
	            else if ( sToken.equals( TRAPDEST_COMMUNITY ) )
	            {
	               m_decodeState = NEED_NEW_TRAPDEST_COMMUNITY;
	            }
	            else if ( sToken.equals( HTTP_PORT ) )
	            {
	               m_decodeState = NEED_NEW_HTTP_PORT;
	            }
				else if ( sToken.equals( CHECK_SNMP_WRITE ) )
				{
					m_decodeState = NEED_NEW_CHECK_SNMP_WRITE;
				}
				else if(sToken.equals(L4_REDIR_VERSION))
				{
					m_decodeState=NEED_NEW_L4_REDIR_VERSION;
				}
				else if(sToken.equals(IS_SERVER))
				{
					m_decodeState=NEED_NEW_IS_SERVER;
				}
				else if(sToken.equals(CREATE_NODE_MODEL))
				{
					m_decodeState=NEED_NEW_CREATE_NODE_MODEL;
				}
				else if( sToken.equals( FAMILY_OID ) )
            { 
               m_decodeState = NEED_NEW_FAMILY_OID;
            }
				else if(sToken.equals(IS_3COM_DEVICE ))
				{
					m_decodeState = NEED_NEW_IS_3COM_DEVICE;
				}
				else if (sToken.equals(CAN_BE_MANUALLY_ADDED ))
				{
					m_decodeState=NEED_NEW_CAN_BE_MANUALLY_ADDED;
				}
				else if (sToken.equals(ALLOW_AUTO_REGISTRATION))
				{
					m_decodeState = NEED_NEW_ALLOW_AUTO_REGISTRATION;
				}
				else if (sToken.equals(WIRELESS_CLIENT_MIB_SUPPORT))
				{
					m_decodeState = NEED_NEW_WIRELESS_CLIENT_MIB_SUPPORT;
				}
				else if (sToken.equals(STACK_UNIT_TYPE))
				{
					m_decodeState = NEED_NEW_STACK_UNIT_TYPE;
				}
				else if (sToken.equals(DEVICE_ADMINISTRATION_TOOL))
				{
					m_decodeState = NEED_NEW_DEVICE_ADMINISTRATION_TOOL;
				}
				else if (sToken.equals(IS_CHASSIS))
				{
					m_decodeState = NEED_NEW_IS_CHASSIS;
				}
				else if(sToken.equals(RMON_STATISTICS_SUPPORT))
				{
					m_decodeState = NEED_NEW_RMON_STATISTICS_SUPPORT;
				}
				else if (sToken.equals(RMON_HISTORY_SUPPORT))
				{
					m_decodeState = NEED_NEW_RMON_HISTORY_SUPPORT;
				}
				else if (sToken.equals(RMON_HOST_SUPPORT))
				{
					m_decodeState = NEED_NEW_RMON_HOST_SUPPORT;
				}
				else if (sToken.equals(RMON_MATRIX_SUPPORT))
				{
					m_decodeState = NEED_NEW_RMON_MATRIX_SUPPORT;
				}
				else if (sToken.equals(HCRMON_SUPPORT_VERSION))
				{
					m_decodeState = NEED_NEW_HCRMON_SUPPORT_VERSION;
				}
				else if (sToken.equals(IS_ARP_PROXY))
				{
					m_decodeState = NEED_NEW_IS_ARP_PROXY;
				} else if (sToken.equals(MIN_AGENT_FOR_DISABLE_STP_PER_PORT))
				{
					m_decodeState = NEED_NEW_MIN_AGENT_FOR_DISABLE_STP_PER_PORT;
				}
				
	            else
	            {
	            	// m_tokenWarn is used as a set of names already reported, so each unknown name
	            	// is warned about once per parser, however many blocks use it.
	            	if(m_tokenWarn.get(sToken) == null)
	            	{
            			System.out.println("WARNING (Line "+m_tokenizer.lineno()+"): "+
            			"Unknown Element Type \""+sToken+
            			"\" in custom file.  Ignoring field, but keeping device entry.");
            			m_tokenWarn.put(sToken,sToken);
	            	}
					// Exactly one following token is consumed as the unknown field's value,
					// whatever its kind. A value written as several tokens leaves the rest to be
					// read as field names, which may trigger further warnings.
					m_decodeState = IGNORE_INVALID_FIELD;//allow warning, skip field, read next
	            }

	            break;


            case NEED_KEY_CHANGE_TYPE: //Key must be one of Delete, Modify, Default (all else wrong!)
               m_decodeState = getKeyChangeType( sToken );
               break;
            case NEED_KEY_OBJECT_ID: //is the object id correct?
               m_decodeState = getKeyObjectID( sToken );
               break;
            case NEED_NEW_ICON_NAME:
               m_decodeState = getIconName( sToken );
               break;
            case NEED_NEW_TEMPLATE_ICON_NAME:
               m_decodeState = getTemplateIconName( sToken );
               break;
            case NEED_NEW_ICON_TEXT:
               m_decodeState = getIconText( sToken );
               break;
            case NEED_NEW_ICON_TEXT_POSITION:
               m_decodeState = getIconTextPosition( sToken );
               break;
            case NEED_NEW_ICON_SIZE:
               m_decodeState = getIconSize( nToken );
               break;
            case NEED_NEW_OBJECT_ID:
               m_decodeState = getObjectID( sToken );
               break;			  			  
            case NEED_NEW_DEVICE_TYPE:
               m_decodeState = getDeviceType( sToken );
               break;
            case NEED_NEW_DEVICE_NAME:
               m_decodeState = getDeviceName( sToken );
               break;
            case NEED_NEW_DESCRIPTION:
               m_decodeState = getDescription( sToken );
               break;
            case NEED_NEW_FAMILY_TYPE:
               m_decodeState = getFamilyType( nToken );
               break;
            case NEED_NEW_SNMP_READ_COMMUNITY:
               m_decodeState = getSnmpReadCommunity( sToken );
               break;
            case NEED_NEW_SNMP_WRITE_COMMUNITY:
               m_decodeState = getSnmpWriteCommunity( sToken );
               break;
            case NEED_NEW_SNMP_RETRIES:
               m_decodeState = getSnmpRetries( nToken );
               break;
            case NEED_NEW_SNMP_TIMEOUT:
               m_decodeState = getSnmpTimeout( nToken );
               break;
            case NEED_NEW_MAX_PDU_SIZE:
               m_decodeState = getMaxPDUSize( nToken );
               break;
            case NEED_NEW_HTTP_USERNAME:
               m_decodeState = getHttpUsername( sToken );
               break;
            case NEED_NEW_HTTP_PASSWORD:
               m_decodeState = getHttpPassword( sToken );
               break;
            case NEED_NEW_HTTP_RETRIES:
               m_decodeState = getHttpRetries( nToken );
               break;
            case NEED_NEW_HTTP_TIMEOUT:
               m_decodeState = getHttpTimeout( nToken );
               break;
            case NEED_NEW_MAX_PORT_SPEED:
               m_decodeState = getMaxPortSpeed( nToken );
               break;
            case NEED_NEW_FULL_DUPLEX_SUPPORT:
               m_decodeState = getFullDuplexSupport( nToken );
               break;
            case NEED_NEW_TRUNKING_SUPPORT:
               m_decodeState = getTrunkingSupport( nToken );
               break;
            case NEED_NEW_AUTONEG_SUPPORT:
               m_decodeState = getAutoNegSupport( nToken );
               break;
            case NEED_NEW_AUTOSENSE_SUPPORT:
               m_decodeState = getAutoSenseSupport( nToken );
               break;
            case NEED_NEW_AUTO_LINKAGGR_SUPPORT:
               m_decodeState = getAutoLinkAggrSupport( nToken );
               break;
            case NEED_NEW_STP_SUPPORT:
               m_decodeState = getSTPSupport( nToken );
               break;
            case NEED_NEW_RSTP_SUPPORT:
               m_decodeState = getRSTPSupport( nToken );
               break;
            case NEED_NEW_AUTOIP_SUPPORT:
               m_decodeState = getAutoIPSupport( nToken );
               break;
            case NEED_NEW_TRAPDEST_COMMUNITY:
               m_decodeState = getTrapDestCommunity( sToken );
               break;
            case NEED_NEW_HTTP_PORT:
               m_decodeState = getHttpPort( nToken );
               break;
			case NEED_NEW_CHECK_SNMP_WRITE:
				m_decodeState = getCheckSnmpWrite( nToken );
				break;
			case NEED_NEW_L4_REDIR_VERSION:
				m_decodeState = getL4RedirVersion(sToken);
				break;
			case NEED_NEW_IS_SERVER:
				m_decodeState = getIsServer(nToken);
				break;
			case NEED_NEW_CREATE_NODE_MODEL:
				m_decodeState = getCreateNodeModel(nToken);
				break;
			case NEED_NEW_FAMILY_OID:
				m_decodeState = getFamilyOID(sToken);
				break;
			case NEED_NEW_IS_3COM_DEVICE:
				m_decodeState = getIs3ComDevice(nToken);
				break;
			case NEED_NEW_CAN_BE_MANUALLY_ADDED:
				m_decodeState=getCanBeManuallyAdded(nToken);
				break;
			case NEED_NEW_ALLOW_AUTO_REGISTRATION:
				m_decodeState = getAllowAutoRegistration(nToken);
				break;
			case NEED_NEW_WIRELESS_CLIENT_MIB_SUPPORT:
				m_decodeState = getWirelessClientMibSupport(nToken);
				break;
			case NEED_NEW_STACK_UNIT_TYPE:
				m_decodeState = getStackUnitType(nToken);
				break;
			case NEED_NEW_DEVICE_ADMINISTRATION_TOOL:
				m_decodeState = getDeviceAdminTool(nToken);
				break;
			case NEED_NEW_IS_CHASSIS:
				m_decodeState = getIsChassis(nToken);
				break;
			case NEED_NEW_RMON_STATISTICS_SUPPORT:
				m_decodeState = getRMONStatisticsSupport(nToken);
				break;
			case NEED_NEW_RMON_HISTORY_SUPPORT:
				m_decodeState = getRMONHistorySupport(nToken);
				break;
			case NEED_NEW_RMON_HOST_SUPPORT:
				m_decodeState = getRMONHostSupport(nToken);
				break;
			case NEED_NEW_RMON_MATRIX_SUPPORT:
				m_decodeState = getRMONMatrixSupport(nToken);
				break;
			case NEED_NEW_HCRMON_SUPPORT_VERSION:
				m_decodeState = getHCRMONSupportVersion(sToken);
				break;
			case NEED_NEW_IS_ARP_PROXY:
				m_decodeState = getIsARPProxy(nToken);
				break;
			case IGNORE_INVALID_FIELD: //does nothing, just skips until next field
				// The token that reached this case was the ignored value; the next token is again
				// read as a field name.
				m_decodeState = NO_SPECIFIC_STATE;
				//allow to read next
				break;
			case NEED_NEW_MIN_AGENT_FOR_DISABLE_STP_PER_PORT:
				m_decodeState = getMinAgentForDisableSTPPerPort(sToken);
				break;
            default:
               break;
         }

      }
   }

   /**
    * Type of change that the key makes to the DeviceInfo set.  Stores the previous block,
    * starts a new one and accepts Delete, Modify or Default as the key type.  Delete and
    * Modify expect a key object id next; any other string skips the block up to the next key.
    */
   private int getKeyChangeType( String sToken )
   {
      // The previous block must be stored before m_operation, m_OIDRegExp and m_devInfo are
      // overwritten, because applyBlock reads all three. Moving this call below the assignments
      // would store the new, empty entry under the new operation and lose the finished one.
      applyBlock();
      m_operation = sToken;
      m_devInfo = new OCDeviceTypeInfo();
      
      // For Delete and Modify the pattern of the previous block stays in m_OIDRegExp until the
      // next token replaces it in getKeyObjectID.
      if ( sToken.equals( "Delete" ) )
         return NEED_KEY_OBJECT_ID;
      if ( sToken.equals( "Modify" ) )
         return NEED_KEY_OBJECT_ID;
      else if ( sToken.equals( "Default" ) )
      {
         // Default blocks have no key pattern; clearing it here keeps the pattern of an earlier
         // Delete or Modify block from being stored with this one.
         m_OIDRegExp = "";
         return NO_SPECIFIC_STATE;
      }
     System.out.println(m_tokenizer.lineno()+" : Unknown Key Type \""+
             sToken+"\" in custom file.  Skipping block.");
      // The entry created above is not discarded here; fileRead clears it when the next word is
      // read in skip state.
      return SKIP_TO_NEXT_KEY;
   }

   /**
    * Object matching pattern - contains simple check to make sure there are no extra
    * latin characters.
    */
   private int getKeyObjectID( String sToken )
   {
      REStringEx oid = new REStringEx(sToken);
      // ILLEGAL_CHARS matches a lowercase letter followed directly by one or more uppercase
      // letters. For example "1.3.6.*" and "1.3.ab" pass, while "1.3.aB" is rejected and its whole
      // block is skipped.
      if(oid.index(ILLEGAL_CHARS) != -1)
      {
     	System.out.println(
			m_tokenizer.lineno()+" : Invalid Object ID \""+
			sToken+"\" in custom file.  Skipping block.");
		m_devInfo = null;
		return SKIP_TO_NEXT_KEY;
      }
      // This pattern travels with the block to modifyList when the next Key arrives or the input
      // ends.
      m_OIDRegExp = sToken;
      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve string, no inspection of the file name
     */
   private int getIconName( String sToken )
   {
      m_devInfo.setIconName( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve string, no inspection of the file name
     */
   private int getTemplateIconName( String sToken )
   {
      m_devInfo.setTemplateIconName( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve string, no inspection of the string labels
     */
   private int getIconText( String sToken )
   {
      m_devInfo.setIconText( sToken );
      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve valid position string: left, right, or center.  If not assigned then right.
     */
   private int getIconTextPosition( String sToken )
   {
      int position;
      // Written as "left".equals so that a null token falls through to right instead of throwing.
      if ( "left".equals( sToken ) )
         position = 0;
      else if ( "center".equals( sToken ) )
         position = 1;
      else if ( "right".equals( sToken ) )
         position = 2;
      else			//set to right if not correct value
         position = 2;

      m_devInfo.setIconTextPosition( position );
      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for the icon size, truncated to an integer.
     */
   private int getIconSize( double nToken )
   {
      // intValue truncates toward zero and clamps to the int range: 31.9 gives 31, -2.5 gives -2
      // and 3000000000 gives 2147483647. Every numeric field below uses the same conversion.
      Double temp = new Double( nToken );
      m_devInfo.setImageSize( temp.intValue() );
 
      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve object id.  If the token is not an exact object id value it is
     * stored as a regular expression pattern instead.
     */
   private int getObjectID( String sToken )
   {
      NWObjectID temp = m_devInfo.getObjectID();

      if ( !temp.setValue( sToken ) )
      {
         m_devInfo.setRegExp( sToken );
      }

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve type of the device, no check on the type
     */
   private int getDeviceType( String sToken )
   {
      m_devInfo.setType( sToken );
      return NO_SPECIFIC_STATE;
   }

    /**
     * Name is the text associated with the object ID and represents asigned
     * name for a device.
     */
   private int getDeviceName( String sToken )
   {
      m_devInfo.setName( sToken );
      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieve description string
     */
   private int getDescription( String sToken )
   {
      m_devInfo.setDescription( sToken );
      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval for family type.  The parser only reads the number and
     * truncates it to an integer.
     */
   private int getFamilyType( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setFamily( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for SNMP Read Community String.
     * NOTE: the device converter DOES NOT check the
     * validation of the string per device agent
     * as this is a framework.
     */
   private int getSnmpReadCommunity( String sToken )
   {
      m_devInfo.setSnmpReadCommunity( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for SNMP Write Community String.
     * NOTE: the device converter DOES NOT check the
     * validation of the string per device agent
     * as this is a framework.
     */
   private int getSnmpWriteCommunity( String sToken )
   {
      m_devInfo.setSnmpWriteCommunity( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for SNMP retries value, truncated to an integer.
     */
   private int getSnmpRetries( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setSnmpRetries( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for SNMP Timeout Period, truncated to an integer.
     */
   private int getSnmpTimeout( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setSnmpTimeout( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for SNMP Maximum PDU Size, truncated to an integer.
     */
   private int getMaxPDUSize( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setMaxPDUSize( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for HTTP Username.
     * 
     * This method does not check validation of the string.
     */
   private int getHttpUsername( String sToken )
   {
      m_devInfo.setHttpUsername( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for HTTP Password.
     * 
     * This method does not check validation of the string.
     */
   private int getHttpPassword( String sToken )
   {
      m_devInfo.setHttpPassword( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for HTTP Retries, truncated to an integer.
     */
   private int getHttpRetries( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setHttpRetries( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for HTTP Timeout Period, truncated to an integer.
     */
   private int getHttpTimeout( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setHttpTimeout( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for the Max Port Speed, truncated to an integer.
     */
   private int getMaxPortSpeed( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setMaxPortSpeed( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for Full Duplex Support, truncated to an integer.
     */
   private int getFullDuplexSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setFullDuplexSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for Trunking Support, truncated to an integer.
     */
   private int getTrunkingSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setTrunkingSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for Auto Neg Support, truncated to an integer.
     */
   private int getAutoNegSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setAutoNegSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for Auto Sense Support, truncated to an integer.
     */
   private int getAutoSenseSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setAutoSenseSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for Auto Link Aggregation Support, truncated to an integer.
     */
   private int getAutoLinkAggrSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setAutoLinkAggrSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for STP Support, truncated to an integer.
     */
   private int getSTPSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setSTPSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for RSTP Support, truncated to an integer.
     */
   private int getRSTPSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setRSTPSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for AutoIP Support, truncated to an integer.
     */
   private int getAutoIPSupport( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setAutoIPSupport( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for Trap Destination Community String
     * NOTE: the device converter DOES NOT check the
     * validation of the string per device agent
     * as this is a framework.
     */
   private int getTrapDestCommunity( String sToken )
   {
      m_devInfo.setTrapDestCommunity( sToken );

      return NO_SPECIFIC_STATE;
   }

    /**
     * Retrieval method for HTTP Port, truncated to an integer.
     */
   private int getHttpPort( double nToken )
   {
      Double temp = new Double( nToken );
      m_devInfo.setHTTPPort( temp.intValue() );

      return NO_SPECIFIC_STATE;
   }

	private int getCheckSnmpWrite( double nToken )
	{
		Double temp = new Double( nToken );
		m_devInfo.setCheckSnmpWrite( temp.intValue() );

		return NO_SPECIFIC_STATE;
	}

	private int getL4RedirVersion( String sToken ){
	
		m_devInfo.setL4RedirVersion(sToken);
		return NO_SPECIFIC_STATE;
	}
	private int getIsServer(double nToken)
	{
      Double temp = new Double( nToken );
      m_devInfo.setIsServer( temp.intValue());
      return NO_SPECIFIC_STATE;
	}
	
	private int getFamilyOID( String sToken )
   { 
      m_devInfo.setFamilyOID( sToken );
      return NO_SPECIFIC_STATE;
   }
   
	private int getIs3ComDevice(double nToken)
	{
		m_devInfo.setIs3ComDevice((new Double(nToken)).intValue());
		return NO_SPECIFIC_STATE;
	}
	

	private int getCreateNodeModel(double nToken)
	{
		Double temp = new Double(nToken);
		m_devInfo.setCreateNodeModel(temp.intValue());
		return NO_SPECIFIC_STATE;	
	}

	private int getCanBeManuallyAdded(double nToken)
	{
		Double temp = new Double(nToken);
		m_devInfo.setCanBeManuallyAdded(temp.intValue());
		return NO_SPECIFIC_STATE;
	}

	private int getAllowAutoRegistration(double nToken)
	{
		Double temp = new Double(nToken);
		m_devInfo.setAllowAutoRegistration(temp.intValue());
		return NO_SPECIFIC_STATE;
	}
	
	private int getWirelessClientMibSupport(double nToken)
	{
		Double temp = new Double(nToken);
		m_devInfo.setWirelessClientMibSupport(temp.intValue());
		return NO_SPECIFIC_STATE;
	}
	
	private int getStackUnitType(double nToken)
	{
		Double temp = new Double(nToken);
		m_devInfo.setStackUnitType(temp.intValue());
		return NO_SPECIFIC_STATE;
	}
	
	private int getDeviceAdminTool(double nToken)
	{
		Double temp = new Double(nToken);
		m_devInfo.setDeviceAdminTool(temp.intValue());
		return NO_SPECIFIC_STATE;
	}
	
	public int getMinAgentForDisableSTPPerPort(String sMinAgent)
	{
		m_devInfo.setMinAgentForDisableSTPPerPort(sMinAgent);
		return NO_SPECIFIC_STATE;		
	}
	private int getIsChassis(double nToken)
	{
		m_devInfo.setIsChassis(new Double(nToken).intValue());
		return NO_SPECIFIC_STATE;
	}
	
	private int getRMONStatisticsSupport(double nToken)
	{
		m_devInfo.setRMONStatisticsSupportLevel(new Double(nToken).intValue());
		return NO_SPECIFIC_STATE;
	}
	
	private int getRMONHistorySupport(double nToken)
	{
		m_devInfo.setRMONHistorySupportLevel(new Double(nToken).intValue());
		return NO_SPECIFIC_STATE;
	}

	private int getRMONHostSupport(double nToken)
	{
		m_devInfo.setRMONHostSupportLevel(new Double(nToken).intValue());
		return NO_SPECIFIC_STATE;
	}
	private int getRMONMatrixSupport(double nToken)
	{
		m_devInfo.setRMONMatrixSupportLevel(new Double(nToken).intValue());
		return NO_SPECIFIC_STATE;
	}
	
	private int getHCRMONSupportVersion(String sToken)
	{
		m_devInfo.setHCRMONSupportVersion(sToken);
		return NO_SPECIFIC_STATE;
	}
	
	private int getIsARPProxy(double nToken)
	{
		m_devInfo.setIsARPProxy(new Double(nToken).intValue());
		return NO_SPECIFIC_STATE;
	}

    /**
     * When a key is found, the previous key is saved into
     * the list
     */
   private void applyBlock()
   {
      if ( m_devInfo != null )
      {
         // The operation word, the key pattern and the entry are passed together; what each
         // operation does to the list is decided by modifyList.
         m_info.modifyList( m_operation, m_OIDRegExp, m_devInfo );
      }
   }

}

package com.calvavex.wsd.tns.server.models.bulkconfig.trapdestinations;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrapDestinationsFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchTrapDestinationsInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Each table operation is an async SNMP request tagged with a state string. SnmpRequestHandler
 * routes the reply by that tag to a private handler, which ends in a protected hook
 * (allRowsRemoved, rowCreated, rowSet, rowCleared) that subclasses override to continue or finish.
 */
public abstract class Rfc2021TrapDestinations
	extends ConfigureFeatureElement
	implements ConfigureSwitchTrapDestinationsInterface, Rfc2021TrapDestinationsConsts {

	/*-------------------------------------------------------------------------------
	 | Class Variables.
	 *-------------------------------------------------------------------------------*/
	 private static Logger s_logger = 
	 	Logger.getLogger(Rfc2021TrapDestinations.class.getName());
	
	/*-------------------------------------------------------------------------------
	 | Instance Variables.
	 *-------------------------------------------------------------------------------*/
	 //the default maximum length for an owner string, subclasses can override
	 //getMaxOwnerStringLength().
	 private final int MAX_OWNER_LENGTH = 256;
	 
	 //string that seperates values in the index for this object.
	 private static final String SEPERATOR = "-";
	 
	 //the trap port in hex, on which traps are recieved for the switch
	 private static final String TRAP_PORT =  "00-a2";
	 
	 //the template containing the trap destinations data
	 protected SwitchTrapDestinationsFTemplate m_template;
	 
	 //the target for completion and error events
	 protected ConfigureFeatureEventInterface m_target;
	 
	 //callback data passed back with the events
	 protected Object m_cbData;
	 
	 //used to queue more commands after completion of this
	 protected CMCommandQueue m_queue;
	 
	 //map used to cache the trap table row while it is being disabled.
	 private Map m_rowData;

	/*-------------------------------------------------------------------------------
	 | Public Methods.
	 *-------------------------------------------------------------------------------*/
	 /**
	  * Apply the trap destinations info.
	  */
	 public void applyFeatureTemplate(
	 	FeatureTemplate                                template,
	 	ConfigureFeatureEventInterface       target,
	 	Object                                                  cbData,
	 	CMCommandQueue                                queue) {
	 	
	 	//cast the template and cache the args
	 	m_template = (SwitchTrapDestinationsFTemplate) template;
		m_target = target;
		m_cbData = cbData;
		m_queue = queue;
		
		//only the whole table can be applied.
		if (m_template.getTrapDestTable().isEnabled()) {
			// When the table is not enabled, nothing is sent and no completion event is raised
			// here.
			applyTrapTable();
		}

	}
	
	/*-------------------------------------------------------------------------------
	 | Protected Methods.
	 *-------------------------------------------------------------------------------*/
	 
	 	//abstract methods.
	 	/**
	 	 * Subclasses implement this to apply the trap table.
	 	 */
	 	protected abstract void applyTrapTable();
	 	
	 	//helper methods & callbacks.
	 	/**
	 	 * This method removes all of the trap destination rows that currently exist for
	 	 * this switch.
	 	 */
	 	protected void removeAllRows() {
	 		NWRequest req = createRequest();
			// Reads the status column so handleGetIndexes can collect the index of every existing
			// row.
			req.addAttribute(
				STATUS,
				-1,
				"0",
				null,
				0);	 		
	 		// Each tag string must equal one of the SnmpRequestHandler constants exactly, or no
	 		// handler runs for the reply.
	 		getDataAsync(req, new SnmpRequestHandler(), "get indexes");
	 	}
	 	
	 	protected void allRowsRemoved(boolean success, NWRequest req) {
	 	}
	 	
	 	/**
	 	 * Creates a row in the trap table for the given row definition.
	 	 */
	 	protected void createRow(Map trapTableRow, String index) {
	 	
	 		//get the values
	 		NWRequest req = createRequest();
	 		IPAddressAttribute address = 
	 			(IPAddressAttribute) trapTableRow.get(SwitchTrapDestinationsFTemplate.ADDRESS);
	 		String addressStr = encodeIPAddress(address);
	 		
	 		StringAttribute community = 
	 			(StringAttribute) trapTableRow.get(SwitchTrapDestinationsFTemplate.COMMUNITY);
	 		String communityStr = encodeCommunity(community);
	 		
	 		StringAttribute owner = 
	 			(StringAttribute) trapTableRow.get(SwitchTrapDestinationsFTemplate.OWNER);
	 		// An empty owner is sent as a single space.
	 		String ownerStr = (owner.getValue().length() > 0)
	 			? owner.getValue()
	 			: " ";
	 			
	 		//check the owner length
	 		ownerStr = checkOwnerStringLength(ownerStr);
	 			
	 		//add'em. 
	 		req.addAttribute(
				COMMUNITY,
				0,
				index,
				communityStr,
				0);		
			req.addAttribute(
				ADDRESS,
				0,
				index,
				addressStr,
				0);		

			req.addAttribute(
				OWNER,
				0,
				index,
				ownerStr,
				0);		
			// createAndGo creates and activates the row in the same set, so all columns must
			// travel in this one request.
			req.addAttribute(
				STATUS,
				0,
				index,
				CREATE_AND_GO,
				0);
					
			//set it.
			setDataAsync(req, new SnmpRequestHandler(), "create row");
	 	}
	 	
	 	protected void rowCreated(boolean success, NWRequest req) {
	 	}
	 	
	 	/**
	 	 * This method disables the row, the row data is set once the row has
	 	 * been disabled.
	 	 */
	 	protected void setRow(Map trapTableRow, String index) {
			//disable this row.
			m_rowData = trapTableRow;
			// The index is stored in the caller's map under INDEX so the later steps can find it.
			// Because m_rowData is a single field, only one setRow sequence can run at a time.
			m_rowData.put(INDEX, index);
			NWRequest req = createRequest();
			req.addAttribute(
				STATUS,
				0,
				index,
				NOT_IN_SERVICE,
				0);
			setDataAsync(req, new SnmpRequestHandler(), "disable row");
	 	}
	 	
	 	protected void rowSet(boolean success, NWRequest req) {
	 	}
	 	
	 	protected void clearRow(String index) {
	 		//create the request to clear the row
	 		NWRequest req = createRequest();
			// Only takes the row out of service; the row itself stays in the table.
			req.addAttribute(
				STATUS,
				0,
				index,
				NOT_IN_SERVICE,
				0);
			setDataAsync(req, new SnmpRequestHandler(), "clear row");
	 	}
	 	
	 	protected void rowCleared(boolean success, NWRequest req) {
	 	}
	 	
	 	//other methods.
	 	/**
	 	 * Encode the trap destination address followed by the trap port, as
	 	 * dash separated hex values.
	 	 */
	 	protected String encodeIPAddress(IPAddressAttribute ipAddress) {
	 		StringBuffer buff = new StringBuffer();
			long[] byteArray = ipAddress.getValue().getLongArray();
			for (int i = 0; i < byteArray.length; i++) {
				if (byteArray[i] <= 0x0f) { buff.append('0'); }
				buff.append(Integer.toHexString((int)byteArray[i]));
				buff.append(SEPERATOR);
			}
			buff.append(TRAP_PORT);
			return buff.toString();
	 	}	
	 	
	 	/**
	 	 * encode the community attribute for this switch
	 	 */
	 	protected String encodeCommunity(StringAttribute community) {
	 		// String.getBytes() uses the platform default charset.
	 		DROctetString octetString = new DROctetString(community.getValue().getBytes());
	 		return octetString.toString();
	 	}
	 	
	/*-------------------------------------------------------------------------------
	 | Private Methods.
	 *-------------------------------------------------------------------------------*/	 	
	 	
	 	/**
	 	 * evalutes the length of an owner strings, if longer than the given length
	 	 * cuts it and returns the legal, truncated value. 
	 	 */
	 	private String checkOwnerStringLength(String ownerString) {
	 		int maxOwnerLength = getMaxOwnerStringLength();
	 		// An owner longer than the limit is cut to the limit and raises an OWNER_TOO_LONG
	 		// error event carrying that limit, then the truncated value is still used. For
	 		// example, a 300 character owner with the default keeps its first 256 characters.
	 		if (ownerString.length() > maxOwnerLength) {
	 			ownerString = ownerString.substring(0, maxOwnerLength);
	 			Object[] args =
	 				{ Integer.toString(maxOwnerLength) };
				FeatureConfigurationError err =
					new FeatureConfigurationError(
						FeatureConfigurationErrorType.OWNER_TOO_LONG, args);
				new ConfigureFeatureErrorEvent(
					m_target,
					m_cbData,
					m_queue,
					err).execute();
	 		}
	 		return ownerString;
	 	}
	 	
	 /**
	  * Subclasses override this for a switch-specific limit; the default is 256.
	  */
	 protected int getMaxOwnerStringLength() {
	 	return MAX_OWNER_LENGTH;
	 }
	 	
	 	/**
	 	 * This method is called when the SNMP I/O is completed after getting the 
	 	 * trap table indexes, it constructs a request to remove each row in the
	 	 * table.
	 	 */
	 	private void handleGetIndexes(NWRequest req) {
		 	if (!req.getRequestContainsAnyError()) {
		 		//create the request to clear the table.
		 		NWRequest removeRowsReq = createRequest();
		 		int rowCount = 0;
		 		
		 		//get each row
		 		String index = "0";
		 		NWValueInfo value = new NWValueInfo();
		 		// Starting from "0", each call returns the next good STATUS value after index, and
		 		// that value's index becomes the start point for the next call. Every row found
		 		// gets a destroy.
		 		while (req.nextGoodValue(STATUS, 0, index, value)) {
		 			index = value.getIndex();
		 			removeRowsReq.addAttribute(
		 				STATUS,
		 				0,
		 				index,
		 				DESTROY,
		 				0);
		 			rowCount++;
		 		}
		 		
		 		//set the attributes.		 		
				if (s_logger.isEnabledFor(Level.INFO)) {
					s_logger.log(Level.INFO, 
						"Removing "+rowCount+" entries from the table.");
				}
				// Sent even when rowCount is 0.
				setDataAsync(
					removeRowsReq,
					new SnmpRequestHandler(),
					"removing rows");		 		
		 	} else {
		 		// A failed read reports failure without trying to remove any rows.
		 		allRowsRemoved(false, req);
		 	}
	 	}
	 	
	 	/**
	 	 * This method handles the SNMP I/O called back after removing the table
	 	 * rows
	 	 */
	 	private void handleRemovingRows(NWRequest req) {
		 	allRowsRemoved(!req.getRequestContainsAnyError(), req);
	 	}
	 	
	 	/**
	 	 * This method notifies the subclasses when the I/O is compleate and the row
	 	 * has been created.
	 	 */
	 	private void handleCreateFullRow(NWRequest req) {
	 		rowCreated(!req.getRequestContainsAnyError(), req);
	 	}
	 	
	 	/**
	 	 * This method sets the row data after the row has been disabled
	 	 */
	 	private void handleDisableRow(NWRequest req) {
	 		// Second step of setRow: with the row now notInService, write community, address and
	 		// owner. Unlike createRow, an empty owner is not replaced by a space here.
	 		if (!req.getRequestContainsAnyError()) {
	 			//get the values
	 			String index = (String) m_rowData.get(INDEX);
	 			StringAttribute community = 
	 				(StringAttribute) m_rowData.get(SwitchTrapDestinationsFTemplate.COMMUNITY);
	 			String communityStr = encodeCommunity(community);
		 		IPAddressAttribute address = 
		 			(IPAddressAttribute) m_rowData.get(SwitchTrapDestinationsFTemplate.ADDRESS);
		 		String addressStr = encodeIPAddress(address);
		 		StringAttribute owner = 
		 			(StringAttribute) m_rowData.get(SwitchTrapDestinationsFTemplate.OWNER);
		 		String ownerStr = owner.getValue();
		 			
		 		//check the length of the owner string, truncate if too long.
		 		ownerStr = checkOwnerStringLength(ownerStr);
		 			
		 		//add the snmp attributes
		 		NWRequest rowDataReq = createRequest();
	 			rowDataReq.addAttribute(
			 		COMMUNITY,
			 		0,
			 		index,
			 		communityStr,
			 		0);
		 		rowDataReq.addAttribute(
		 			ADDRESS,
		 			0,
		 			index,
		 			addressStr,
		 			0);
				rowDataReq.addAttribute(
					OWNER,
					0,
					index,
					ownerStr,
					0);
		
				//and set the data.
				setDataAsync(rowDataReq, new SnmpRequestHandler(), "set row data");
	 		} else {
	 			// A failure at any step of the setRow sequence ends it with rowSet(false).
	 			rowSet(false, req);
	 		}
	 	}
	 	
	 	private void handleSetRowData(NWRequest req) {
	 		if (!req.getRequestContainsAnyError()) {
	 			//re-enable the row
	 			String index = (String) m_rowData.remove(INDEX);
	 			m_rowData = null;
	 			NWRequest setStatusReq = createRequest();
				setStatusReq.addAttribute(
					STATUS,
					0,
					index,
					ACTIVE,
					0);	
				setDataAsync(setStatusReq, new SnmpRequestHandler(), "enable row");
	 		} else {
	 			rowSet(false, req);
	 		}
	 	}
	 	
	 	private void handleEnableRow(NWRequest req) {
	 		rowSet(!req.getRequestContainsAnyError(), req);
	 	}
	 	
	 	private void handleClearRow(NWRequest req) {
	 		rowCleared(!req.getRequestContainsAnyError(), req);
	 	}
	 	
	/*-------------------------------------------------------------------------------
	 | Inner Classes.
	 *-------------------------------------------------------------------------------*/
	 /**
	  * Handles the completed SNMP I/O for the trap table requests. 
	  */
	 private class SnmpRequestHandler
	 	implements NWSnmpEventInterface {
	 
	 	/**
	 	 * States that the task can be in.
	 	 */
	 	public static final String GET_INDEXES = "get indexes";
	 	public static final String REMOVING_ROWS = "removing rows";
	 	public static final String CREATE_ROW = "create row";
	 	public static final String DISABLE_ROW = "disable row";
	 	public static final String SET_ROW_DATA = "set row data";
	 	public static final String ENABLE_ROW = "enable row";
	 	public static final String CLEAR_ROW = "clear row";
	 		
	 	/**
	 	 * called when the I/O is compleate
	 	 */
	 	public void handleSnmpEvent(NWSnmpEvent event) {
	 	
	 		//get the request, check the status.
	 		NWRequest req = event.getRequest();
	 		
	 		// Dispatches on the tag passed as callback data; a null or unknown tag is ignored.
	 		if (event.getData() != null 
	 			&& event.getData().equals(GET_INDEXES)) {
	 			
	 			handleGetIndexes(req);
	 		} else if (event.getData() != null 
	 			&& event.getData().equals(REMOVING_ROWS)) {
	 			
	 			handleRemovingRows(req);
	 		} else if (event.getData() != null
	 			&& event.getData().equals(CREATE_ROW)) {
	 			
	 			handleCreateFullRow(req);
	 		} else if (event.getData() != null 
	 			&& event.getData().equals(DISABLE_ROW)) {
	 			
	 			handleDisableRow(req);
	 		} else if (event.getData() != null
	 			&& event.getData().equals(SET_ROW_DATA)) {
	 			
	 			handleSetRowData(req);
	 		} else if (event.getData() != null
	 			&& event.getData().equals(ENABLE_ROW)) {
	 				
	 			handleEnableRow(req);
	 		} else if (event.getData() != null
	 			&& event.getData().equals(CLEAR_ROW)) {
	 				
	 			handleClearRow(req);
	 		}
	 	}
	}
}

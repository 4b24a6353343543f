package com.calvavex.wsd.tns.baseapipublic.network;

/**
* This is the interface for an BaseApi_NWRequest object, which represents a get or set
* SNMP request. It is the set/get data object (BaseApi_NWRequestPrivate) that holds the
* different attributes and their values. The request object is common to both
* getting and setting so that the caller can create a single request, fill it
* in and send it to obtain the values or simple change them (all in one request).
* This object really is not a public object but an interface to the real internal
* object. This interface is not really meant to be extended. Only one factor
* method will be used to create objects used locally and externally.
* 
*/
public interface BaseApi_NWRequestInterface 
{
	/** Define a well-known scope for attributes - to get single attribute */
	public static int SCOPE_THIS = 0;

	/** Define a well-known scope for attrib tables to retrieve 
	values of table with zero index values*/
	public static int SCOPE_TABLE = -1;

	/** State to indicate the hex dump is for a get only request */
	public static final int GET_REQUEST = 1;

	/** State to indicate the hex dump is for a set */
	public static final int SET_REQUEST = 2;

	/** Print a long list of virtually every nood in the tree */
	public static final int PRINT_ALL = -2;

	/** 
	* Return the IP address for this request.
	* @return The IP address for this request.
	*/
	public String getIpAddress();


	/** 
	* Return the read community for this request.
	* @return The read community for this request.
	*/
	public String getReadCommunity();



	/** 
	* Return the write community for this request.
	* @return The write community for this request.
	*/
	public String getWriteCommunity();


	/** 
	* Return the timeout (MS) for this request.
	* @return The timeout (MS) for this request.
	*/
	public int getTimeout();


	/** 
	* Return the number of times to retry this request.
	* @return The number of times to retry this request.
	*/
	public int getRetries();



	/** 
	* Add an attribute to the request. This can be used if you wish to interrogate the 
	* request after previously calling access or use under some other special condition.
	* This method should only be called before you create any table entries
	* in order to determine the different attributes that apply for your
	* request.
	* @param name The name of the attribute to add.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param value The value of the attribute
	* @param valType The type of the value (see BaseApi_NWDefs for good types)
	* @return true if successful or false if could not add to table
	*/
	public boolean addAttribute(String name, int scope, String value, String index, int valType);


	/** 
	* Get a copy of the attribute fields for the attribute name passed in. This returns a copy
	* of the actual attribute so modifying it will not affect the attribute data for this request.
	* @param name The name of the attribute to change.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param attrib The attribute object to fill in the fields of
	* @return Return true if attrib was found and false if not
	*/
	public boolean getAttribute(String name, int scope, BaseApi_NWAttribInterface attrib);


	/** 
	* Get a copy of the next attribute fields for the attribute name passed in.
	* This returns a copy of the actual attribute so modifying it will not affect
	* the attribute data for this request.
	* @param name The name of the attribute to change.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param attrib The attribute object to fill in the fields of
	* @return Return true if attrib was found and false if not
	*/
	public boolean nextAttribute(String name, int scope, BaseApi_NWAttribInterface attrib);


	/** 
	* Change an attribute value for the attribute name passed in. 
	* @param name The name of the attribute to change.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param value String value of the attribute to change
	* @return Return true if successful and false if not.
	*/
	public boolean changeAttribute(String name, int scope, String value);


	/** 
	* Make a copy of attribute name passed in and assign it the new name.
	* After copying it the caller can change the value of the attribute and the scope
	* of it.
	* @param name The name of the attribute to copy. Before making the original
	*	attribute must exist.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE. Before making this
	*	original attribute must exist.
	* @param newAttribName The name of the new attribute after making the
	*	copy
	* @return Return true if successful and false if search name does not exist or
	*	new attrib name does exist.
	*/
	public boolean copyAttribute(String name, int scope, String newAttribName);


	/** 
	* Change the index column of an attribute entry. This is assumed to be under a table instance
	* The original index value must exist for this put put the correct value in this column. The new index
	* value will be forced to replace the old index value since all columns in an index value must all
	* align with on another for columns that are apart of a table.
	* @param name The name of the attribute to find.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param oldIndex The index to search for. This can be a null value.
	* @param newIndex The index to replace in the column of the table entry. This can be a null value.
	* @return Return true if successful and false if name or old column index does not exist.
	*/
	public boolean changeIndex(String name, int scope, String oldIndex, String newIndex);


	/** 
	* Remove an attribute name passed in.
	* @param name The name of the attribute to remove.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @return Returns no value.
	*/
	public boolean removeAttribute(String name, int scope);


	/** 
	* Attempt to find an attribute name passed in. This method will return if a task of retrieving
	* or setting an attribute name, scope and value is possible. The returned value is used to indicate success.
	* The result of the operation (success or NO_SUCH_NAME) will determine if the attribute exists for
	* the name passed in. Keep in mind that some devices may conditionally provided certain
	* tree objects so it is important to find these objects before trying to operate on them.
	* @param name The name of the attribute to remove.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @return Return true if attribute exists or false if not found.
	*/
	public boolean findAttribute(String name, int scope);


	/** 
	* Set a value for the attribute name, scope and index column passed in. This will
	* not set the value at this time. The set is done only when the set method of this
	* class is called. Before making this original attribute must exist and set to be used.
	* This method does not impact the value itself of the structure, only an actual SNMP
	* get or set will achieve this.
	* @param name The name of the attribute to change.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param value The value to use in set method.
	* @param index The value to use for the index column. This can be
	*	null if the attribute name passed in is not under a MIB table.
	* @param valType The type of the value to set. This is used to map
	*	the internal value into the external of the attribute, to the
	*	actual SNMP type used.
	* @return Returns true if name, scope and index column exist otherwise
	*	false for errors during this operation.
	*/
	public boolean setValue(String name, int scope, String value, String index, int valType);


	/** 
	* Get the Value interface the value for this named attribute. The request data is used
	* to fill in the data portion of the passed-in interface if the search was successful. 
	* This method does not impact the value itself of the structure, only an actual SNMP
	* get or set will achieve this.
	* @param name The name of the attribute to find.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param index The value to use for the index column. This can be
	*	null if the attribute name passed in is not under a MIB table or  
	*	if it is a single value instance under a table (i.e., row entry = .0).
	*	To retrieve all the values under a single table you must pass in null for
	*	index and set SCOPE_TABLE for scope. The table form the SNMP leaf 
	* 	value is used as base for the search for this table (this is done by
	*	dropping the last two digits of the name and using this as the name for the table.
	* @param resultRef The value interface to fill in result with if the search was
	*	successful. Note that the attribute correspoding to name and valType must pre-exist
	*	otherwise the value is not looked for and a false value is returned.
	* @return Returns true if name, scope and index column exist otherwise
	*	false for errors during this operation.
	*/
	public boolean getValue(String name, int scope, String index, BaseApi_NWValueInterface resultRef);


	/** 
	* Get the Value interface the next value for this named attribute. The request data is used
	* to fill in the data portion of the passed-in interface if the search was successful. 
	* This method does not impact the value itself of the structure, only an actual SNMP
	* get or set will achieve this.
	* @param name The name of the attribute to find.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param index The value to use for the index column. This can be
	*	null if the attribute name passed in is not under a MIB table or  
	*	if it is a single value instance under a table (i.e., row entry = .0).
	*	To retrieve all the values under a single table you must pass in null for
	*	index and set SCOPE_TABLE for scope. The table form the SNMP leaf 
	* 	value is used as base for the search for this table (this is done by
	*	dropping the last two digits of the name and using this as the name for the table.
	* @param resultRef The value interface to fill in result with if the search was
	*	successful. Note that the attribute correspoding to name and valType must pre-exist
	*	otherwise the value is not looked for and a false value is returned.
	* @return Returns true if name, scope and index column exist otherwise
	*	false for errors during this operation.
	*/
	public boolean nextValue(String name, int scope, String index, BaseApi_NWValueInterface resultRef);



	/** 
	* Get the Value interface the next-good value for this named attribute.
	* The request data is used	to fill in the data portion of the passed-in 
	* interface if the search was successful. 
	* This method does not impact the value itself of the structure, only an actual SNMP
	* get or set will achieve this. This is only slightly different than the
	* regular next value method, in that if a value is from a set of good attributes
	* based one of its parameters can be returned always.
	* @param name The name of the attribute to find.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param type A key used to find the next good value from them. Or some type of
	*	criteria to use to find it :)
	* @param resultRef The value interface to fill in result with if the search was
	*	successful. Note that the attribute correspoding to name and valType must pre-exist
	*	otherwise the value is not looked for and a false value is returned.
	* @return Returns true if name, scope and index column exist otherwise
	*	false for errors during this operation.
	*/
	public boolean nextGoodValue(String name, int scope, String type, BaseApi_NWValueInterface resultRef);



	/** 
	* Remove a value for the attribute name, scope and index column passed in. This will
	* not set the value at this time. The remove is done only when the set method of this
	* class is called. Before making this original attribute must exist and set to be used.
	* This method does not impact the value itself of the structure, only an actual SNMP
	* get or set will achieve this.
	* @param name The name of the attribute to change.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param index The value to use for the index column. This can be
	*	null if the attribute name passed in is not under a MIB table or  
	*	if it is a single value instance under a table (i.e., row entry = .0).
	* @return Returns true if name, scope and index column exist otherwise
	*	false for errors during this operation.
	*/
	public boolean removeValue(String name, int scope, String index);


	/** 
	* Set a result for the attribute name, scope and index column passed in. This will
	* not set the value at this time. The remove is done only when the set method of this
	* class is called. Before making this original attribute must exist and set to be used.
	* This method does not impact the value itself of the structure, only an actual SNMP
	* get or set will achieve this.
	* @param name The name of the attribute to change.
	* @param scope The scope of the attribute, API values: SCOPE_THIS and SCOPE_TABLE
	* @param result The result value to use
	* @param index The value to use for the index column. This can be
	*	null if the attribute name passed in is not under a MIB table or  
	*	if it is a single value instance under a table (i.e., row entry = .0).
	* @return Returns true if name, scope and index column exist otherwise
	*	false for errors during this operation.
	*/
	public boolean setResult(String name, int scope, int result, String index);


	/** 
	* Removes all entries from the request list. Should be called between sets and gets
	* or gets of different items or get/set of an item referenced using the same name but
	* a different scope.
	*/
	public void clear();



	/** 
	* This method informs the request object that it should remove any
	* zero attributes that have entries in them. A zero index is a table
	* entry that has no row entry, for example (table.0).
	*/
	public void setRemoveZeroTableIndex();


	/** 
	* This method informs the caller it should remove any
	* zero attributes that have entries in them. A zero index is a table
	* entry that has no row entry, for example (table.0).
	* @return true if all table entry zeros should be removed; otherwise
	* 	false.
	*/
	public boolean getRemoveZeroTableIndex();


	/** 
	* Sets a flag/state in the request that indicates if the request
	* should timeout any error indication from the device or not. This
	* flag is automatically cleared when the request goes to get/set
	* and NetLink Server does not respond.
	*/
	public void setRequestIsInError();


	/** 
	* Gets the state of the error. This will be true if the last
	* request that returned was an error of some sort (timeout uninvolved).
	* @return True if the last request returned an error.
	*/
	public boolean getRequestIsInError();


	/** 
	* Set the maximum size of a get or set before splitting occurs in the request.
	* This size can be used to limit the number of variables handled in a single request.
	* @param size The maximum size of a request before splitting occurs.
	*/
	public void setMaxPduSize(int size);


	/** 
	* Get the maximum size of a get or set before splitting occurs in the request.
	* @return the maximum size of a request before splitting occurs.
	*/
	public int getMaxPduSize();


	/** 
	* Set the mode of the request object. This is either set, get or print.
	* This is only important when a set or get is used and not a test. Set
	* this mode to one of the well-known modes (see above these methods).
	* @param mode The mode of the request object.
	*/
	public void setMode(int mode);


	/** 
	* Get the mode of the request object. This is either set, get or print.
	* This is only important when a set or get is used and not a test. 
	* The well-known modes (see above these methods) will be returned. 
	* @return The mode of the request object (like set, get or print).
	*/
	public int getMode();



	/** 
	* Print out a hex dump of the contents of this request object. The above
	* print modes will determine what is printed to the debug log. Other more general modes
	* are self-explanatory (ie., SNMP_GET_RESPONSE, etc..)  This is strictly a debug
	* method.
	* @param indent A string to add to each line of debug
	* @return The actual string that was printed out to the log.
	*/
	public String debugPrint(String indent, int d);
}

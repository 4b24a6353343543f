package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parser for subnets files, as used when manually importing subnets into the discovery wizard.
 */
public class SubnetsParser {

	/**
	 * Exception thrown when a subnets file could not be parsed. 
	 */
	public static class SubnetsParserException extends Exception {
		
		/**
		 * The state is the parser's live state, so these getters read whatever it holds when they
		 * are called, not a copy taken when the exception was thrown.
		 */
		private boolean m_isParseError;
		private SubnetsParsingState m_state;

		/**
		 * Constructor with standard description string, and details of the state
		 * when the exception occurred. It will be presumed to be a parse error,
		 * as opposed to less specific problem such as not being able to find the file.
		 *  
		 * @param errorMessage  Description of the problem that was encountered.
		 * @param state			Details of the state of the parser when the exception occurred.
		 */		
		private SubnetsParserException(String errorMessage, SubnetsParsingState state) {
			// Any exception built through this constructor counts as a parse error.
			this(errorMessage, true, state);
		}
		
		/**
		 * Constructor with standard description string, an indication of this exception
		 * is a parse error or not, and details of the state of the parser when the 
		 * exception occurred.
		 *  
		 * @param errorMessage        Description of the problem that was encountered.
		 * @param isParseError	      true if this exception is a parse error, or false
		 *                            if it is a less specific problem.
		 * @param state				  Details of the state of the parser when the exception occurred.
		 */
		private SubnetsParserException(String errorMessage, 
										boolean isParseError, 
										SubnetsParsingState state) {
			super(errorMessage);
			m_isParseError = isParseError;
			m_state = state;
		}
		
		/**
		 * @return the name of the subnets file that was being parsed when this exception 
		 *         occurred.
		 */
		public String getSubnetsFilename() {
			return m_state.getSubnetsFilename();
		}
		
		/**
		 * @return true for a parse error, or false for a less specific problem such as 
		 * 		   not being able to open the file.
		 */
		public boolean isParseError() {
			return m_isParseError;
		}
		
		/**
		 * @return the line number that was being parsed when the error occurred.
		 */
		public int getLineNumberOfError() {
			return m_state.getCurrentLineNumber();
		}
		
		/**
		 * @return a collection of (DRSubnetInfo) subnets, that were successfully imported
		 * 		   before the exception occured.  This collection is empty if none had
		 * 		   been imported.
		 */
		public Collection getSuccessfullyImportedSubnets() {
			return m_state.getSubnets();
		}
		
		/**
		 * @return the text of the line that was being parsed when the error occurred,
		 *               or null if no line was being parsed.
		 */
		public String getErrorLine() {
			return m_state.getCurrentLine();
		}
		
	} 

	// String tokens used when parsing.
    private static String   s_commentPrefix;
    
    // Indices of the tokens that are required when parsing the subnets file.
    private static final int PRE_TOKEN_INDEX = 0;
    private static final int SUBNET_ADDRESS_TOKEN_INDEX = 1;
    private static final int SUBNET_MASK_TOKEN_INDEX = 2;
    private static final int RANGE_START_TOKEN_INDEX = 3;
    private static final int RANGE_END_TOKEN_INDEX = 4;
    
    // The base for the keys that look up the display names of the tokens,
    // used when logging or displaying messages to the user.
    private static final String TOKEN_DISPLAY_NAME_PREFIX = "TOKEN";

    /**
     * This handler opens the same resource bundle as the static block and serves messages and
     * token display names.
     */
    private ResourceHandler m_rh = 
		ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.SubnetsParser");
	
    static {
    	// Default comment prefix, replaced by the one from the resources.
    	s_commentPrefix = "#";
    	
    	ResourceHandler rh = 
			ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.SubnetsParser");
    	
		// This always overwrites the "#" default, so the prefix actually used comes from the
		// resource bundle.
		s_commentPrefix = rh.getString("CommentPrefix");
    }
    
	/**
	 * Parses the subnets file with the given name, and returns the subnets found.
	 * @param subnetsFilename  name of the subnet file to parse.
	 * 
	 * @return a collection of DRSubnetInfo objects which have been imported from
	 *         the subnets file.  This collection may be empty, if all lines of
	 *         file contain comments or blanks. 
	 * @throws SubnetsParserException if the file could not be opened, read, parsed
	 *                                or closed.
	 */
	public Collection parseSubnetsFile(String subnetsFilename) throws SubnetsParserException {
		
		// Line numbering starts at 1.
		SubnetsParsingState state = new SubnetsParsingState(subnetsFilename);
	
		// The finally block closes the reader whether parsing succeeds or throws. If closing
		// fails, that exception replaces any exception thrown while opening or parsing.
		try {
			// Open the file.
			openSubnetsSource(state);
				
			// Parse the file.
			parseSubnetsSource(state);
			
		} finally {
			// Close the file.
			if (state.getSubnetsSource() != null) {
				// The source is null when the file could not be opened, so there is nothing to
				// close.
				closeSubnetsSource(state);
			}
		}	
		
		// This is the same collection that exceptions expose as the successfully imported subnets.
		return state.getSubnets();
	}
	
	/**
	 * Opens the subnets file which is to be parsed.
	 * 
	 * @param state	  The state of the parsing.  The file will be opened using this
	 *                state's subnets filename.
	 * 
	 * @throws SubnetsParserException if the subnets file could not be found. 
	 */
	private void openSubnetsSource(SubnetsParsingState state) throws SubnetsParserException {
		
		try {
			state.setSubnetsSource(
				new BufferedReader(new FileReader(state.getSubnetsFilename())));
		} catch (FileNotFoundException fnfex) {
			throw new SubnetsParserException(
				m_rh.getString("ERROR_FileNotFound"), 
				false, 
				state);
		}
	}
	
	/**
	 * Parses each line of the subnets source, as managed by the given state.
	 * 
	 * @param state	  The state of the parsing.
	 * 
	 * @throws SubnetsParserException if a line could not be read or parsed.
	 */
	private void parseSubnetsSource(SubnetsParsingState state) throws SubnetsParserException {
		
		String s;
		
		try {
			// Read and parse each line.
			while ((s = state.getSubnetsSource().readLine()) != null) {
				// Setting the line resets the tokenizer and sets the token index back to 0.
				state.setCurrentLine(s);
							
				parseSubnetsLine(state);
				
				// The line number only advances after a line parses without error. An exception
				// therefore reports the number of the line that failed.
				state.incrementLineNumber();
			}
		} catch (IOException ioex) {
			// The reported line number is the line that was being read when the read failed.
			throw new SubnetsParserException(
				ResourceFormatter.get(
					m_rh,
					"ERROR_ReadLineFailed",
					new Integer(state.getCurrentLineNumber())), 
				false,
				state);
		}
	}
	
	/**
	 * Parses the current line in the subnets source, as managed by the given state.
	 * 
	 * @param state	  The state of the parsing.  The details of the current line are found
	 *                via this state.
	 * 
	 * @throws SubnetsParserException if there was a problem parsing the subnet on this
	 *                                line.  Subnets parsed successfully from earlier
	 *                                lines remain available from the exception.
	 */
	private void parseSubnetsLine(SubnetsParsingState state) throws SubnetsParserException {

		// Check for comments or blank line.  We don't need to parse these, so
		// we can just continue.		
		DRSubnetInfo subnet = null;
		// This returns null at the end of the line or at the first comment token. Blank and
		// comment-only lines therefore never create a subnet and add nothing.
		while (state.getNextToken() != null) {
			
			if (subnet == null) {
				subnet = new DRSubnetInfo();
			}
			
			// Tokens are handled strictly in order: address, then mask, then range start, then
			// range end. Each step relies on the fields the earlier steps set.
			parseToken(state, subnet); 
		}
		if (subnet != null) {
			// Validation runs on the final token index, which is the number of non-comment tokens
			// on the line.
			validateParsedSubnet(subnet, state);
			// A subnet is added only after all its checks pass. On an error, the collection holds
			// only subnets from earlier lines.
			state.addSubnet(subnet);
		}
	}
	
	/**
	 * Parses the current token on the given state, which is assumed to be part of the 
	 * subnet info parsed so far.
	 * 
	 * @param state	 		  Parsing state, which is to be updated.
	 * @param subnetToCreate  The subnet to be created or updated by this parsing step.
	 * @throws SubnetsParserException if the token could not be parsed.
	 */
	private void parseToken(SubnetsParsingState state, DRSubnetInfo subnetToCreate)
		throws SubnetsParserException {

		// Tokens beyond the fourth reach the default case and are ignored.
		switch (state.getCurrentTokenIndex()) {
			
			case PRE_TOKEN_INDEX:
				break;
			
			case SUBNET_ADDRESS_TOKEN_INDEX:
				parseSubnetAddressToken(subnetToCreate, state);
				break;
				
			case SUBNET_MASK_TOKEN_INDEX:
				parseSubnetMaskToken(subnetToCreate, state);
				break;
				
			case RANGE_START_TOKEN_INDEX:	
				parseRangeStartToken(state, subnetToCreate);
				break;

			case RANGE_END_TOKEN_INDEX:
				parseRangeEndToken(state, subnetToCreate);
				break;
				
			default:
				break;
		}
	}
	
	private void parseSubnetAddressToken(DRSubnetInfo subnetToCreate,
										 SubnetsParsingState state) 
		throws SubnetsParserException {

		subnetToCreate.setIpAddress(parseCurrentTokenAsIpAddress(state));
	}
	
	private void parseSubnetMaskToken(DRSubnetInfo subnetToCreate,
		   							  SubnetsParsingState state)
		throws SubnetsParserException {
		
		// The address must already be set here, because normalising and checking the address both
		// need the address and the mask.
		subnetToCreate.setSubnetMask(parseCurrentTokenAsIpAddress(state));
		
		// Normalise now we know the mask.
		subnetToCreate.normalise();
		
		// The subnet address must be valid for the given mask.
		if (!subnetToCreate.isValidSubnetAddress()) {
			throw new SubnetsParserException(
				ResourceFormatter.get(
					m_rh,
					"ERROR_InvalidSubnetAddress",
					new Object[] { subnetToCreate.getIpAddress(),
								   subnetToCreate.getSubnetMask(),
								   new Integer(state.getCurrentLineNumber()) }),
				state);
		}
	}

	private void parseRangeStartToken(SubnetsParsingState state,
									  DRSubnetInfo subnetToCreate)
		throws SubnetsParserException {

		// A range address is only checked against the subnet, which by now has both its address
		// and its mask.
		DRIpAddress rangeStart = parseCurrentTokenAsIpAddress(state);
		
		validateRangeAddressIsOnSubnet(subnetToCreate, rangeStart, state);
					
		// Both ends of the range start at the same address until the range end is parsed.
		subnetToCreate.addDiscoRange(new DRIpRange(rangeStart));	
	}
	
	private void parseRangeEndToken(SubnetsParsingState state,
									DRSubnetInfo subnetToCreate)
		throws SubnetsParserException {

		DRIpAddress rangeEnd = parseCurrentTokenAsIpAddress(state);
		
		validateRangeAddressIsOnSubnet(subnetToCreate, rangeEnd, state);						
				
		// The start address comes from the first range in the subnet's disco range. On this line,
		// that is the single-address range added for the range start token.
		DRIpRange ipRange = new DRIpRange(
			((DRIpRange)subnetToCreate.getDiscoRange().ranges().nextElement()).getStartAddress(),
			rangeEnd);

		// Reject ranges without a positive length.
		if (ipRange.getLength() > 0) {
			// The full range is added only when its length is positive. Otherwise the line is
			// rejected.
			subnetToCreate.addDiscoRange(ipRange);
			
		} else {
			throw new SubnetsParserException(
				ResourceFormatter.get(
					m_rh, 
					"ERROR_InvalidRange", 
					new Object[] { ipRange.getStartAddress(), ipRange.getEndAddress(), new Integer(state.getCurrentLineNumber()) }),
				state);
		}
	}
	
	private void validateRangeAddressIsOnSubnet(DRSubnetInfo subnet,
												DRIpAddress rangeAddress,
												SubnetsParsingState state) 
		throws SubnetsParserException {

		// Both the range start and the range end must lie on the subnet given by this line's
		// address and mask.
		if (!subnet.isOnSubnet(rangeAddress)) {
			throw new SubnetsParserException(
				ResourceFormatter.get(
					m_rh,
					"ERROR_RangeOutsideSubnet",
					new Object[] { getTokenDisplayName(state.getCurrentTokenIndex()),
								   rangeAddress,
								   new Integer(state.getCurrentLineNumber()) ,
								   subnet.getIpAddress(),
								   subnet.getSubnetMask() }),
				state);
		}
	}
		
	private DRIpAddress parseCurrentTokenAsIpAddress(SubnetsParsingState state) 
		throws SubnetsParserException {
		
		// Parse and validate the address in the current token.
		DRIpAddress ipAddress = new DRIpAddress();
		// setValue returns false when the token text is not a valid address.
		if (!ipAddress.setValue(state.getCurrentToken())) {
			throw new SubnetsParserException(
				ResourceFormatter.get(
					m_rh,
					"ERROR_InvalidIPAddress",
					new Object[] {	getTokenDisplayName(state.getCurrentTokenIndex()),
						  			state.getCurrentToken(),
						  			new Integer(state.getCurrentLineNumber()) } ),
				state);
		}
		return ipAddress;
	}
	
	/**
	 * Checks a set of parsed tokens, for the current line, for completeness.  
	 * This is called at the end of each line.  If the line was empty (i.e it
	 * was blank or contained only a comment), no subnet was created and no
	 * error is shown.
	 * 
	 * @param subnet    the subnet that was parsed for this line of input.
	 * @param state     the state of the parsing.
	 */
	private void validateParsedSubnet(DRSubnetInfo subnet, 
		    						  SubnetsParsingState state)
		throws SubnetsParserException {
		
		if (subnet == null) {
			// Skip empty lines.
			return;
		}
		
		// Make sure we have some of the obvious fields.
		switch (state.getCurrentTokenIndex()) {
		
			// Ending after token 1 means the mask is missing. Ending after token 3 means the range
			// end is missing. The message names the next token, so a line stopping at index 3
			// reports TOKEN4. Lines with 2, or 4 or more, tokens pass.
			case SUBNET_ADDRESS_TOKEN_INDEX:
			case RANGE_START_TOKEN_INDEX:
				throw new SubnetsParserException(
					ResourceFormatter.get(
						m_rh,
						"ERROR_MissingToken",
						new Object[] { getTokenDisplayName(state.getCurrentTokenIndex() + 1),
									   new Integer(state.getCurrentLineNumber()) } ),
					state);
		}

	}
		
	/**
	 * Closes the subnets file.
	 * 
	 * @param state	  The state of the parsing.  The subnets source will be taken from
	 *                this.
	 */
	private void closeSubnetsSource(SubnetsParsingState state)  throws SubnetsParserException {
		
		try {
			state.getSubnetsSource().close();
		} catch (IOException ioex) {
			throw new SubnetsParserException(
				m_rh.getString("ERROR_FileCloseFailed"),
				false,
				state);
		}
	}
	
	/**
	 * @param tokenIndex  The index of the parsing token
	 * @return The display name of this token, used when logging or displaying
	 * 		   messages to the user.
	 */
	private String getTokenDisplayName(int tokenIndex) {
		// This builds the resource key "TOKEN" plus the index, for example "TOKEN1" for the subnet
		// address.
		return m_rh.getString(TOKEN_DISPLAY_NAME_PREFIX + tokenIndex);
	}
				
	/**
	 * Inner class which manages the state of the subnets parsing.
	 */
	private class SubnetsParsingState {
		
    	private String          			m_subnetsFilename;
		private BufferedReader			    m_subnetsSource;
    	/**
    	 * This collection keeps growing across lines and is both returned to callers and exposed
    	 * through exceptions.
    	 */
    	private Collection       			m_subnets = new Vector();
    	private int             			m_currentLineNumber;
    	private String						m_currentLine;
    	private StringTokenizer 			m_tokenizer;
    	private int             			m_currentTokenIndex;
    	private String          			m_currentToken;
		
		/**
		 * Constructor with the name of the subnets file being parsed.  
		 * The line number at the start of parsing is assumed to be one. 
		 * 
		 * @param subnetsFilename  name of the subnets file.
		 */
		public SubnetsParsingState(String subnetsFilename) {
			
			// Line numbering starts at 1 to match the line numbers shown to the user.
			this(subnetsFilename, 1);
		}
		
		/**
		 * Constructor with the name of the subnets file being parsed, and
		 * the line number at the start of parsing.
		 * 
		 * @param subnetsFilename          name of the subnets file.
		 * @param startingLineNumber       line number at the start of parsing.
		 */
		public SubnetsParsingState(String subnetsFilename, int startingLineNumber) {
			
			m_subnetsFilename = subnetsFilename;
			
			m_currentLineNumber = startingLineNumber;	
		}
		
		/**
		 * @return  name of the subnets file being parsed.
		 */
		public String getSubnetsFilename() {
			return m_subnetsFilename;
		}
		
		/**
		 * @return  subnets source reader.
		 */
		public BufferedReader getSubnetsSource() {
			return m_subnetsSource;
		}
		
		/**
		 * @param  subnetsSource reader to set.
		 */
		public void setSubnetsSource(BufferedReader subnetsSource) {
			m_subnetsSource = subnetsSource;
		}
		
		/**
		 * @return Collection of those subnets which have been parsed.  This collection
		 *         will be empty until the first successful parse.
		 */
		public Collection getSubnets() {
			return m_subnets;
		}
		
		/**
		 * Adds the given subnet to be this parser's collection of parsed subnets.
		 */
		public void addSubnet(DRSubnetInfo subnet) {
			m_subnets.add(subnet);			
		}
		
		/**
		 * @return  the line number we are currently parsing, or the last line parsed.
		 * 		    If parsing has not started yet, the value returned is the
		 * 		    starting line number.
		 */
		public int getCurrentLineNumber() {
			return m_currentLineNumber;
		}
		
		/**
		 * Increments the current line number.
		 */
		public void incrementLineNumber() {
			m_currentLineNumber++;
			// The line text is cleared, so getErrorLine returns null between lines and after the
			// last line.
			m_currentLine = null;
		}
		
		/**
		 * @return the text of the current line, as stored in this state.
		 */
		public String getCurrentLine() {
			return m_currentLine;
		}
		
		/**
		 * Sets the current line, as managed by this state.
		 * 
		 * @param currentLine  line to be parsed.
		 */
		public void setCurrentLine(String currentLine) {
			m_currentLine = currentLine;
			// The tokenizer splits on its default whitespace delimiters: space, tab, newline,
			// carriage return and form feed.
			m_tokenizer = new StringTokenizer(currentLine);
			m_currentTokenIndex = 0;			
		}
		
		/**
		 * Advances to the next token in the current line, and returns it.
		 * 
		 * @return the next token, if there is one.  This will be setup as the
		 *   	   current token.
		 */
		public String getNextToken() {
			
			// A null tokenizer means no line has been set yet, so there are no tokens to return.
			if (m_tokenizer == null) {
			
				// No line has been set yet.
				return null;
			
			} else if (m_tokenizer.hasMoreTokens()) {
	
				// Get the next token.
				String token = m_tokenizer.nextToken();
	
				// Check for comments.  If we see one, we ignore
				// the rest of the line.
				if (!token.startsWith(s_commentPrefix)) {
				
					m_currentToken = token;					
					// The index is incremented before the token is returned, so the first real
					// token has index 1. A comment token leaves the index and the current token
					// unchanged.
					m_currentTokenIndex++; 
					return m_currentToken;
				}
			}
	
			// There were no more tokens.
			return null;
		}
		
		/**
		 * @return The current token being parsed, which is the token that 
		 * 		   was returned after the latest call to getNextToken().
		 */
		public String getCurrentToken() {
			
			return m_currentToken;
		}
		
		/**
		 * @return The index of the current token in the line which is
		 * 		   being parsed.
		 */
		public int getCurrentTokenIndex() {
			
			return m_currentTokenIndex;
		}
	}
}

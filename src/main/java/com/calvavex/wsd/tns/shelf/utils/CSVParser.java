package com.calvavex.wsd.tns.shelf.utils;

/*******************************************************************************
  Class Name:      {CSVParser}
                                                                            
  Function:        {This class reads CSV file}
                                                                            
  References:      {None}
                                                                            
*******************************************************************************/

public class CSVParser
{    
  //Stores the raw text input file 
  private java.io.FileReader m_input;
                                                       
  //Parses the each line in the file                     
  private java.util.StringTokenizer m_tokenReader;           
                                                                           
  //Reads each line in the file                          
  private java.io.LineNumberReader m_lineReader;             
                                                           
  //Storage arraylist for the file                       
  private java.util.ArrayList m_fileData;                    
                                                          
  //End of file, true until a file has been opened
  private boolean m_EOF = true;
                           
 //Report any line invalid information 
  private boolean m_valid = true; 
  
  //stores the number of the field with an error in it. 1 = 1st field etc.
  private int m_invalidTokenNo; 
  
  //Comment character                                    
  private static final char COMMENTCHAR = '#';               
                                                           
  //Delimiter between CSV fields                         
  private static final String DELIM = ",";                   
                                                          
  //Quote character to embed strings                     
  private static final String QUOTECHAR = "\"";              
  
  
  //Token data states                                      
  private static final int START_QUOTED_STRING = 1;     //starts with quote character(" ").
  /**
   * These states are returned by getTokenStatus and switched on in getLineTokens.
   * MIDDLE_TOKEN_STRING has no case there, so such a token is appended unchanged.
   */
  private static final int END_QUOTED_STRING = 2;       //ends with quote character(" ").
  private static final int MIDDLE_TOKEN_STRING = 3;     //middle part of a quoted string.
  private static final int SINGLE_TOKEN_STRING = 4;     //Does not have a quote character in data.
  /**
   * The whole token, ignoring outer spaces, is one quoted string. For example, the token  "a b"
   * yields a b.
   */
  private static final int SINGLE_TOKEN_QUOTED_STRING = 5;
  private static final int INVALID_QUOTE = 9;           //does not follow TNS rules for
                                                       // a Quoted String
	
 /***************************************************************************
  FUNCTION          :   {Constructor for file reader}
                                                                            
  INPUT PARAMETERS  :   String                                              
                                                                            
  RETURN VALUE      :   None                                                                                 
                                                                            
  REFERENCES        :   {Calls CloseFile,ReadFile and OpenFile}
                                                                            
****************************************************************************/
 
    public CSVParser(String file) throws ParserIOException
    //Open, Read and close specified CSVFile
    { 
      // All lines are held in memory after construction, so readLine and getLineTokens never touch
      // the file. Any I/O failure is thrown as a ParserIOException carrying one of its error
      // codes.
      openFile(file);            
      try
      {
        readFile();
      }
      finally
      {
        closeFile();
      }
    }                
	
                                                               
 /***************************************************************************
  FUNCTION          :   {Open file For Reading}
                                                                            
  INPUT PARAMETERS  :   String                                              
                                                                            
  REFERENCES        :  {Creates internal buffers to read lines from open file}
  
                                                                            
****************************************************************************/      
 
    private void openFile(String fname) throws ParserIOException
    
    {         
	  //open fname
	  try
	  {                                                                          
		// FileReader decodes with the platform default charset.
		m_input = new java.io.FileReader(fname);                    
	  }                                                                        
	  catch(java.io.IOException e)                            
	  {                                               
		throw new ParserIOException(("Failed to open file: "+ fname), 
							ParserIOException.FILE_OPEN_FAILED);   
	  }                
	  //Set readers                                        
	  m_lineReader = new java.io.LineNumberReader(m_input);       
	  //set m_EOF to false                   
	  m_EOF = false;                            
    }                                                        

	/***************************************************************************
	FUNCTION          :   {Read file and store contents to this object
	                       End of file is reached when the readLine()
	                       method returns null}
	                                                                            
	INPUT PARAMETERS  :   None
	                                                                            
	REFERENCES        :   {}
	                                                                            
	****************************************************************************/
	 private void readFile() throws ParserIOException                 
	 {                                                    
	   // The list ends with one null entry for end of file. A 3-line file gives getSize() 4, and
	   // readLine(3) returns null.
	   m_fileData = new java.util.ArrayList();
	      
	   while(!m_EOF)                                

	   {                                                
		  String data = new String();                 

		  try                                         
		  {                                           
		   data = m_lineReader.readLine();          
		  }                                           
		  catch(java.io.IOException e)
		  {                    
		   throw new ParserIOException("Failed to read line from file",
								ParserIOException.READ_LINE_IO_ERROR);                   
		  }                                     
		  /*If buffer is empty then we've reached end of file*/
		  if(data == null) 
		  {                                               
		   m_EOF = true;                        
		  }
		  //Add the line to the file arraylist, including the final null
		  m_fileData.add(data);                  
		}                          
	  }                         
												
	/***************************************************************************
	FUNCTION          :   {Close the streams}
	                                                                            
	INPUT PARAMETERS  :   None
	                                                                            
	****************************************************************************/
	 private void closeFile() throws ParserIOException                             
	 {                                                                         
		try
		{
		  // If closing the line reader fails, the exception is thrown before m_input.close() is
		  // tried.
		  m_lineReader.close();              
		}
		catch(java.io.IOException e)
		{
		  throw new ParserIOException("Failed to close Line Reader",
									ParserIOException.LINEREADER_CLOSE_FAILED);
		}


		try
		{
		  m_input.close();                    
		}
		catch(java.io.IOException f)    
		{                                                      
		  throw new ParserIOException(("Failed to close file:" + m_input.toString()),
									ParserIOException.FILE_CLOSE_FAILED);
		}

	}                                                       

	/*********************************************************************************
	FUNCTION        : {This method returns the specified line (index) from the file. 
	                                                                                                       
	INPUT PARAMETERS: {Integer indicating which line of the file to return}
	                                                                                                       
	RETURN VALUE    : {return String containing a single line of the input file}
	*********************************************************************************/
	 public String readLine(int index)
	 {
		String str = null;
		// An index at or past the end returns null, like the end-of-file entry. A negative index
		// is not checked, and ArrayList.get throws.
		if (index < m_fileData.size())
		  str = (String) m_fileData.get(index);
		return (str);
	 }

	/*********************************************************************************
	FUNCTION        : {This method returns a boolean ,to indicate whether the method
	                   is a comment line or not.
	                                                                                                       
	INPUT PARAMETERS: {String of data to check}
	                                                                                                       
	RETURN VALUE    : {return boolean true (if line starts with #, after any leading spaces)}
	*********************************************************************************/ 
	 public boolean isComment( String str )
	 {
		// Only spaces are skipped before the '#'. Three spaces then # is a comment, but a tab
		// before '#' is not.
		boolean retValue = false;
		//Ensure not null String
		if( (str != null) && (str.length() > 0) )
		{
		  //skip leading spaces, then check for "COMMENTCHAR".
		  int i = 0;
		  while( i < str.length() )
		  {
			if( (str.charAt(i) == ' ') && (str.charAt(i) != COMMENTCHAR) )
			  i++;
			else
			  break;
		  }
		  if( (i < str.length()) && (str.charAt(i) == COMMENTCHAR) )
			retValue = true;
		}
		return(retValue);
	 }
	 
	 
 /*********************************************************************************
  FUNCTION        : {This method returns an integer,to indicate whether the method
                     was valid or not.
                                                                                                        
  RETURN VALUE    : {return int containing which field was invalid (if any) }
 *********************************************************************************/
	
    public int checkLastLineValid()
	{
		// This is -1 after a getLineTokens call that found no bad field, otherwise the 1-based
		// number of the bad field. It is 0 before any call.
		return(m_invalidTokenNo);
	}
	                                                         
 /*********************************************************************************
  FUNCTION        : {Returns the size of the file after being read into arraylist}
                                                                                                        
  INPUT PARAMETERS: {None}
                                                                                                        
  RETURN VALUE    : {Integer value specifying no of items in arraylist}
                                                                                                        
  REFERENCES      : {None}
 *********************************************************************************/                                                             
                                                     
    public int getSize()                                               
    {                                                                
      // Counts the trailing null entry, so it is one more than the number of lines.
      return(m_fileData.size( ));
    }                                                                
                                                                     
 /*********************************************************************************
  FUNCTION        : {This method returns an ArrayList containing
                      all fields of the specified line. }
                                                                                                        
  INPUT PARAMETERS: {int}
             The specifies the position of line in the file (starting with 0).
  OUTPUT PARAMETER: {CSVParserLineInfo[] thisLine}
             Assuming thisLine initialised to NULL
             Parsed line
                                                                                                        
  RETURN VALUE    : {ArrayList}                                                                      
 *********************************************************************************/    
    public java.util.ArrayList getLineTokens( int lineIndex,  CSVParserLineInfo[] wholeLine)
    {                                                                
      // Returns null for an invalid line. data is never created for a comment line or for the null
      // end-of-file entry. wholeLine, if given, gets the 1-based line number, so index 0 gives 1.
      java.util.ArrayList data = null;                        // ArrayList that stores tokens                                    
      String inLine = readLine( lineIndex );                 // Read line at position specified by lineIndex
      String tokenData = new String();            // String that stores each token
      String quoteData = new String();            // String that stores Quoted String
      boolean quotedToken = false;                // true if SINGLE_TOKEN_QUOTED_STRING
	  
	  
	 /* return Line information for reference only, line number is +1 due to file starting
	 * from zero. CSV input files start from line 1 ( not zero ) */
	 if( wholeLine != null )
		wholeLine[0] = new CSVParserLineInfo(lineIndex+1, inLine);

	 m_tokenReader = null;

	  
	  //Ensure is not comment line or a null String at EOF                   
      if( (inLine != null) && (!isComment( inLine ) ) )  
      {                                                               

        // number of tokens stored are half the number of tokens returned; token + token 
		// Delimiter = Token.
        m_tokenReader = new java.util.StringTokenizer( inLine, DELIM, true);  
		// the +1 takes into account leading and trailing commas ie ,H,L,          
        int count = (Math.abs(m_tokenReader.countTokens( )/2) +1 );                                         
        // The count is only a capacity hint. The line a,b,c gives 5 tokens with delimiters, so
        // 5/2+1 = 3.
        data = new java.util.ArrayList(count);
      }
	  
    
      /* Loop through each field in the string */
	  
	  m_invalidTokenNo = -1;
	  m_valid = true;
	  
	  
      // i is the index of the next field and is advanced inside the body. The loop stops at the
      // first invalid field.
      for( int i = 0; (m_tokenReader != null) && (m_tokenReader.hasMoreTokens( )) && (m_valid); )     
      {                        
        // reset flag, token data, quoteData for current token   
		quoteData = new String();
        quotedToken = false;
		// number of Delimeters found in row prior to the current token
		int t = 0; // L=H,,L=,H=L,H,,L,H,L=,,H,,
		
        //read in token                                         
        do
        {                                                      
          // A delimiter adds an empty field when it is the first token or follows another
          // delimiter in the same run. The line ,a,,b gives "", a, "", b. The empty field of a
          // delimiter that ends the line is added after the loop.
          tokenData = m_tokenReader.nextToken();               
	  		/* Add an empty token to the data array for a leading delimeter and for each
	  		* duplicate delimeter.*/ 
	  		if( (tokenData.equals(DELIM)) && ((i == 0) || (t >= 1) ) )
			{
			  // add an empty string to indicate that field was blank
			  data.add( i, "" );		  
			  i++;
		  	}
	  		t++;
		} while( (tokenData.equals(DELIM)) && (m_tokenReader.hasMoreTokens( ) )); 
	  
        //if token is not the delimeter then we've got to the main tokens
        if( !tokenData.equals(DELIM) )                                   
        {
          // A quoted field may span several tokens. The commas inside it come back as
          // MIDDLE_TOKEN_STRING and are kept, so "a,b" gives a,b.
          do                                // handle for entire quoted string                           
          {                 

            int startQuoteIndex = hasStartQuote( tokenData );         
            int endQuoteIndex = hasEndQuote( tokenData );             
            // The status depends on quotedToken, so the same text is judged differently inside and
            // outside an open quote.
            int dataStatus = getTokenStatus( tokenData, quotedToken, startQuoteIndex, endQuoteIndex ); 
									
            switch(dataStatus)                                 
            {                                                

              // Only the substring line is under the if. quotedToken is set whatever the length.
              case START_QUOTED_STRING: // starts with quote character(" ").                                                          
              if(tokenData.length( ) > 0)
                tokenData = tokenData.substring( startQuoteIndex+1 );
                quotedToken = true;
                break;
            
               // Keeps the text before the closing quote, so b" gives b and closes the field.
               case END_QUOTED_STRING:   // ends with quote character(" ").
              if(tokenData.length( ) > 0)
                tokenData = tokenData.substring( 0, endQuoteIndex );
                quotedToken = false;
                break;
            
              // Unquoted fields are trimmed, so  a  gives a.
              case SINGLE_TOKEN_STRING:  // Does not have a quote character in data.                                 
                //have trailing and leading spaces
                tokenData = tokenData.trim( );
                break;
            
              case SINGLE_TOKEN_QUOTED_STRING:   
                // starts and ends with quote character(" ").
                //have trailing and leading spaces
                tokenData = tokenData.trim( );                                  
                // Drops the outer quotes only. Doubled quotes inside stay doubled, so the token
                // "a""b" gives a""b.
                tokenData = tokenData.substring( 1, tokenData.length( )-1 );
                break;
    
            // One bad field rejects the whole line: getLineTokens returns null and
            // checkLastLineValid gives the field number. For example, a,b"c gives 2.
            case INVALID_QUOTE:  // does not follow rules
              //report the problem to the user and discontinue for this line 
	    	  m_valid = false; 
              break;

            default:
              break;
          }  
			
		    //build up quotedString
	        quoteData = quoteData.concat( tokenData ); 
			
            /*while there are more tokens and this quoted string is not finished,
            read in the next token (the delimeters at this point can be ignored)*/
            if( (m_tokenReader.hasMoreTokens( )) && (quotedToken))                               
            {                         
              // A token that is exactly one quote character is appended as a literal quote when more
              // tokens follow, and the next token is read in its place. As the last token it closes
              // the field.
              do
			  {
				tokenData = m_tokenReader.nextToken();
				//and embedded quote marks (two quote marks)
     			if( tokenData.equals(QUOTECHAR) && (m_tokenReader.hasMoreTokens( )) )
      			  quoteData = quoteData.concat( QUOTECHAR );
              } while( tokenData.equals(QUOTECHAR) && (m_tokenReader.hasMoreTokens( )) );
            } 
            //a quoted string still open at the end of the line is invalid
            else if( quotedToken )
              m_valid = false;
			
             }while( (quotedToken) && (m_valid) );   
	  
		//copy the full quoted string into data 
		if(m_valid)
		  data.add( i, quoteData );
		else
		  //calculated field number ie 1st field=1 etc. The +1 for this reason
		  m_invalidTokenNo = i+1;
		// This also runs after an invalid field, but the loop condition then stops on m_valid.
		i++;                      
        }                
      }  
              
      /*If the last token read was a delimeter, add an empty field for it.*/
      if( tokenData.equals(DELIM) && (m_valid) )  
        data.add("");  
	    
	  // if an invalid field was found abort this row.  
	  if(!m_valid)
	    data = null;
	  
      return data;                         
    }                 
                                                               

	/**
	 *
	 *      Method: private int getTokenStatus(String str, boolean isQuoted, int startQuote, int endQuote)
	 *   Arguments: str: <String>
	 * Description: check for quoted string in token using the following rules:
	 *                      1] There are no embedded quote (".) pairs inside a token
	 *                      2] A quoted string cannot have a token delimiter inside it
	 *                         (not quite legal but it's not enforced)
	 *                      3] A quoted string is only legal as the entire token data
	 * Return value: int: status
	 *                      START_QUOTED_STRING;    starts with quote character(" ").
	 *                      END_QUOTED_STRING;      ends with quote character(" ").
	 *                      MIDDLE_TOKEN_STRING;    middle part of a quoted string.
	 *                      SINGLE_TOKEN_STRING;    Does not have a quote character in data.
	 *                      SINGLE_TOKEN_QUOTED_STRING;  
	 *                      INVALID_QUOTE;          does not follow rules  
	 *
	 */
	 private int getTokenStatus(String str, boolean isQuoted, int startQuote, int endQuote)
	 {
		// The result is never -1. Every path that is not SINGLE_TOKEN_STRING or INVALID_QUOTE ends
		// in one of the quoted states.
		boolean startQuoteFlag = false;
		boolean endQuoteFlag = false;
    
		int ret_Status = -1;
		int counter = 0;
		boolean flag = false;
    
		// This is set before the scan. A quote in the middle of the token can still turn it into
		// INVALID_QUOTE below, as with ab"c.
		if (startQuote == -1 && endQuote == -1 && !isQuoted) 
		{
		  //found single token string
		  ret_Status = SINGLE_TOKEN_STRING;
		} 
    
		// The scan starts after the opening quote, so that quote is not taken as a closing one.
		if (startQuote >= 0 && !isQuoted) 
		{
		  //-------------------------------------------
		  //looks like we found a Quoted string !!!
		  counter = startQuote+1;
		  startQuoteFlag = true;
		}
    
		for(int i = counter; i < str.length() && !flag; i++)
		{
		  //check token data for quote pair symbols(""). If pairs exist, we
		  //have to make sure they are not embedded anywhere else in the
		  //token
		  if(str.charAt(i) == QUOTECHAR.charAt(0)){
			//found a quote character!!!
			if(startQuoteFlag || isQuoted){
			  //verify second quote character in token
             if(i+1 < str.length()){

				// A quote followed by another quote is an escaped pair, and both are skipped.
				if(str.charAt(i+1) != QUOTECHAR.charAt(0)){
				  //not a quoted double quote pair, 
                  flag = true;
                  // A lone quote is legal only at the index hasEndQuote found, so "a"b is
                  // INVALID_QUOTE.
                  if(i != endQuote){
				    ret_Status = INVALID_QUOTE;
				  }
				  else
				  {
					endQuoteFlag = true; 
			      }
			    }
				else
				{			   
				  //embedded quote characters found! just pass it. 
				  i++;
			    }
			  }
			  else if(i == endQuote)
			  {
				endQuoteFlag = true;
			  }
            } 
         
			//found a quote character that is not at start of token 
			if(!isQuoted && !startQuoteFlag)
			{
		       // Outside a quoted field, a quote is allowed only as the first non-space character.
		       ret_Status = INVALID_QUOTE;
		  	   flag = true;
		  	 }
	    }
      }//end for loop.

      // Only quote-bearing or in-quote tokens reach here. A start without an end is START. An end
      // is SINGLE_TOKEN_QUOTED when the quote opened in this token, else END. Neither is MIDDLE.
      if(ret_Status != INVALID_QUOTE && ret_Status != SINGLE_TOKEN_STRING){
	    //--------------------------------------------------------
		//Check and report what kind of quoted String was found!!!
		if(startQuoteFlag && !endQuoteFlag){
		  ret_Status = START_QUOTED_STRING;
		}
		if(endQuoteFlag){
		  if(startQuote >= 0 && !isQuoted){
			//found a single quoted string as the entire token
		    ret_Status = SINGLE_TOKEN_QUOTED_STRING;
		  }
		  else {
			//end of a quoted string begun in an earlier token
			ret_Status = END_QUOTED_STRING;
		  }
		}
		else if(!startQuoteFlag){
		  //found the middle part of a quoted string.
          ret_Status = MIDDLE_TOKEN_STRING;
		}
	  }

	  return ret_Status;
	}
	
	
	
	/**
	 *
	 *      Method: private int hasStartQuote(String str)
	 *   Arguments: str: <String>
	 * Description: finds a quote character after any leading spaces
	 * Return value: int: index of the quote, or -1 if none
	 *
	 */
	private int hasStartQuote(String str)
	{
	  //skip leading spaces
	  int sIndex = 0;
      
	  // Only leading spaces are skipped. This gives 2 for a quote after two spaces, and -1 when
	  // the first non-space character is not a quote.
	  if(str.length() > 0)
	  {

	    while((sIndex < str.length()) && (str.charAt(sIndex) == ' ') && (str.charAt(sIndex) != QUOTECHAR.charAt(0)) ){
	      sIndex++;
	    }
      
	    if(sIndex < str.length() && str.charAt(sIndex) == QUOTECHAR.charAt(0)){
	      return sIndex;
	    }
	  }
	  return -1;
	}

	/**
	 *
	 *      Method: private int hasEndQuote(String str)
	 *   Arguments: str: <String>
	 * Description: finds a quote character before any trailing spaces
	 * Return value: int: index of the quote, or -1 if none
	 *
	 */
	private int hasEndQuote(String str)
	{
	  //skip trailing spaces
	  int eIndex;
  
	  if(str.length() > 0)
	  {
	    eIndex = str.length() - 1;

	    boolean endFlag = false;
      
	    // Walks back over trailing spaces. An all-space token stops at index 0 and returns -1, and
	    // an empty one returns -1 at once.
	    while(!endFlag && (str.charAt(eIndex) == ' ') && (str.charAt(eIndex) != QUOTECHAR.charAt(0)) )
	    {
	      if(eIndex == 0){
	        endFlag = true;
	      }
	      else 
	      {
	        eIndex--;
          }
	    }

	    if(str.charAt(eIndex) == QUOTECHAR.charAt(0))
	    {
		  return eIndex;
	    }
	  }
	  return -1;
	} 
	
}

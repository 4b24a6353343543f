package com.calvavex.wsd.tns.server.health.monitors.serviceMon;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;

/**
 * Checks a POP3 server by its greeting.
 */
public class POP3Tester extends TcpTester
		implements ServiceMonConstantsIfc{

    /**
    * Uses the standard POP3 port 110.
    */
	public POP3Tester(String host,TesterCallback cb){
		this(host,110,cb);
	}
	public POP3Tester(String host,int port,TesterCallback cb){
		super(host,port,cb);
	}
    
    /**
    * The test method is abstract in superclass Tester and is hence demanded by this method.
	* Reads the first three characters from the input stream and checks that
    * they form the "+OK" greeting.
    * Method will be called asynchronously by the superclass
	*/
	    
    
    protected ServiceMonResult talkToServer(DataOutputStream send, DataInputStream reply)
    		throws ProtocolException, IOException {
    	// The buffered reader may read ahead past three characters, so reply should not be read
    	// again afterwards.
    	BufferedReader reader = new BufferedReader(new InputStreamReader(reply));
		int nCharsIn = 0;
		String inStr="";
		// Reads exactly three characters; each one marks that text was found, even if the check
		// later fails.
		do{
			int readCh = reader.read();
			if(readCh==-1)
				throw new ProtocolException("Unexpected EOF");
			char ch = (char)readCh;
			nCharsIn++;
			setTextFound(true);
			inStr+=ch;
		} while(nCharsIn<3);	
		// Only a greeting starting with +OK passes; otherwise the three characters become the
		// exception message.
		if(!inStr.startsWith("+OK"))
			throw new ProtocolException(inStr);
			
        ServiceMonResult result = new ServiceMonResult(OK);        
        result.setComment(inStr);
        	return result;
    }  
}

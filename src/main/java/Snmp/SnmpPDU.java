package Snmp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

public class SnmpPDU 
{
 public String      remoteHost;      // The remote host.
 public int         remotePort        =0;      // The remote port
 public InetAddress address;	        // Address of remote agent
 public byte	    command;	        // Command to be encoded
 public int		    reqid	        =0;      // Request ID
 public int		    errstat	        =0;      // Error status (e.g. no error)
 public int		    errindex	    =0;      // Index of bad var bind
 public SnmpOID	    enterprise	    =null;     // Sender's enterprise
 public InetAddress agent_addr;       // For trap PDUs
 public int		    trap_type	    =0;      // Type of trap PDU
 public int		    specific_type   =0;      // Specific trap type
 public long	    time	        =0L;     // Time stamp
 public Vector	    variables;	        // VarBindList
 public String	    community;          // Community to use
 public String      writeCommunity;     // community for writing
 boolean            useWriteValidate =false;
 public int	        timeout	        =0;      // Timeout for this pdu
 public int	        retries	        =0;      // Retries for this pdu
 public byte[]	    data	        =null;   // Encoded PDU 

 public int         version = SnmpAPI.SNMP_VERSION_1;
 public String           communityEnc = "UTF8";

 public boolean     cloneFlag = true;

 public boolean     alwaysEncode = true;

 SnmpAPI            API;

 // for round trip measurement

 long time_sent;     // time when was send
 long time_expires;  // time when will expire
 long time_received; // time when reply received or PDU arrived

 private int m_idx;

 private int prefferredBufferSize;


   //----------------------------------------------------------------------
   // constructor
  
  public SnmpPDU(SnmpAPI api){

   this.API = api;
   variables = new Vector();

   enterprise = new SnmpOID(SnmpAPI.Standard_Prefix);
  }


   //----------------------------------------------------------------------
   // constructor to decode the header of a snmp message
   // then call decode to decode the rest of the data 
   //

  public SnmpPDU(SnmpAPI api, byte[]pkt) throws SnmpException
{
   this.API = api;
   variables = new Vector();
   data=pkt;


   // now try to decode some of the info we're going to need
   // including, read community, version, and command
    m_idx = 0;
    try {
      // -- Make sure the packet has something in it
      if (data == null)
           throw (new SnmpException("Parse\tError: No data to decode."));

      // -- Check for initial tag (SEQUENCE)
      if (data[m_idx++] != 48) 
          throw(new SnmpException("Parse\tAuth: Incorrect\tASN\theader"));

      // -- Make sure the packet length equals what we need
      int packetLength = decodeLength();
      // The outer SEQUENCE must fill the array exactly, so a truncated packet or one with trailing
      // bytes is rejected here.
      if (packetLength != data.length - m_idx)
          throw(new SnmpException("Parse Error: Invalid packet length"));

      // -- Get the version number (INTEGER)
      if (data[m_idx++] != 2)
           throw(new SnmpException("Parse\tVersion: Incorrect ASN header"));
      version	=decodeInteger();
      if (version != SnmpAPI.SNMP_VERSION_1) {
           System.err.println("Parse Error: Wrong\tSNMP Version: "+version);
	   System.err.println("Continuing\tAnyway");
	}

      // -- Get access parameters (OCTET STRING)
      if (data[m_idx++] != 4)
          throw(new SnmpException("Parse\tCommunity: Incorrect ASN header"));
      // This String constructor turns each byte into one char with a zero high byte, so no charset
      // decoding happens.
      community =new String(decodeOctetString(), 0);

      // -- Get the PDU type
      command = data[m_idx++];
      // The PDU length is read only to move past it; the end of the message is checked later
      // against the varbind list length.
      decodeLength();

      // -- Get the Request ID
      // only if this command is not a trapV1 (0xA4)
     if (command != -92) {
        if (data[m_idx++] != 2)
           throw(new SnmpException("Parse\tError: Decoding\treqid."));
        reqid	=decodeInteger();
     }

    } catch (IndexOutOfBoundsException ioobe) {
      throw (new SnmpException("Parse\tError: unrecognized\tSNMP message" ));

    } catch (NegativeArraySizeException nase) {
      throw (new SnmpException("Parse\tError: unrecognized\tSNMP message" ));
    } catch (Exception e) {
      throw (new SnmpException("Parse\tError: unrecognized\tSNMP message" ));
    }
   }


   //----------------------------------------------------------------------
   // add a null variable to pdu

  public void addNull(SnmpOID i) {
  	SnmpVarBind	vb = new SnmpVarBind();
	vb.oid = i;
	vb.variable = new SnmpNull();
	variables.addElement(vb);
  }


   //----------------------------------------------------------------------
   // copy a PDU; the varbind list is cloned shallowly

  public SnmpPDU copy() {
  	// enterprise and the SnmpVarBind objects are shared with this PDU, while data gets a new
  	// array.
  	SnmpPDU	n = new SnmpPDU(API);
	n.remoteHost = remoteHost;
	n.remotePort = remotePort;

	n.time_sent     = time_sent;
	n.time_expires  = time_expires;
	n.time_received = time_received;
	n.timeout = timeout;
	n.retries = retries;
        if (address == null) {
            n.address = null;
        } else {
            try {
                String s = SnmpIpAddress.netbToString(address.getAddress());
                n.address = InetAddress.getByName(s);
            } catch (UnknownHostException ex) {
            }
        }
        if (data != null){
            n.data = new byte[data.length];
            System.arraycopy(data, 0, n.data, 0 , data.length);
        }
        n.command = command;
        n.version = version;
	n.reqid   = reqid;

	n.errstat  = errstat;
	n.errindex = errindex;
	n.enterprise = enterprise;
        if (agent_addr == null) {
            n.agent_addr = null;
        } else {
            try {
                // The copy is built from the raw address bytes, so no lookup is done.
                n.agent_addr = InetAddress.getByAddress(agent_addr.getAddress());
            } catch (UnknownHostException ex) {
            }
        }

        n.trap_type     = trap_type;
	n.specific_type = specific_type;
	n.time          = time;

	// do varbinds
	if (variables != null) n.variables = (Vector) variables.clone();
	
	n.community = community;
	n.writeCommunity = writeCommunity;
        return n;
  }


   //----------------------------------------------------------------------



  public boolean decode() throws SnmpException
{
    try {
     // -- Make sure the packet has something in it
     if (data == null)
        return error("Parse Error:\tNo data\tto decode.");

     // -- Get the error status and index (if not a trapV1)
     if (command != -92) {
       if (data[m_idx++] != 2)
            return error("Parse Error:\tDecoding errstat.");
      errstat	=decodeInteger();
      if (data[m_idx++] != 2)
            return error("Parse Error:\tDecoding errindex.");
      errindex	=decodeInteger();

      // Get the enterprise & agent network address
       } else {
      if (data[m_idx++] != 6)
            return error("Parse Error:\tDecoding enterprise.");
      enterprise = SnmpOID.newInstance(decodeOID(), API);

        if (data[m_idx++] != 64)
            return error("Parse Error:\tDecoding agent_address.");
	String s = SnmpIpAddress.netbToString(decodeOctetString());
	try {
		if (s!=null) {
		agent_addr = InetAddress.getByName(s);
		}
            } catch (Exception ex) {
      API.client.debugPrint("Unknown\tHost: " +s);
            }

     if (data[m_idx++] != 2)
            return error("Parse Error:\tDecoding trap_type.");
        trap_type	=decodeInteger();
        if (data[m_idx++] != 2)
            return error("Parse Error:\tDecoding specific_type.");
        specific_type	=decodeInteger();

        if (data[m_idx++] != 67)
            return error("Parse Error:\tDecoding uptime.");
        // Masked to unsigned 32 bits: content bytes FF FF FF FF decode to -1 as an int and become
        // 4294967295.
        time	=((long) decodeInteger())&0xFFFFFFFFL;

       }

     // -- Check for VarBindList
     if (data[m_idx++] != 48)
         throw(new SnmpException("Parse\tAuth: Incorrect\tVarBindList"));
     
     // -- Make sure that the varBindListLength is correct
     int varBindListLength =decodeLength();
     // The varbind list must end exactly at the end of the packet.
     int endLength =m_idx + varBindListLength;
     if (endLength != data.length)
        throw(new SnmpException("Parse Error: Invalid varbindListLength"));

     // -- Populate the variable bindings
     SnmpVar variable;
     while (m_idx < endLength) {
  	
  	byte type;

        // -- Make sure the VarBind is formatted properly
        if (data[m_idx++] != 48)
            throw(new SnmpException("Parse\tAuth: Incorrect\tVarBind"));
        decodeLength();
 
        SnmpVarBind	vb = new SnmpVarBind();
	if (data[m_idx++] != 6)
          return error("Parse Error:\tDecoding enterprise.");
        vb.oid = SnmpOID.newInstance(decodeOID(), API);

        variable	=null;
        type	=data[m_idx++];
	switch(type)	{

    	case 2:     // INTEGER
        	variable = new SnmpInt(decodeInteger());
        	break;

        case 4:     // OCTET STRING
        	variable = SnmpString.newInstance(decodeOctetString());
        	break;
		
    	case 6:     // OBJECT IDENTIFIER
        	variable = SnmpOID.newInstance(decodeOID());
                break;

    	case 64:    // IpAddress
        	variable = SnmpIpAddress.newInstance(decodeOctetString());
        	break;
		
    	case 5:     // NULL
        	// Skips the length byte, so a NULL is expected to have a one-byte zero length.
        	m_idx++;
        	variable = new SnmpNull();
        	break;

    	case 65:    // Counter
        	// A counter of 0xFFFFFFFF arrives as five bytes 00 FF FF FF FF; the leading zero is
        	// shifted out, the int is -1, and the mask gives 4294967295.
        	variable =new SnmpCounter((decodeInteger()&0xFFFFFFFFL));
        	break;

    	case 66:    // Gauge
        	variable =new SnmpGauge((decodeInteger()&0xFFFFFFFFL));
        	break;

    	case 67:    // TimeTicks
        	variable =new SnmpTimeticks(decodeInteger()&0xFFFFFFFFL);
        	break;

    	case 68:    // Opaque
        	variable = SnmpOpaque.newInstance(decodeOctetString());
		break;

    	case 71:    // unsigned integer
        	variable =new SnmpUnsignedInt(decodeInteger() & 0xFFFFFFFFL);
        	break;

	default:
        	throw(new SnmpException("Cannot\tdecode ASN Type: " + Integer.toString(type, 16 )));
	}
	vb.variable = variable;
	variables.addElement(vb);
	if (SnmpAPI.version1_2) {
	     vb.oid.getNode(this.API);
	}
     } //  -- end of while to decode variablebindings

     return true;

    } catch (IndexOutOfBoundsException ioobe) {
      throw (new SnmpException("Parse\tError: unrecognized\tSNMP message" ));
    } catch (NegativeArraySizeException nase) {
      throw (new SnmpException("Parse\tError: unrecognized\tSNMP message" ));
    } catch (Exception e) {
      throw (new SnmpException("Parse\tError: unrecognized\tSNMP message" ));
    }
 }

   //----------------------------------------------------------------------

   private int decodeInteger() throws ArrayIndexOutOfBoundsException {
     int length =decodeLength();
     // The first content byte is sign-extended, so FF 38 decodes to -200. Bytes beyond four shift
     // the high bits out.
     int value	=data[m_idx++];
     while (--length >	0)
         value =(value <<	8) | (data[m_idx++]	& 0xff);
     return value;
   }

   //----------------------------------------------------------------------
 
   private int decodeLength() throws ArrayIndexOutOfBoundsException {
     int	tmp, length;
     // Short form when the high bit is clear (0x05 is 5). Otherwise the low 7 bits count the
     // big-endian length bytes that follow: 82 01 00 is 256.
     length =data[m_idx++];
     if (length < 0) {
       tmp	=length & 0x7f;
       length =0;
       while (tmp-- > 0)
           length =(length << 8) | (data[m_idx++] & 0xff);
     }
     return length;
   }

   //----------------------------------------------------------------------
    private long decodeLong() throws ArrayIndexOutOfBoundsException {
     int length =decodeLength();
     long value	=(long) data[m_idx++];
     while (--length > 0)
         value =(value <<	8) | ((long) data[m_idx++]& 0xff);
     return value;
   }

   //----------------------------------------------------------------------
   private int[] decodeOID() throws ArrayIndexOutOfBoundsException {
     int length	=decodeLength();
     int endLength =m_idx + length;

     // An empty OID decodes as 0.0 and consumes no content bytes.
     if (length	== 0) {
       int[] i	= {0,0};
       return i;
     }

     // the first byte holds two sub-identifiers; each continuation byte
     // belongs to a multi-byte sub-identifier
     int vLength =length+1;
     // Starts from length+1 because the first byte yields two values, then subtracts one for each
     // byte with its high bit set, because that byte continues a multi-byte sub-identifier. The
     // first and last bytes are skipped. Example: 2B 06 01 gives 4 values.
     for (int a	=m_idx +1, b =length-2; b > 0; b--, a++)
       if (data[a] < 0)
            vLength--;

     int vindex =2;
     int[] value = new int[vLength];
     int b = data[m_idx++] & 0xff;
     // The first byte is 40*X+Y, so 0x2B (43) becomes 1.3.
     value[0] =b	/ 40;
     value[1] =b %	40;

     int high;
     while (m_idx < endLength) { 
	b	=	data[m_idx++]; 
	if (b < 0) {
	  high=b&0x7f; 
	  do 
	      high =(high	<< 7) |	((b= data[m_idx++]) & 0x7f); 
	  while	(b < 0); 
	}
	else
	  high	=	b;
	value[vindex++]	=	high;
     }
     return value;
   }


   //----------------------------------------------------------------------


   private byte[] decodeOctetString() throws ArrayIndexOutOfBoundsException {
    
     int length =decodeLength();

     // Security Check: The value of the length byte should be at most the length of
     //   the packet remaining (data.length - m_idx)
     if (length > (data.length - m_idx))
         throw new ArrayIndexOutOfBoundsException("The OCTET STRING's length is greater than the length of the rest of the packet.");


     byte[] value = new byte[length];
     System.arraycopy(data, m_idx, value, 0 , length);
     m_idx += length;

     return value;
   }

   //----------------------------------------------------------------------

     boolean encode(int predictedBufferSize) {
 
 	// Start with the buffer size that fit the previous packet
 	int	bufLength;
 	byte[] sendbuf;
 
 	bufLength = Math.max(predictedBufferSize, prefferredBufferSize);
 	sendbuf = new byte[bufLength];
 
 	boolean finished = false;
 	int	idx;
 	// Encoding runs backwards from the end of the buffer; each field is written in front of the
 	// previous one.
 	idx = sendbuf.length;
 	// start of the variable bindings encoded so far, kept across buffer growth
 	int vbIdx = idx;
 	int a = variables.size();
 	a--;
 
 	do {
 	  try { 
               idx = vbIdx;
               // Fill out the variable bindings
               for (; a >= 0; a--) {
		SnmpVarBind vb = (SnmpVarBind)variables.elementAt(a);
                idx =vb.encode(sendbuf,	idx);
                vbIdx = idx;
	    }
 
               // -- Encode the varBindList
               idx =ASNTypes.encodeSequence(sendbuf, idx, (bufLength-idx), 48);
 
	      // -- Encode the PDU (trapV1 has its own layout)
	      if (command	!= -92) {
	          // Written in reverse, so the wire order is reqid, errstat, errindex.
	          idx =ASNTypes.encodeInt(sendbuf, idx, errindex, 2);
                  idx =ASNTypes.encodeInt(sendbuf, idx, errstat, 2);
                  idx =ASNTypes.encodeInt(sendbuf, idx, reqid, 2);

              } else {
	          // Trap fields are also written in reverse, giving enterprise, agent address, generic
	          // type, specific type, then timestamp on the wire.
	          idx =ASNTypes.encodeUInt(sendbuf, idx, (int) time, 67);
                  idx =ASNTypes.encodeInt(sendbuf, idx, specific_type, 2);
                  idx =ASNTypes.encodeInt(sendbuf, idx, trap_type, 2);

                  byte[] address;
		  if (agent_addr != null) {
		      address =agent_addr.getAddress();
                  } else {
		      // Without an agent address, four zero bytes are sent.
		      address =new byte[4];
                  }
                  idx =ASNTypes.encodeOctets(sendbuf, idx, address, 0,4, 64);
                  idx =enterprise.encode(sendbuf, idx);
	       }

               idx =ASNTypes.encodeSequence(sendbuf, idx, (bufLength-idx), command);
               // a set request (0xA3) uses the write community when there is one
               idx =ASNTypes.encodeString(sendbuf, idx, 
                               (writeCommunity != null && command == -93)?writeCommunity:community,
                               0, 
                               (writeCommunity != null && command == -93)?writeCommunity.length():(community != null)?community.length():0, 
                               4);

               idx =ASNTypes.encodeInt(sendbuf, idx, version, 2);

               idx =ASNTypes.encodeSequence(sendbuf, idx, (bufLength-idx), 48);

               finished =true;
              // The PDU was made, set the final data to be used for sending
               data	=new byte[sendbuf.length-idx];
               System.arraycopy(sendbuf,idx,data,0,data.length);

	  } catch (ArrayIndexOutOfBoundsException oobe) {
		// allocate another buffer an try again
		// expand on the front of the buffer
		byte [] newSendBuf = new byte[sendbuf.length * 2];
                // store for next packet
                prefferredBufferSize = newSendBuf.length;
 		// Moves the encoded varbinds to the end of the doubled buffer. If 300 bytes sit in a
 		// 1000-byte buffer, they move to 1700..2000 of 2000 and vbIdx becomes 1700. All header
 		// fields are then encoded again.
 		int diff = sendbuf.length - vbIdx;
		System.arraycopy(sendbuf, vbIdx, newSendBuf, newSendBuf.length - diff, diff);
		sendbuf = newSendBuf;
		bufLength = sendbuf.length;
		vbIdx = bufLength - diff;
	  } catch (NullPointerException ex) {
	 	// On failure, data keeps whatever it held before this call.
	 	return error(ex.getMessage());
	  }

	} while (! finished);

      return true;     // success
   }


   //----------------------------------------------------------------------

   private boolean error(String str) {
      System.err.println(str);
      return(false);
   }

   //----------------------------------------------------------------------

    // remove the varbind that gives problem
    // referenced by errindex
    public void fix(){
       // errindex is 1-based, and 0 means no error, so there is nothing to remove.
       if (errindex <= 0) {
           return;
       }
       variables.removeElementAt(errindex-1);
    }

   //----------------------------------------------------------------------

    public int get_encoded_length() {
      // Encodes the PDU as a side effect and replaces data with the result.
      encode(1000);
      if (data	!= null)
          return data.length;
      return -1;
    }
    
   //----------------------------------------------------------------------

    public String printVarBinds() {
	StringBuffer output =new StringBuffer();
	Enumeration list =variables.elements();
            while (list.hasMoreElements()) {
            SnmpVarBind vb =(SnmpVarBind) list.nextElement();
            output.append(vb.toTagString());
            output.append("\n");
        }
        return output.toString();
    }

   //----------------------------------------------------------------------

    public long round_trip_delay(){

        // Returns -1 until a receive time has been recorded.
        if (time_received>0) {
           return time_received-time_sent;
       } else {
           return -1;
       }   
    }



} // end PDU class

/*
 * Constants shared by the registration code: the status codes its public methods return, the reply
 * markers sent by the server, the escape tokens applied to field values, and the key names of the
 * request body.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

public interface DeviceRegistrationWebCommunicationInterface
{
   // Possible return values from connectToServer(), cancelSend(),
   // sendData(), and getResponseFromServer()
   public final static int DEVICE_REG_UNKNOWN = -1;
   /**
    * Zero and above are final results; DEVICE_REG_UNKNOWN marks a result not yet stored, and
    * connectToServer() keeps waiting while that value remains.
    */
   public final static int DEVICE_REG_ERROR = 0;
   public final static int DEVICE_REG_OK = 1;
   public final static int DEVICE_REG_CANCELLED = 2;
   public final static int DEVICE_REG_ERROR_CONNECTING = 3;
   public final static int DEVICE_REG_ERROR_WRITING = 4;
   public final static int DEVICE_REG_ERROR_READING = 5;
   public final static int DEVICE_REG_ERROR_REQ_FIELD_MISSING = 6;
   public final static int DEVICE_REG_ERROR_FILENAME_GEN = 7;
   public final static int DEVICE_REG_ERROR_FILE_WRITE = 8;
   public final static int DEVICE_REG_ERROR_FILE_RENAME = 9;
   public final static int DEVICE_REG_ERROR_FILE_CLOSE = 10;
   
   /**
    * getResponseFromServer() searches the reply for these as substrings: ERROR1 to ERROR5 map to
    * codes 6 to 10, ERROR6 to DEVICE_REG_CANCELLED and SUCCESS to DEVICE_REG_OK.
    */
   public final static String SUCCESS = "OK: File written";
   public final static String ERROR1 = "E1: Req Field Missing";
   public final static String ERROR2 = "E2: Unable to Generate Filename";
   public final static String ERROR3 = "E3: Unable to Open Output File";
   public final static String ERROR4 = "E4: Unable to Rename File";
   public final static String ERROR5 = "E5: Unable to Close File";
   public final static String ERROR6 = "E6: Request Cancelled";

   /**
    * encodeValue() replaces each NS_ token with its ENCODED_ partner in every field value, so
    * values cannot carry the characters that structure the body.
    */
   public final static String NS_BACKSLASH_TOKEN = "\\";
   public final static String ENCODED_BACKSLASH_TOKEN = "\\\\";   
   public final static String NS_SPACE_TOKEN = " ";
   public final static String ENCODED_SPACE_TOKEN = "+";
   public final static String NS_PLUS_TOKEN = "+";
   public final static String ENCODED_PLUS_TOKEN = "3NS_PLUS";
   public final static String NS_AND_TOKEN = "&";
   public final static String ENCODED_AND_TOKEN = "3NS_AND";   
   public final static String NS_EQUALS_TOKEN = "=";      
   public final static String ENCODED_EQUALS_TOKEN = "3NS_EQUALS";
   
   /**
    * The same character as NS_AND_TOKEN, which is why & inside values has to be encoded.
    */
   public final static String NV_PAIR_SEPARATOR_TOKEN = "&";
   public final static String EQUALS_TOKEN = "=";
   public final static String YES = "yes";
   public final static String NO = "no";
   
   /**
    * Two characters, a backslash and n, not a line break; it joins the two address lines within
    * one value.
    */
   public final static String NEWLINE = "\\n";
   
   public final static String VERSION_NUMBER = "version_number";
   public final static String THREENSID = "3nsId";
   
   public final static String USER_FIRST_NAME = "userFirstName";
   public final static String USER_LAST_NAME = "userLastName";
   public final static String USER_COMPANY = "userCompany";
   public final static String USER_EMAIL = "userEmail";
   public final static String USER_PHONE_COUNTRY = "userPhoneCountry";
   public final static String USER_PHONE_AREA = "userPhoneArea";
   public final static String USER_PHONE_NUMBER = "userPhoneNumber";
   public final static String USER_PHONE_EXTENSION = "userPhoneExtension";
   public final static String USER_ADDRESS = "userAddress";
   public final static String USER_TOWN = "userTown";
   public final static String USER_STATE = "userState";
   public final static String USER_ZIPCODE = "userZipCode";
   public final static String USER_COUNTRY = "userCountry";
   public final static String USER_SPECIFIED = "isUserSpecified";
   public final static String USER_UPDATE = "userContactUpdate";
   
   public final static String RESELLER_NAME = "resellName";
   public final static String RESELLER_PHONE_COUNTRY = "resellPhoneCountry";
   public final static String RESELLER_PHONE_AREA = "resellPhoneArea";
   public final static String RESELLER_PHONE_NUMBER = "resellPhoneNumber";
   public final static String RESELLER_PHONE_EXTENSION = "resellPhoneExtension";
   public final static String RESELLER_MAIL = "resellEmail";

   /**
    * These three keys repeat once per device in the body.
    */
   public final static String THREECNUM = "3C";
   public final static String SERIAL_NUM = "serial";
   public final static String MAC_ADDRESS = "MAC";
   
   public final static String END_OF_STREAM = "endOfStream";
}

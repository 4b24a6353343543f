package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Encodes from binary to a 64-character set, 6 bits per character.  
 */
public class BinaryToCharSetEncoder
{
    /**
     * System logger
     */
    private static Logger s_logger = Logger.getLogger(BinaryToCharSetEncoder.class.getName());

    /**
     * Index equals the 6-bit value: 0 encodes as 'a', 26 as 'A', and 63 as '.'.
     */
    public static final String DEFAULT_CHARACTER_SET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890?.";
    
    /**
     * Custom decoder masks that handle unsigned values.
     */
    private static byte [] s_decMasks = {0x00,(byte)0x80,(byte)0xC0,(byte)0xE0,(byte)0xF0,(byte)0xF8,(byte)0xFC,(byte)0xFE,(byte)0xFF};
    
    /**
     * Custom encoder masks
     */
    private static byte [] s_encMasks = {0x00, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F,(byte)0xFF};
    
    /**
     * Characters to use when encoding and decoding
     */
    private String m_charSet;
    
    /**
     * Construct a new character set encoder using the default character set.
     */
    public BinaryToCharSetEncoder()
    {
        this(DEFAULT_CHARACTER_SET);
    }
    
    /**
     * Construct a new character set encoder using the passed in character set.
     * @param acceptableCharacters The characters to use when encoding.
     * @exception IllegalArgumentException Thrown if character set is not 64 characters.
     */
    public BinaryToCharSetEncoder(String acceptableCharacters)
    {
        m_charSet = acceptableCharacters;
        
        // Exactly 64 characters cover every 6-bit value. Duplicates are not rejected, and decoding
        // maps a repeated character to its first index.
        if ( m_charSet.length() != 64 )
        {
            throw new IllegalArgumentException("Character set must contain 64 characters!");
        }
    }

    /**
     * Encodes a binary string into character set chars.
     * @param input Binary to encode.
     * @return The encoded string
     */
    public String encode(byte [] input)
    {
        boolean done = false;
        // Output length is ceil(8n/6) characters: 1 byte gives 2 characters and 2 bytes give 3.
        // Unused low bits of the last character are zero.
        StringBuffer sb = new StringBuffer(input.length);
        int numBitsLeftOver = 0;
        int curIndex = 0;
        int curOutIndex = 0;
        while ( !done )
        {   
            // Bits of the current input byte not yet consumed by previous output chars
            numBitsLeftOver = 8 - ((6 * curOutIndex ) % 8);
            
            // A whole unused byte means no leftover bits
            if ( numBitsLeftOver == 8 )
                numBitsLeftOver = 0;

            // Byte pos of most significant input bit
            curIndex = (6 * curOutIndex) / 8;

            if ( curIndex < input.length )
            {
                byte outputByte = 0;

                if ( numBitsLeftOver > 0 )
                {
                    // Build output using bits left over from a previous byte as the MSBs
                    byte leftOver = input[curIndex];
                    byte mask = (byte)(0xFF >> (8 - numBitsLeftOver));
                    leftOver = (byte)(leftOver & mask);   // clear all but numBitsLeftOver LSBs
                    // Leftover bits become the top of the 6-bit value; for example, 2 leftover
                    // bits land in bits 5 and 4. With 6 leftover bits the character needs no bits
                    // from the next byte.
                    outputByte |= (leftOver << (6 - numBitsLeftOver));  // shift leftOver into MSBs of output
                    if ( numBitsLeftOver < 6
                         &&
                         curIndex + 1 < input.length )
                    {
                        // Get the next byte of input to OR with leftOver
                        byte nextByte = input[curIndex+1];
                        
                        int numBitsNeeded = 6 - numBitsLeftOver;
                        
                        // Clear all but numBitsNeeded MSBs
                        mask = (byte)(0xFF << (8 - numBitsNeeded));
                        // After this mask the byte may be negative. The following arithmetic shift
                        // copies the sign bit, and s_encMasks[numBitsNeeded] clears those copies.
                        nextByte = (byte)(nextByte & mask);
                        
                        // Shift bits to the LSBs
                        nextByte = (byte)(nextByte >>  (8 - numBitsNeeded));

                        // Clear all but numBitsNeeded LSBs
                        nextByte = (byte)(nextByte & s_encMasks[numBitsNeeded]);
                        
                        // Append to previous bits
                        outputByte |= nextByte;
                        
                        //Clear all but the 6 LSBs
                        outputByte = (byte)(outputByte & 0x3F);
                    }
                }
                else
                {
                    // Use first 6 MSBs of byte at index
                    byte mask = (byte)0xFC;
                    // Byte-aligned case. The & 0x3F after the shift clears bits copied from the
                    // sign of bytes 0x80 and above.
                    outputByte = (byte)(input[curIndex] & mask);
                    outputByte = (byte)(outputByte >>  2);
                    // Clear all but the 6 LSBs
                    outputByte = (byte)(outputByte & 0x3F);
                }
                
                // outputByte is always 0..63 here and selects a character of the set.
                sb.append(m_charSet.charAt((char)outputByte));
                curOutIndex++;
            }
            else
                done = true;
        }
        
        return sb.toString();
    }
    
    /**
     * Decodes from character set string into regular binary.
     * @param inputString String to decode.
     * @return The decoded binary bytes.
     */
    public byte [] decode(String inputString)
    {
        boolean done = false;
        // Input must use only characters of the set; indexOf gives -1 for any other character.
        byte input[] = getBytes(inputString);

        // We'll actually guarentee that we won't need more than one output byte per input
        // byte because we're reducing the size of the data not increasing it.
        byte [] retTmp = new byte[input.length];

        int numBitsLeftOver = 0;
        int curIndex = 0;
        int numProcessed = 0;
        while ( !done )
        {   
            // Bits of the current input char not yet consumed by previous output bytes
            numBitsLeftOver = 6 - ((8 * numProcessed) % 6);
            
            // A whole unused char means no leftover bits
            if ( numBitsLeftOver == 6 )
                numBitsLeftOver = 0;

            // Byte pos of most significant input bit
            curIndex = (8 * numProcessed) / 6;

            // Each output byte needs a following character, so the last character only supplies
            // bits to the byte before it and its padding bits are dropped. Three characters give 2
            // bytes, two give 1 byte, and an empty string gives an empty array.
            if ( curIndex < input.length - 1 )
            {
                byte outputByte = 0;

                if ( numBitsLeftOver > 0 )
                {
                    // Build output using bits left over from a previous byte as the MSBs
                    byte leftOver = input[curIndex];
                    // The byte cast discards bits shifted past bit 7. With 4 leftover bits, the
                    // next character shifted right by 2 supplies the low 4 bits.
                    outputByte = (byte)(leftOver << (8 - numBitsLeftOver));
                    
                    byte nextByte = input[curIndex+1];
                    outputByte |= (byte)(nextByte >> (numBitsLeftOver - 2));
                }
                else
                {
                    // Use first 6 MSBs of byte at index plus the 2 bits from the next byte
                    outputByte = (byte)(input[curIndex] << 2);
                    byte nextByte = input[curIndex+1];
                    outputByte |= (byte)(nextByte >> 4);
                }
                
                retTmp[numProcessed] = outputByte;
                numProcessed++;
            }
            else
                done = true;
        }
        
        // Array which doesn't end in a bunch of nulls.
        byte [] ret = new byte[numProcessed];
        for ( int x = 0; x < numProcessed; x++ )
            ret[x] = retTmp[x];
        
        return ret;
    }

    private String getByteString( byte b )
    {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(8);
        nf.setMaximumIntegerDigits(8);
        
        String byteString = Integer.toString((char)b, 2);
        if ( byteString.length() > 8 )
            byteString = byteString.substring(byteString.length()-8, byteString.length());
        else if ( byteString.length() > 8 )
        {
            for ( int x = 0; x < 8-byteString.length(); x++ )
                byteString = new StringBuffer().append("0").append(byteString).toString();
            return byteString;
        }
        
        return byteString;
    }
    
    private byte [] getBytes(String input)
    {
        byte [] ret = new byte[input.length()];
        
        for ( int x = 0; x < input.length(); x++ )
            ret[x] = (byte)m_charSet.indexOf(input.charAt(x));
        
        return ret;
    }
    

    /**
     * Reads binary bytes from standard input, encodes and decodes them
     * and logs the result.
     *
     * @param args Not used.
     *
     */
    public static void main(String[] args)
    {
        LoggingConfigurator.getInstance().initialiseLogging();
        try
        {
            BinaryToCharSetEncoder encoder = new BinaryToCharSetEncoder(BinaryToCharSetEncoder.DEFAULT_CHARACTER_SET);
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            s_logger.log(Level.DEBUG, "Enter binary bytes separated by spaces\n (example: \"00110011 11001100\") : ");
            String inputString = br.readLine();
            StringTokenizer st = new StringTokenizer(inputString);
            byte [] input = new byte[st.countTokens()];
            int x = 0;
            while ( st.hasMoreTokens() )
            {
                // Radix-2 parse; the byte cast keeps the low 8 bits, so "11111111" becomes -1.
                input[x] = (byte)Integer.parseInt(st.nextToken(), 2);
                // The char cast widens a negative byte to 16 bits, so 0xFF prints as sixteen ones.
                s_logger.log(Level.DEBUG,"Input: " + Integer.toString((char)input[x],2));
                x++;
            }
            String encoded = encoder.encode(input);
            byte [] decoded = encoder.decode(encoded);
            // new String(byte[]) uses the platform default charset.
            String decodedStr = new String(decoded);
            s_logger.log(Level.DEBUG,"Decoded: '" + decodedStr + "'");
        }
        catch (Exception e)
        {
            s_logger.log(Level.DEBUG, e.getMessage(), e);
        }
    }
    
}

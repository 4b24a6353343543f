package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Where the options are stored and handled for the Security Dialog.
 */
public class OptionsSecurityHandler extends OptionsHandler
{
    /** OptionsSecurityHandler logger. */
    private static Logger s_logger = Logger.getLogger(OptionsSecurityHandler.class.getName());

    /** Show warning messages when displaying related applications monitoring options. */
    public boolean m_showRelatedAppsWarning;
    public boolean m_passwordRequired;

    public String m_password;
    
    /** False when a property could not be read and its default value was used. */
    private boolean m_bReadOk;

    /** Fully qualified name of this class. */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler";
    
    public OptionsSecurityHandler()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        m_bReadOk = true;
        m_showRelatedAppsWarning = getBooleanProperty(appInfo, "options.security", "showRelatedAppsWarning", true);
        m_passwordRequired = getBooleanProperty(appInfo, "options.security", "passwordEnabled", false);
        m_password = getStringProperty(appInfo, "options.security", "password", new String());
        
        if(!m_bReadOk)
        {
            // Write the defaults back so the stored settings are complete
            update();
        }
    }

    private boolean getBooleanProperty(SIAppInfo appInfo, String section, String name, boolean bDefault)
    {
        boolean retVal = bDefault;
        try
        {
            retVal = appInfo.getProperty(section, name).equals(Boolean.TRUE.toString());
        } 
        catch(Exception e)
        {
            m_bReadOk = false;
        }
        return retVal;
    }
    
    private String getStringProperty(SIAppInfo appInfo, String section, String name, String sDefault)
    {
        String retVal = null;
        try
        {
            retVal = appInfo.getProperty(section, name);
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, 
                    "Failed to get property: " + name + " from SIAppInfo", e);
            }
        }
        if (retVal == null || retVal.length() <= 0)
        {
            retVal = sDefault;
            m_bReadOk = false;
        }
        return retVal;
    }
    
    /**
     * Encrypts the given plain text password.
     * 
     * @param plainTextPassword the plain text password
     * @return the encrypted cipher text
     */
    public static String encrypt(char[] plainTextPassword)
    {
        DesEncrypter encrypter = new DesEncrypter();
        return encrypter.encrypt(plainTextPassword);
    }

    /**
     * Decrypts the given cipher text password.
     * 
     * @param cipherTextPassword the cipher text password
     * @return the decrypted plain text
     */
    public static char[] decrypt(String cipherTextPassword)
    {
        DesEncrypter encrypter = new DesEncrypter();
        return encrypter.decrypt(cipherTextPassword);
    }

    public void update()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        appInfo.setProperty("options.security", "showRelatedAppsWarning", Boolean.toString(m_showRelatedAppsWarning));
        appInfo.setProperty("options.security", "passwordEnabled", Boolean.toString(m_passwordRequired));
        appInfo.setProperty("options.security", "password", m_password);
        
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        OptionsSecurityMux auth = new OptionsSecurityMux(cf, null, null);
        auth.optionsChanged(this);
    }
    
    /**
     * Implementation of two-way DES encryption.
     */
    static class DesEncrypter
    {
        Cipher ecipher;
        Cipher dcipher;

        // Salt for the password based key derivation
        byte[] salt = {
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };

        int iterationCount = 19;

        DesEncrypter()
        {
            try
            {
                char[] password = {
                    'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'};
                KeySpec keySpec = new PBEKeySpec(password, 
                    salt, iterationCount);
                // Take away the printable characters from memory
                Arrays.fill(password, (char)0);
                SecretKey key = SecretKeyFactory.getInstance(
                    "PBEWithMD5AndDES").generateSecret(keySpec);

                ecipher = Cipher.getInstance(key.getAlgorithm());
                dcipher = Cipher.getInstance(key.getAlgorithm());

                AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, 
                    iterationCount);

                ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
                dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

            }
            catch (InvalidAlgorithmParameterException e)
            {
            }
            catch (InvalidKeySpecException e)
            {
            }
            catch (NoSuchPaddingException e)
            {
            }
            catch (NoSuchAlgorithmException e)
            {
            }
            catch (InvalidKeyException e)
            {
            }
        }

        /**
         * Encrypts the given password of char[] type. Encrypted value has a
         * one to one mapping with the original value.
         * 
         * @param password
         *            character array to be encoded.
         * @return the Base64 encoded cipher text, or null on failure
         */
        public String encrypt(char[] password)
        {
            try
            {
                SecureByteArrayOutputStream src = 
                    new SecureByteArrayOutputStream(password.length);
                Writer writer = new OutputStreamWriter(src);
                writer.write(password);
                writer.flush();
                byte[] srcBuffer = src.getByteArray();
                byte[] encBuffer = ecipher.doFinal(srcBuffer);
                src.clearByteArray();
                // MIME form: lines of 76 characters, the form the stored values have.
                return Base64.getMimeEncoder(76, System.getProperty("line.separator").getBytes()).encodeToString(encBuffer);
            }
            catch (IOException e)
            {
            }
            catch (IllegalStateException ise)
            {
            }
            catch (IllegalBlockSizeException ibse)
            {
            }
            catch (BadPaddingException bpe)
            {
            }
            return null;
        }

        /**
         * Decrypts a given Base64 encoded, DES encrypted String.
         * 
         * @param enc
         *            String that has to be decrypted.
         * @return the decrypted characters, or null on failure
         */
        public char[] decrypt(String enc)
        {
            try
            {
                byte[] dec = Base64.getMimeDecoder().decode(enc);
                byte[] data = dcipher.doFinal(dec);
                ByteArrayInputStream src = new ByteArrayInputStream(data);
                Reader reader = new InputStreamReader(src);
                List charList = new ArrayList();
                int c = reader.read();
                while (c != -1)
                {
                    charList.add(new Character((char) c));
                    c = reader.read();
                }
                // encrypt() takes the whole grown buffer, whose unused end holds zero bytes; they
                // are not part of the password and are dropped here, not from the cipher text.
                while (!charList.isEmpty() && ((Character) charList.get(charList.size() - 1)).charValue() == 0)
                {
                    charList.remove(charList.size() - 1);
                }
                // Take away the printable characters from memory
                Arrays.fill(data, (byte)0);

                char[] decChars = new char[charList.size()];
                for (int i = 0; i < charList.size(); i++)
                    decChars[i] = ((Character) charList.get(i)).charValue();
                return decChars;
            }
            catch (IOException e)
            {
            }
            catch (IllegalStateException e)
            {
            }
            catch (IllegalArgumentException e)
            {
                // Not Base64: no password is returned, as for the other decoding failures.
            }
            catch (IllegalBlockSizeException e)
            {
            }
            catch (BadPaddingException e)
            {
            }
            return null;
        }

    }

    /**
     * A ByteArrayOutputStream with the contents of the internal buffer
     * accessible directly via getByteArray() and cleared with clearByteArray().
     * 
     * This class is used to avoid having the password array of bytes
     * copied to another array and hence trying to reduce how long it is in
     * memory.
     */
    static class SecureByteArrayOutputStream extends ByteArrayOutputStream
    {
        SecureByteArrayOutputStream()
        {
            super();
        }
        
        SecureByteArrayOutputStream(int size)
        {
            super(size);
        }

        public byte[] getByteArray()
	{
		return this.buf;
	}
	
	public void clearByteArray()
	{
	Arrays.fill(this.buf, (byte)0);
	}
    }
}

package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/** <p>This class encapsulates version information for a given vendor device.</p> */
public class DRVersionInfo implements Serializable
{
    /**
     * This method writes this object to the output stream.
     * @param out The output stream.
     * @exception java.io.IOException Thrown if an I/O error occurs.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.defaultWriteObject();
    }

    /**
     * This method reads this object from the input stream.
     * @param in The input stream.
     * @exception java.io.IOException Thrown if an I/O error occurs.
     * @exception java.lang.ClassNotFoundException Thrown if a class is not found
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        // A null variant after reading, as with a stream that lacks the field, becomes variant 0.
        // The base version then doubles as the product version.
        if (m_variant == null)
        {
            m_variant = new Integer(0);
            m_productVersion = m_baseVersion;
        }
    }

    /**
     * This method returns the the device base version.
     * @return String The base version.
     */
    public String getBaseVersion()
    {
          return m_baseVersion;
    }

    /**
     * This method returns the the device base version number.
     * @return float The base version number.
     */
    public float  getBaseVersionNumber()
    {
        // Keeps the text up to the second dot and parses that. For example, "12.1.3" becomes
        // "12.1" and gives 12.1f, and "12" gives 12.0f. A null base version throws
        // NullPointerException. Text that is not a plain number after the cut throws
        // NumberFormatException.
        String versionText = getBaseVersion();
        int offset;

        if ((offset = versionText.indexOf('.')) != -1)
        {
            // The search starts one past the first dot, so the second dot is found.
            if ((offset = versionText.indexOf('.', offset+1)) != -1)
                versionText = versionText.substring(0, offset);
        }

        return Float.parseFloat(versionText);
    }


    /**
     * This method sets the the device base version.
     * @param baseVersion The device base version.
     */
    public void setBaseVersion(String baseVersion)
    {
        m_baseVersion = baseVersion;
    }

    /**
     * This method returns the the device base service pack version.
     * @return String The base service pack version.
     */
    public String getBaseServicePackVersion()
    {
        return m_baseServicePackVersion;
    }

    /**
     * This method sets the the device base service pack version.
     * @param baseServicePackVersion The base service pack version.
     */
    public void setBaseServicePackVersion(String baseServicePackVersion)
    {
        m_baseServicePackVersion = baseServicePackVersion;
    }

    /**
     * This method returns the date associated with a device.
     * @return Date  The device's date.
     */
    public Date getDate()
    {
        return m_date;
    }

    /**
        * This method sets the date associated with a device.
        * @param date The device's date.
        */
       public void setDate(Date date)
       {
           m_date = date;
       }

       /**
        * This method returns the product version associated with a device.
        * @return String  The product version.
        */
       public String getProductVersion()
       {
           return m_productVersion;
       }

    /**
     * This method sets the product version associated with a device.
     * @param productVersion The product  version.
     */
    public void setProductVersion(String productVersion)
    {
        m_productVersion = productVersion;
    }



    /**
     * This method returns the advanced packages info .
     * @return Vector of DRAdvancedPackageInfo  The advanced packages info.
     */
    public Vector getAdvancedPackages()
    {
        // Null until the first addAdvancedPackageInfo call. The caller gets the live Vector, so
        // changes to it show up here.
        return m_advancedPackages;
    }

    /**
     * This method determines whether two VersionInfo objects are the same type of variant.
     * @param versionInfo The versionInfo being compared to this one.
     * @return boolean True if they are the same variant, false otherwise.
     */
    public boolean isSameVariant(DRVersionInfo versionInfo)
    {
        // The argument must be non-null. Variants are compared by Integer value, not identity.
        return m_variant.equals(versionInfo.m_variant);
    }

    /**
     * This method adds advanced package information to a device.
     * @param version The version string for the advanced package .
     * @param servicePack The service pack version for the advanced package.
     * @param productCode The product code for an advanced package.
     * @param productDescription The advancde package description.
     */
    public void addAdvancedPackageInfo(String version, String servicePack, String productCode, String productDescription)
    {
        // The Vector is created on first use, so objects with no packages keep a null field.
        if (m_advancedPackages == null)
        {
            m_advancedPackages = new Vector();
        }

        // DRAdvancedPackageInfo is an inner class. Each instance holds a reference to this
        // DRVersionInfo and serializes it along with itself.
        DRVersionInfo.DRAdvancedPackageInfo apInfo = new DRAdvancedPackageInfo();
        apInfo.setVersion(version);
        apInfo.setServicePackVersion(servicePack);
        apInfo.setProductCode(productCode);
        apInfo.setProductDescription(productDescription);

        m_advancedPackages.add(apInfo);
    }

    /**
     * Constructor with variant.
     * @param variant The device variant .
     */
    public DRVersionInfo(Integer variant)
    {
       // Base version, service pack, date and product version all start null until their setters
       // run.
       m_variant = variant;
        m_productVersion = null;
    }

    /**
        * This class encapsulates advanced package information for a given vendor device.
        */
       public class DRAdvancedPackageInfo implements Serializable
       {
           /**
            * This method writes this object to the output stream.
            * @param out The output stream.
            * @exception java.io.IOException Thrown if an I/O error occurs.
            */
           private void writeObject(ObjectOutputStream out)
               throws IOException
           {
               out.defaultWriteObject();
           }

           /**
            * This method reads this object from the input stream.
            * @param in The input stream.
            * @exception java.io.IOException Thrown if an I/O error occurs.
            * @exception java.lang.ClassNotFoundException Thrown if a class is not found
            */
           private void readObject(ObjectInputStream in)
               throws IOException, ClassNotFoundException
           {
               in.defaultReadObject();
           }

           /**
            * This method returns the the vendor version.
            * @return String The vendor version.
            */
           public String getVersion()
           {
                 return m_version;
           }


           /**
            * This method sets the the advanced package vendor vrsion.
            * @param version The advanced package vendor version.
            */
           public void setVersion(String version)
           {
               m_version = version;
           }

           /**
            * This method returns the the vendor vervice pack version.
            * @return String The vendor service pack version.
            */
           public String getServicePack()
           {
                 return m_servicePack;
           }


           /**
            * This method sets the the advanced package vendor service pack version.
            * @param servicePack The advanced package vendor service pack version.
            */
           public void setServicePackVersion(String servicePack)
           {
               m_servicePack = servicePack;

           }

           /**
            * This method returns the product code for this advanced package.
            * @return String The product code.
            */
           public String getProductCode()
           {
               return m_productCode;
           }

           /**
            * This method sets the product code for this advanced package.
            * @param productCode The product code.
            */
           public void setProductCode(String productCode)
           {
                m_productCode = productCode;
           }

           /**
            * This method returns the product description for this advanced package.
            * @return String The product description.
            */
           public String getProductDescription()
           {
               return m_productDescription;
           }

           /**
            * This method sets the product description for this advanced package.
            * @param productDescription The product description.
            */
           public void setProductDescription(String productDescription)
           {
                m_productDescription = productDescription;
           }

           //*****************************************************************************************
           // PRIVATE DATA MEMBERS
           //*****************************************************************************************

           static final long serialVersionUID = 4916928378696883509L;

           private String m_version = null;
           private String m_servicePack = null;
           private String m_productCode = null;
           private String m_productDescription = null;
       }
    //*****************************************************************************************
    // PRIVATE DATA MEMBERS
    //*****************************************************************************************

    static final long serialVersionUID = 216192151410574301L;

    private String m_baseVersion = null;   
    private String m_baseServicePackVersion = null;
    private Vector m_advancedPackages = null;
    private Date   m_date = null;
    /**
     * Set only by the constructor or by readObject's fallback to 0. isSameVariant relies on it
     * being non-null.
     */
    private Integer m_variant;
    private String  m_productVersion;  
}

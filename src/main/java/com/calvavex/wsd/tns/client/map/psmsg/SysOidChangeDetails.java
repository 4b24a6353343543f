package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.Serializable;

/**
    A simple class for encapsulating information about a system OID change.
 */
 public class SysOidChangeDetails implements Serializable
 {
     public int m_guiGenericType;
     public String m_imageFileName;
     public String m_imageTitle;
     public int m_imageTitlePosition;

     /**
      * Stores the four values exactly as given, without checks. The public fields can be read or
      * changed directly.
      */
     public SysOidChangeDetails(int guiGenericType, String imageFileName, String imageTitle, int imageTitlePosition)
     {
         m_guiGenericType = guiGenericType;
         m_imageFileName = imageFileName;
         m_imageTitle = imageTitle;
         m_imageTitlePosition = imageTitlePosition;
     }

     /**
      * Stores the generic type and image file, with no image title.
      */
     public SysOidChangeDetails(int guiGenericType, String imageFileName)
     {
         this(guiGenericType, imageFileName, null, 0);
     }
}

package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import java.io.IOException;
import java.util.StringTokenizer;

public class OCSymbolFileParser extends OCFileParser {
  final String DELIM_CHARS = ": \t\n\r";
  final int COMMENT_CHAR = 35;

  OCSymbolFileParser(String filename, OCDeviceType info)
  {
    super(filename, info);
    m_info = info;
  }

  public void fileRead() throws IOException
  {
    String data = m_input.readLine();
    StringTokenizer st;

    boolean commentFound = false;
    String objectID = "";
    String token = "";
    String iconName = "";
    String type = "";
    int tokenNum = 0;
    OCDeviceTypeInfo info;

    while (data != null)
    {
      st = new StringTokenizer(data, DELIM_CHARS);
      while (st.hasMoreTokens() && !commentFound)
      {
      	token = st.nextToken();
      	tokenNum++;

      	// The comment character may appear anywhere in the token, and the whole token is dropped
      	// with it.
      	if (token.indexOf(COMMENT_CHAR) == -1)
        {
          switch(tokenNum)
          {
          	case 1:
              objectID = token;
              break;

           	case 2:
              type = token;
              break;

           default:
              iconName = iconName + " " + token;
          }
      	}
      	else
        {
          commentFound = true;
        }
      }

      if (!objectID.equals(""))
      {
        info = m_info.addNode(objectID);
        info.setType(type.trim());
        info.setIconName(iconName.trim());
      }

      data = m_input.readLine();
      commentFound = false;
      objectID = "";
      type = "";
      iconName = "";
      tokenNum = 0;
    }
  }
}

/*
 * Reads a types file line by line. The first token is an OID or pattern, the second token is
 * skipped, and the remaining tokens are joined with single spaces into the node's description. A
 * token containing COMMENT_CHAR ends that line.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import java.io.IOException;
import java.util.StringTokenizer;

public class OCTypesFileParser extends OCFileParser {
  final String DELIM_CHARS = ": \t\n\r";
  final int COMMENT_CHAR = 35;

  OCTypesFileParser(String filename, OCDeviceType info)
  {
    super(filename, info);
    m_info = info;
  }

  public void fileRead() throws IOException
  {
    String objectID = "";
    String token = "";
    String data = m_input.readLine();
    StringTokenizer st;
    OCDeviceTypeInfo info;

    boolean commentFound = false;
    int tokenNum = 0;
    String descr = "";

    while (data != null)
    {

      st = new StringTokenizer(data, DELIM_CHARS);

      while (st.hasMoreTokens() && !commentFound)
      {
        token = st.nextToken();
        tokenNum++;
        if (token.indexOf(COMMENT_CHAR) == -1)
        {
          switch(tokenNum)
          {
            case 1:
              objectID = token;
              break;

            case 2:
              break;

            default:
              descr = descr + " " + token;
          }
        }
        else
        {
          commentFound = true;
        }
      }

      // A line that holds only a comment or whitespace leaves objectID empty and adds no node.
      if (!objectID.equals(""))
      {
        info = m_info.addNode(objectID);
        info.setDescription(descr.trim());
      }

      data = m_input.readLine();
      commentFound = false;
      objectID = "";
      descr = "";
      tokenNum = 0;
    }
  }
}

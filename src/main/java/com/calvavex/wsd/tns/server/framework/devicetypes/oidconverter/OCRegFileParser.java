/*
 * Reads a register file as a stream of tokens driven by a small state machine. SymbolType is
 * followed by a type token and then a description token, which set m_type and m_name. Filebase or
 * CursorSize is followed by a value that is applied to every node with that type and name.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import java.io.IOException;
import java.io.StreamTokenizer;

public class OCRegFileParser extends OCFileParser {
  static final String ICON_FILE_BASE = "Filebase";
  static final String ICON_CURSOR_SIZE = "CursorSize";
  static final String SYMBOL_TYPE = "SymbolType";
  static final String SYMBOL_CLASS = "SymbolClass";

	static final int NO_SPECIFIC_STATE = 0;
  static final int NEED_ICON_CURSOR_SIZE = 1;
  static final int NEED_ICON_FILENAME = 2;
  static final int NEED_SYMBOL_TYPE = 3;
  static final int NEED_SYMBOL_DESCR = 4;

  /**
   * This initializer runs after the superclass constructor, so m_input is already open.
   */
  StreamTokenizer m_tokenizer = new StreamTokenizer(m_input);
  int m_decodeState;
  String m_name = "";
  String m_type = "";

  OCRegFileParser(String filename, OCDeviceType info)
  {
    super(filename, info);
  }

  public void fileRead() throws IOException
  {
    m_tokenizer.slashSlashComments(true);
    m_tokenizer.slashStarComments(true);
    m_tokenizer.eolIsSignificant( false );

    int tok;

    do {
      tok = m_tokenizer.nextToken();
      switch( tok ) {
      case StreamTokenizer.TT_NUMBER:
        decodeToken( null, m_tokenizer.nval );
        break;
      case StreamTokenizer.TT_WORD :
      // Quoted strings arrive as the quote character, with their text in sval.
      case '"':
        decodeToken( m_tokenizer.sval, 0 );
        break;
      }
    } while( tok != StreamTokenizer.TT_EOF );
  }

  private void decodeToken(String sToken, double nToken)
  {
		if (sToken != null)
    {
      switch (m_decodeState)
      {
      	case NO_SPECIFIC_STATE:
	        // SymbolClass clears the current type and name, so Filebase or CursorSize values that
	        // follow it are ignored until the next SymbolType.
	        if (sToken.equals(SYMBOL_CLASS))
	        {
	        	m_type = "";
     				m_name = "";
	        }
					if (sToken.equals(SYMBOL_TYPE))
          {
            m_decodeState = NEED_SYMBOL_TYPE;
            m_type = "";
      			m_name = "";
          }

          if (sToken.equals(ICON_FILE_BASE))
            m_decodeState = NEED_ICON_FILENAME;

          if (sToken.equals(ICON_CURSOR_SIZE))
            m_decodeState = NEED_ICON_CURSOR_SIZE;

         break;

       case NEED_ICON_FILENAME:
         m_decodeState = getIconName(sToken);
         break;

       case NEED_SYMBOL_TYPE:
         m_decodeState = getSymbolType(sToken);
         break;

       case NEED_SYMBOL_DESCR:
         m_decodeState = getSymbolDescr(sToken);
         break;

     }
   }
   else
   {
     // Numbers count only while a cursor size is awaited, and a word in that state leaves the
     // state unchanged.
     if (m_decodeState == NEED_ICON_CURSOR_SIZE)
       m_decodeState = getIconSize(nToken);
   }
  }

  private int getSymbolType(String sToken)
  {
    m_type = sToken;
    return NEED_SYMBOL_DESCR;
  }

  private int getSymbolDescr(String sToken)
  {
    m_name = sToken;
    return NO_SPECIFIC_STATE;
  }

  private int getIconName(String sToken)
  {
    if (!m_type.equals("") && !m_name.equals(""))
    {
      m_info.setIconFilename(m_type, m_name, sToken);
    }
    return NO_SPECIFIC_STATE;
  }

  private int getIconSize(double nToken)
  {
    if (!m_type.equals("") && !m_name.equals(""))
    {
    	// intValue truncates, so 16.7 becomes 16.
    	Double temp = new Double(nToken);
      m_info.setIconCursorSize(m_type, m_name, temp.intValue());
		}
   	return NO_SPECIFIC_STATE;
  }
}

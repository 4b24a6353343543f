package com.calvavex.wsd.tns.util.validation;

public class ValidateText
{

	/* determine if text contains characters above unicode 255 */
	public static boolean containsNonASCIIData( String textToValidate)
	{
		// Only characters above 255 count; characters from 128 to 255 pass. An empty string
		// returns false.
		boolean nonASCIIDataFound = false;
		
		char[] charArray = textToValidate.toCharArray();
		
		for ( int i=0; i < textToValidate.length(); i++)
		{
			if (charArray[ i] > 255)
			{
				nonASCIIDataFound = true;
				break;
			}		
		}
		return nonASCIIDataFound;
		
	}
	
	/* determine if text contains non numerical data */
	public static boolean containsNonNumericalData( String textToValidate)
	{
		boolean nonNumericDataFound = false;
		
		char[] charArray = textToValidate.toCharArray();
		
		for ( int i=0; i < textToValidate.length(); i++)
		{
			// An empty string returns false; signs, spaces and decimal points all count as
			// non-numeric.
			if ( !((charArray[ i] >= '0') && (charArray[ i] <= '9')))
			{
				nonNumericDataFound = true;
				break;
			}		
		}
		
		return nonNumericDataFound;		
	}

	
	/*	check whether the field is empty */
	public static boolean isEmptyField( String textToValidate)
	{
		return (textToValidate.length() == 0);
	}
	
	
	
	/*	check whether the field contains an '@' and no spaces */
	public static boolean isValidMailAddress( String textToValidate)
	{
		// Only checks for at least one '@' and no space character.
		return (textToValidate.indexOf("@") != -1 && textToValidate.indexOf(" ") == -1 );
	}
	
}

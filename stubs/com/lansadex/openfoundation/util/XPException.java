// Stand-in for the maker's foundation library, which can't be had: the checked exception that its calls throw.
package com.lansadex.openfoundation.util;

public class XPException extends Exception
{
	public XPException(String sMessage)
	{
		super(sMessage);
	}
}

// Stand-in for the maker's foundation library, which can't be had: string helpers.
package com.lansadex.openfoundation.util;

public class XPStringUtility
{
	// Returns 0 when the strings are equal, else their lexical order as String.compareTo does.
	public static int Compare(String s1, String s2)
	{
		return s1.compareTo(s2);
	}
}

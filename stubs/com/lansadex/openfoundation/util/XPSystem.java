// Stand-in for the maker's foundation library, which can't be had: console output and platform strings.
package com.lansadex.openfoundation.util;

import java.io.File;

public class XPSystem
{
	public static final XPConsoleWriter Out = new XPConsoleWriter();

	// Writes to whatever System.out is at the time of the call.
	public static class XPConsoleWriter
	{
		public void WriteLine(String sLine)
		{
			System.out.println(sLine);
		}
	}

	public static String NewLine()
	{
		return System.lineSeparator();
	}

	public static String GetDirectorySeparator()
	{
		return File.separator;
	}
}

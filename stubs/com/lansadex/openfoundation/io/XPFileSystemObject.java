// Stand-in for the maker's foundation library, which can't be had: a file or folder by its path.
package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPSystem;

import java.io.File;

public class XPFileSystemObject
{
	protected final File m_file;

	public XPFileSystemObject(String sPath)
	{
		m_file = new File(sPath);
	}

	public String GetFullPath()
	{
		return m_file.getAbsolutePath();
	}

	public boolean Exists()
	{
		return m_file.exists();
	}

	// The platform's directory separator, "\" or "/".
	public static String GetPathSeparator()
	{
		return XPSystem.GetDirectorySeparator();
	}
}

// Stand-in for the maker's foundation library, which can't be had: a file by its path.
package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

public class XPFile extends XPFileSystemObject
{
	public XPFile(String sPath)
	{
		super(sPath);
	}

	// Creates or empties the file and opens it for writing text. Its folder must exist.
	public XPFileWriter CreateText() throws XPException
	{
		return new XPFileWriter(m_file);
	}
}

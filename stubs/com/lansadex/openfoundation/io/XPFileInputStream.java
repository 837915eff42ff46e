// Stand-in for the maker's foundation library, which can't be had: reads a file as bytes.
package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XPFileInputStream
{
	private final InputStream m_stream;

	public XPFileInputStream(String sPath) throws XPException
	{
		try {
			m_stream = new FileInputStream(sPath);
		} catch (IOException ioe) {
			throw new XPException(ioe.getMessage());
		}
	}

	public InputStream GetUnderlyingObject()
	{
		return m_stream;
	}
}

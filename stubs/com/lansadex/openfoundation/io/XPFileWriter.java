// Stand-in for the maker's foundation library, which can't be had: writes text to a file.
package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class XPFileWriter
{
	private final FileWriter m_writer;

	XPFileWriter(File file) throws XPException
	{
		try {
			m_writer = new FileWriter(file);
		} catch (IOException ioe) {
			throw new XPException(ioe.getMessage());
		}
	}

	public void Write(String sText) throws XPException
	{
		try {
			m_writer.write(sText);
		} catch (IOException ioe) {
			throw new XPException(ioe.getMessage());
		}
	}

	public void Flush() throws XPException
	{
		try {
			m_writer.flush();
		} catch (IOException ioe) {
			throw new XPException(ioe.getMessage());
		}
	}

	public void Close() throws XPException
	{
		try {
			m_writer.close();
		} catch (IOException ioe) {
			throw new XPException(ioe.getMessage());
		}
	}
}

package com.calronia.nas;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

// Multipart upload that streams the file from its path instead of holding it in memory
public class HttpMultipartRequestN extends HttpMultipartRequest
{
	private String m_filePath;

	public HttpMultipartRequestN(String url, String auth, Hashtable params, String fileField, String filePath, String contentType)
	{
		// The path doubles as the file name and no bytes are held, so both overrides below must
		// stay.
		super(url, auth, params, fileField, filePath, contentType, null);
		m_filePath = filePath;
	}

	@Override
	protected long getFileLength() throws IOException
	{
		// The file must keep this size until writeFile finishes, or the streamed length no longer
		// matches.
		return Files.size(Paths.get(m_filePath));
	}

	@Override
	protected void writeFile(OutputStream os) throws IOException
	{
		Files.copy(Paths.get(m_filePath), os);
	}
}

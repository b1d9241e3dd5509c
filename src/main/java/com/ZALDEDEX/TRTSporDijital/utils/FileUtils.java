package com.ZALDEDEX.TRTSporDijital.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates files, so that the code that needs them can be given other ones.
 */
@Singleton
public class FileUtils
{
	@Inject
	public FileUtils()
	{
	}

	public File createFile(String path)
	{
		return new File(path);
	}

	/**
	 * Deletes the file, or the folder with everything in it. A file that is not there is ignored.
	 */
	public void delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Extracts the zip's entries into the folder, which is created when needed. An entry whose path
	 * leads outside the folder fails the extraction.
	 */
	public void unzip(File zip, File folder) throws IOException
	{
		ZipFile zipFile = new ZipFile(zip);
		try
		{
			String folderPath = folder.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				File file = new File(folder, entry.getName());
				if (!file.getCanonicalPath().startsWith(folderPath)) throw new IOException("Zip entry outside the folder: " + entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try
				{
					byte[] buffer = new byte[16384];
					for (int count; (count = in.read(buffer)) != -1;)
					{
						out.write(buffer, 0, count);
					}
				}
				finally
				{
					out.close();
					in.close();
				}
			}
		}
		finally
		{
			zipFile.close();
		}
	}
}

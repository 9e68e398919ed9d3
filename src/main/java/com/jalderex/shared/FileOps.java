/*
 * Static helpers for Android apps built on java.io.File and Environment: storage checks, file and
 * directory queries and changes, path and extension string handling, whole-file text and binary
 * I/O, and shell commands run through Runtime.exec. Failures are mostly reported by returning
 * false, null, an empty value or a caller's default; readBinaryFile instead throws IOException.
 * Text reading goes through readTextFileWithCallback, which passes each UTF-8 line to a Callback;
 * the private StringReader and ArrayReader collect those lines into a string or a list. Shell
 * helpers drain process output through runCommand or dumpStream and log under SharedMain.log_tag.
 * The double-extension helpers treat a trailing .xml together with the extension before it as one
 * unit.
 */
package com.jalderex.shared;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief File/Directory operations useful for Android Apps, etc.
 */
public class FileOps
{
	/**
	 * 5120 bytes; used as the copy buffer and the text reader buffer, and doubled to give the
	 * 10240-byte read limit in forceIntoCache.
	 */
	static public final int BUFFER_SIZE = 1024 * 5;

	/**
	 * @return
	 *      Absolute path of external storage
	 * @brief Absolute path
	 */
	static public String getExternalStorage()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * @return STRING
	 *      Absolute path of USB disk
	 * @brief Guess location of USB disk
	 * <P>
	 * Assumes the physical USB disk is mounted on udisk/usb/USB_DISK0 next to external storage.
	 * </P>
	 * <P>
	 * <i>WARNING:</i> This WILL likely be incorrect!  It is best if you let the user
	 * supply you with the correct location at runtime.
	 * </P>
	 */
	static public String getUsbDisk_BAD()
	{
		// Takes the parent of the external storage directory and appends a fixed relative path.
		String strMnt = Environment.getExternalStorageDirectory().getParentFile().getAbsolutePath();
		return strMnt + "/udisk/usb/USB_DISK0";
	}

	static private boolean checkFsWritable()
	{
		boolean result = false;

		// Create a temporary file to see whether a volume is really writeable.
		// It's important not to put it in the root directory which may have a
		// limit on the number of files.
		String directoryName = getExternalStorage() + "/DCIM";
		File directory = new File(directoryName);
		// Creates DCIM if it is missing, so the probe can still be attempted on a volume that has
		// no such folder yet.
		if (directory.isDirectory() || directory.mkdirs())
		{
			File f = new File(directoryName, ".probe");
			try
			{
				// Remove stale file if any
				if (f.exists())
					f.delete();
				// Writability is proven only by actually creating the probe file; it is deleted
				// again at once, and any IOException leaves the result false.
				if (f.createNewFile())
				{
					f.delete();
					result = true;
				}
			}
			catch (IOException ex)
			{
				// Nothing to do
			}
		}
		return result;
	} // checkFsWritable()

	/**
	 * Checks for existence of external storage AND optionally writing permission
	 *
	 * @param require_write_access boolean if true, insure external storage is mounted for writing
	 * @return result, true if indication are positive
	 */
	static public boolean hasStorage(boolean require_write_access)
	{
		boolean result = true;

		String state = Environment.getExternalStorageState();

		// A mounted volume passes at once unless write access is required, in which case the probe
		// decides.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			if (require_write_access)
			{
				result = checkFsWritable();
			}
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			result = false;

			// A read-only mount counts as success only when the caller asked for read access;
			// every other state gives false.
			if (!require_write_access && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{
				// We can only read the media
				result = true;
			}
		}

		return result;
	} // hasStorage()

	public boolean isSdMounted()
	{
		String SDcardState = Environment.getExternalStorageState();
		return (SDcardState.equals(Environment.MEDIA_MOUNTED));
	}

	/**
	 * Treats a directory as mounted if it lists at least one node.
	 *
	 * @param dirname
	 *
	 * @return
	 */
	static public boolean isMounted(String dirname)
	{
		// A missing directory, an unreadable one (listFiles gives null) and an empty one all give
		// false.
		boolean result = false;
		if (dirname != null)
		{
			File fDir = new File(dirname);
			File[] nodes = fDir.listFiles();
			if (nodes != null && nodes.length > 0)
			{
				result = true;
			}
		}

		return result;
	} // isMounted()

	// =====================
	// Node operations
	// =====================

	static public boolean isExists(String filename)
	{
		File file = new File(filename);
		return file.exists();
	} // isExists()

	static public boolean isMissing(String filename)
	{
		return !isExists(filename);
	} // isMissing()

	static public boolean isReadable(String fullpath)
	{
		File file = new File(fullpath);
		return file.canRead();
	} // isReadable()

	static public boolean isDirectory(String fullpath)
	{
		File file = new File(fullpath);
		return file.isDirectory();
	} // isDirectory()

	static public boolean ensureDirExists(String strDir)
	{
		boolean result = false;

		// Bogus dir
		if (strDir == null)
		{
			result = false;
		}
		// Dir exists
		else if (isExists(strDir))
		{
			result = true;
		}
		else
		{
			File dir = new File(strDir);
			result = dir.mkdirs();
		}

		return result;
	} // ensureDirExists()

	/**
	 * Expects a file path and ensures the directory that contains it, e.g. "/a/b/c.txt" makes
	 * "/a/b".
	 */
	static public boolean ensureDirForFileExists(String strDir)
	{
		boolean result = false;

		// Bogus dir
		if (strDir == null)
		{
			result = false;
		}
		else
		{
			File file = new File(strDir);
			File dir = file.getParentFile();
			if (dir.exists())
			{
				result = true;
			}
			else
			{
				result = dir.mkdirs();
			}
		}

		return result;
	} // ensureDirForFileExists()

	static public long getSize(String filename, long dflt_size)
	{
		// The caller's default is returned when the file does not exist, which lets the caller
		// tell a missing file apart from an empty one.
		long size = dflt_size;
		File file = new File(filename);
		if (file.exists())
		{
			size = file.length();
		}
		return size;
	}

	static public long getModifyTime(String filename, long dflt_mtime)
	{
		long mtime = dflt_mtime;
		File file = new File(filename);
		if (file.exists())
		{
			mtime = file.lastModified();
		}
		return mtime;
	}

	static public boolean setModifyTime(String filename, long new_mtime)
	{
		File file = new File(filename);
		return file.setLastModified(new_mtime);
	}

	static private boolean makeEmptyFile(String filename)
	{
		boolean result = false;
		try
		{
			OutputStream out = new FileOutputStream(new File(filename));
			out.close();
			result = true;
		}
		catch (IOException ex)
		{
		}
		return result;
	} // makeEmptyFile()

	/**
	 * Sets the modification time to now if the file exists, otherwise creates it empty; parent
	 * directories are not created.
	 */
	static public boolean touch(String filename)
	{
		boolean result;

		// Already exists --> Set mtime to current time
		if (isExists(filename))
		{
			long mtime = System.currentTimeMillis();
			result = setModifyTime(filename,mtime);
		}
		// Does not exist --> Make an empty file
		else
		{
			result = makeEmptyFile(filename);
		}
		return result;
	}

	static public boolean rename(String fromPath, String toPath)
	{
		File fOld = new File(fromPath);
		File fNew = new File(toPath);
		// An existing destination is deleted first, so renameTo is not blocked by a file already
		// at that path; the result of that delete is not checked.
		if (fNew.exists())
			fNew.delete();
		return fOld.renameTo(fNew);
	} // rename()

	// =====================
	// File path operations
	// =====================

	static private final Pattern url_pattern = Pattern.compile("^([a-z]{3,}+)://", Pattern.CASE_INSENSITIVE);
	/**
	 * find() is unanchored, so a drive letter followed by a backslash anywhere in the string
	 * matches, e.g. "C:\\dir".
	 */
	static private final Pattern windows_absolute_pattern = Pattern.compile("[a-z]:\\\\", Pattern.CASE_INSENSITIVE);
	static private final Pattern windows_absolute_lenient_pattern = Pattern.compile("[a-z]:[/\\\\]", Pattern.CASE_INSENSITIVE); // OK with mixed slashes

	static public boolean isAbsoluteLinux(String filename)
	{
		boolean result = false;
		if (!Util.isSpace(filename))
		{
			// The first character is read only after Util.isSpace rejects the string.
			result = (filename.charAt(0) == '/');
		}
		return result;
	}

	static public boolean isAbsoluteUrl(String filename)
	{
		boolean result = false;
		if (!Util.isSpace(filename))
		{
			String scheme = "";
			Matcher matcher = url_pattern.matcher(filename);
			// Without a match the scheme stays empty and fails the length test; with a match the
			// group already holds at least three letters.
			if (matcher.find())
			{
				scheme = matcher.group(1).toLowerCase();
			}

			result = (3 <= scheme.length());
		}
		return result;
	}

	static public boolean isAbsoluteWindows(String filename)
	{
		Matcher matcher = windows_absolute_pattern.matcher(filename);
		return matcher.find();
	} // isAbsoluteWindows()

	static public boolean isAbsoluteWindowsLenient(String filename)
	{
		Matcher matcher = windows_absolute_lenient_pattern.matcher(filename);

		return matcher.find();
	} // isAbsoluteWindowsLenient()

	static public boolean isAbsolute(String filename)
	{
		// Accepts only the strict backslash form for Windows paths; mixed slashes and URLs are not
		// treated as absolute here.
		return isAbsoluteLinux(filename) || isAbsoluteWindows(filename);
	} // isAbsolute()

	static private int lastSlash(String pathname)
	{
		int p = -1;
		if (pathname == null)
		{
			p = -1;
		}
		else
		{
			// Both separators are searched and the later one wins, e.g. "a/b\\c" gives p1=1 and
			// p2=3, so 3.
			int p1 = pathname.lastIndexOf('/');
			int p2 = pathname.lastIndexOf('\\');
			p = (p1 > p2 ? p1 : p2);
		}
		return p;
	}

	static public String dirname(String filename_or_pathname)
	{
		String result = null;
		if (filename_or_pathname == null)
		{
			result = null;
		}
		else
		{
			int p = lastSlash(filename_or_pathname);
			if (p >= 0)
			{
				// Text before the last separator, so "/x" gives "" and "a/b/c" gives "a/b"; a name
				// with no separator also gives "".
				result = filename_or_pathname.substring(0, p);
			}
			else
			{
				result = "";
			}
		}
		return result;
	}

	static public String basename(String filename_or_pathname)
	{
		String result = null;
		if (filename_or_pathname == null)
		{
			result = null;
		}
		else
		{
			int p = lastSlash(filename_or_pathname);
			if (p >= 0)
			{
				// Text after the last separator, so a trailing separator as in "a/b/" gives "".
				result = filename_or_pathname.substring(p + 1);
			}
			else
			{
				result = filename_or_pathname;
			}
		}

		return result;
	}

	static public String glue(String dir, String basename)
	{
		// Joins with the platform separator, without checking whether dir already ends in one.
		return (dir + File.separator + basename);
	}

	static
	public char getSlash(String in)
	{
		// Returns the first '/' or '\\' found scanning from the left, or 0 when the string has
		// neither.
		char c = 0;
		for (int i = 0; i < in.length(); i++)
		{
			c = in.charAt(i);
			if (c == '/' || c == '\\')
				return c;
		}
		// No slash found
		c = 0;
		return c;
	}

	// =====================================
	// D i r e c t o r i e s
	// =====================================

	/**
	 * @return TRUE if file exists and successfully made world readable
	 * @brief Make file Public Readable
	 */
	static public boolean makeWorldReadable(String filename)
	{
		File file = new File(filename);
		boolean owner = true;
		// The second argument is ownerOnly; passing false grants read permission to everyone, not
		// just the owner.
		return file.setReadable(true, !owner);
	}

	static public boolean makeWorldAccessable(String filename)
	{
		File f = new File(filename);

		boolean owner = true;

		boolean result = true;

		// Both changes are attempted; the result is true only if each of them succeeded.
		result &= f.setReadable(true, !owner);
		result &= f.setWritable(true, !owner);

		return result;
	} // makeWorldAccessable()

	/**
	 * @brief Create a directory, optionally world accessible
	 *        return false only if creating directory fails
	 */
	static public boolean mkdir(final String strDir, final boolean make_world_accessable)
	{
		boolean result = false;

		File dir = new File(strDir);

		// A path that exists but is not a directory also leads to mkdirs, which fails and returns
		// false.
		if (!dir.isDirectory())
		{
			Log.i(SharedMain.log_tag, "Dir does not exist, making it.  dir=" + dir.getAbsolutePath());
			result = dir.mkdirs();

			if (!result)
			{
				return false; // Not OK
			}
		}

		if (make_world_accessable)
		{
			result = makeWorldAccessable(strDir);
		}

		// Once the directory exists the method reports success, whatever the permission change
		// returned.
		result = true; // OK
		return result;
	} // mkdir()

	static public boolean remove(String filename)
	{
		File file = new File(filename);
		return file.delete();
	} // remove()

	static private boolean deleteRecursive(final File path)
	{
		boolean ret = true; // nothing to delete counts as success

		// A path that does not exist returns true, since there is nothing to delete.
		if (path.exists())
		{
			ret = true;
			if (path.isDirectory())
			{
				// listFiles() gives null when a directory cannot be read; it then cannot be emptied.
				final File[] children = path.listFiles();
				if (children == null)
					return false;
				// Depth first: children are removed before the parent, because delete only removes
				// empty directories; after the first failure && skips deleting the remaining
				// children and the parent.
				for (final File child : children)
					ret = ret && deleteRecursive(child);
			}
			ret = ret && path.delete();
		}
		return ret;
	} // deleteRecursive()

	static public boolean rmtree(String pathToDelete)
	{
		boolean ret = deleteRecursive(new File(pathToDelete));
		return ret;
	} // rmtree()

	static public boolean rmDirContents(final String strDir)
	{
		boolean ret = true; // nothing to delete counts as success
		File dir = new File(strDir);

		if (dir.exists())
		{
			ret = true; // assumed successful until failure
			if (dir.isDirectory())
			{
				for (final File child : dir.listFiles())
				{
					// Only files and empty subdirectories can be deleted this way, since there is
					// no recursion; after the first failure the remaining children are not
					// attempted.
					ret = ret && child.delete();
				}
			}
		}
		return ret;
	} // rmDirContents()

	static public File[] getSortedDir(File dir)
	{
		// listFiles gives null for a path that is not a readable directory; that case returns an
		// empty array instead.
		File[] nodes = dir.listFiles();
		if (nodes == null)
		{
			nodes = new File[0];
		}
		else
		{
			Arrays.sort(nodes, new Comparator<File>()
			{
				@Override
				public int compare(File f1, File f2)
				{
					// Orders by file name ignoring case, so "b.txt" sorts after "A.txt".
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
		} // nodes != null

		return (nodes);
	} // getSortedDir()

	static public ArrayList<String> getSortedDir(String strDir)
	{
		ArrayList<String> a = new ArrayList<String>();

		// Returns only the names, without their directory, in the same case-insensitive order.
		File[] nodes = getSortedDir(new File(strDir));
		for (File file: nodes)
		{
			String node = file.getName();
			a.add(node);
		} // loop nodes

		return (a);
	} // getSortedDir()

	// =========================
	// File (/w callback) I/O
	// =========================

	static private void closeBr(BufferedReader br)
	{
		try
		{
			br.close();
		}
		catch (IOException e)
		{
		}
	} // closeBr()

	static private void closeIs(InputStream is)
	{
		try
		{
			is.close();
		}
		catch (IOException ex)
		{
			// Nothing to do
		}
	} // closeIs()

	static public boolean copyBinaryFile(String srcFile, String dstFile)
	{
		boolean result = false;

		try
		{
			File f1 = new File(srcFile);
			File f2 = new File(dstFile);
			// FileNotFoundException is caught before IOException because it is a subclass; the
			// other order would not compile.
			InputStream in = new FileInputStream(f1);

			//For Overwrite the file.
			OutputStream out = new FileOutputStream(f2);

			byte[] buf = new byte[FileOps.BUFFER_SIZE];
			int len;
			// read returns -1 at end of file, which ends the loop; the destination is truncated or
			// created before copying.
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			Log.i(SharedMain.log_tag, "Copied " + srcFile + " to " + dstFile);
			result = true;
		}
		catch (FileNotFoundException ex)
		{
			Log.i(SharedMain.log_tag, "copyfile: could not find " + ex.getMessage() + " in the specified directory.");
		}
		catch (IOException e)
		{
			Log.i(SharedMain.log_tag, "copyfile: " + e.getMessage());
		}

		return result;
	}

	static public byte[] readBinaryFile(String filename) throws IOException
	{
		byte[] result = null;
		if (filename != null)
		{
			File file = new File(filename);

			// The whole file is read into one array sized from File.length().
			InputStream is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// Create the byte array to hold the data
			byte[] bytes = new byte[(int) length];

			// Read in the bytes
			int offset = 0;
			int numRead = 0;
			// Keeps reading until the array is full or read returns -1; a single read may return
			// fewer bytes than asked.
			while (offset < bytes.length
			 && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
			{
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < bytes.length)
			{
				closeIs(is);
				throw new IOException("Could not completely read file " + file.getName());
			}

			// Close the input stream and return bytes
			is.close();

			result = bytes;
		}

		return result;
	} // readBinaryFile()

	/**
	 * Read the first 10k of a file. This should force it into a cache.
	 *
	 * @param filename
	 */
	static public boolean forceIntoCache(String filename)
	{
		boolean result = false;

		if (filename != null)
		{
			File file = new File(filename);
			InputStream is = null;

			try
			{
				is = new FileInputStream(file);
			}
			catch (FileNotFoundException ex)
			{
				return result;
			}

			byte[] bytes = new byte[FileOps.BUFFER_SIZE];
			int numRead = 0;
			int total_numRead = 0;

			try
			{
				while ((numRead = is.read(bytes)) >= 0)
				{
					total_numRead += numRead;
					// Stops once at least 2 * 5120 = 10240 bytes have been read, or at end of file
					// for smaller files.
					if (total_numRead >= 2 * FileOps.BUFFER_SIZE)
						break;
				}

				closeIs(is);
				result = true;
			}
			catch (IOException ex)
			{
				closeIs(is);
			}
		}

		return result;
	} // forceIntoCache()


	/**
	 * processLine returns true to ask for the next line and false to stop reading.
	 */
	static public interface Callback
	{
		boolean processLine(String line);
	}

	static public boolean readTextFileWithCallback(String filename, Callback callback)
	{
		boolean result;

		try
		{
			File file = new File(filename);
			// The file is decoded as UTF-8; readLine strips line terminators before each line is
			// passed on.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			for (; ;)
			{
				String line = br.readLine();
				if (line == null)
					break;

				// Callback returns FALSE to terminate
				if (!callback.processLine(line))
					break;
			}
			br.close();

			// The result is true whether the callback stopped early or the file ran to its end; it
			// is false only when an IOException occurs.
			result = true;
		}
		catch (IOException ex)
		{
			Log.i(SharedMain.log_tag, "readTextFileWithCallback: Could not read " + filename + " because " + ex.getMessage());
			result = false;
		}

		return result;
	} // readTextFileWithCallback()

	static private class StringReader implements Callback
	{
		StringBuilder sb = new StringBuilder();

		@Override
		public boolean processLine(String line)
		{
			sb.append(line);
			// Every line gets a "\n", so the text ends with a newline even when the file does not,
			// and "\r\n" endings become "\n".
			sb.append("\n");
			return true; // Keep going
		}
	} // class StringReader

	static public String readTextFileIntoString(String filename)
	{
		StringReader reader = new StringReader();

		// The read result is ignored, so an unreadable file gives an empty string, or the lines
		// read before the failure.
		readTextFileWithCallback(filename, reader);

		return reader.sb.toString();
	} // readTextFileIntoString()

	static private class ArrayReader implements Callback
	{
		ArrayList<String> a = new ArrayList<String>();

		@Override
		public boolean processLine(String line)
		{
			a.add(line);
			return true; // keep going
		}
	} // class ArrayReader

	static public ArrayList<String> readTextFileIntoArrayList(String filename)
	{
		ArrayReader reader = new ArrayReader();

		// As with the string variant, a failed read returns whatever lines were collected,
		// possibly none.
		readTextFileWithCallback(filename, reader);

		return reader.a;
	} // readTextFileIntoArrayList()


	static public boolean writeTextFile_OLD(File fOut, String strOut)
	{
		boolean bResult = true;
		File dir = fOut.getParentFile();
		if (dir != null && !dir.exists())
		{
			Log.i(SharedMain.log_tag, "writeTextFile: " + dir.getAbsolutePath() + " does not exist - making it");
			dir.mkdirs();
		}
		try
		{
			OutputStream out = new FileOutputStream(fOut);
			// No charset is given, so the platform default encoding is used.
			OutputStreamWriter writer = new OutputStreamWriter(out);
			writer.write(strOut);
			writer.close();
		}
		catch (IOException e)
		{
			bResult = false;
			Log.i(SharedMain.log_tag, "writeTextFile: Could not write " + fOut.getAbsolutePath() + " because " + e.getMessage());
		}

		return bResult;
	} // writeTextFile_OLD()

	static public boolean writeTextFileWithCharset(File fOut, String strOut, String charset)
	{
		boolean bResult = true;
		File dir = fOut.getParentFile();
		// Missing parent directories are created first; the path "name" with no parent skips this
		// step.
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}

		try
		{
			OutputStream out = new FileOutputStream(fOut);
			// An unsupported charset name raises UnsupportedEncodingException, an IOException, so
			// it is logged and returns false.
			OutputStreamWriter writer = new OutputStreamWriter(out, charset);
			BufferedWriter bufOut = new BufferedWriter(writer);
			bufOut.write(strOut);
			bufOut.close();
		}
		catch (IOException ex)
		{
			Log.i(SharedMain.log_tag, "writeTextFileWithCharset: failed with file=" + fOut.getPath() + " because " + ex.getMessage());
			bResult = false;
		}

		return (bResult);
	} // writeTextFileWithCharset()

	static public boolean writeTextFile(String filename, String text)
	{
		boolean result = writeTextFileWithCharset(new File(filename), text, "UTF-8");
		return result;
	}

	static public boolean copyTextFile(String srcFile, String dstFile)
	{
		boolean result = false;
		BufferedReader br;
		try
		{
			InputStream in = new FileInputStream(new File(srcFile));
			// Both sides use the platform default encoding, and every line is written back with
			// "\n", so line endings are normalised.
			br = new BufferedReader(new InputStreamReader(in), FileOps.BUFFER_SIZE);
		}
		catch (IOException ex)
		{
			Log.e(SharedMain.log_tag, "copyTextFile: Could not open " + srcFile + " because " + ex.getMessage());
			return result;
		}

		OutputStreamWriter writer;
		try
		{
			OutputStream out = new FileOutputStream(new File(dstFile));
			writer = new OutputStreamWriter(out);
		}
		catch (IOException ex)
		{
			// The reader is already open here, so it is closed before giving up on the
			// destination.
			closeBr(br);
			Log.e(SharedMain.log_tag, "copyTextFile: Could not open " + dstFile + " because " + ex.getMessage());
			return result;
		}

		for (; ; )
		{
			try
			{
				String line = br.readLine();
				if (line == null)
					break;
				writer.write(line + "\n");
			}
			catch (IOException ex)
			{
				Log.e(SharedMain.log_tag, "copyTextFile: Could not copy " + srcFile + " --> " + dstFile + " because " + ex.getMessage());
				closeBr(br);
				try { writer.close(); } catch (IOException e) { }
				return result;
			}
		}

		try
		{
			br.close();
			writer.close();
		}
		catch (IOException ex)
		{
			Log.e(SharedMain.log_tag, "copyTextFile: Could not copy " + srcFile + " --> " + dstFile + " because " + ex.getMessage());
			return result;
		}

		result = true;
		return result;
	} // copyTextFile()


	// ===============================
	// STREAM oriented functions
	// ===============================
	static public void dumpStream(InputStream input_stream)
	{
		try
		{
			// Logs each line of the stream until end of input; an IOException just ends the
			// logging quietly.
			BufferedReader br = new BufferedReader(new InputStreamReader(input_stream), FileOps.BUFFER_SIZE);
			for (; ; )
			{
				String s = null;
				s = br.readLine();
				if (s == null)
					break;
				Log.i(SharedMain.log_tag, s);
			}
		}
		catch (IOException ex)
		{
		}
	} // dumpStream()

	static public ArrayList<String> readStream(InputStream input_stream)
	{
		ArrayList<String> lines = new ArrayList<String>();

		try
		{
			// Decodes UTF-8 and collects lines until end of input; on an IOException the lines
			// read so far are returned.
			BufferedReader br = new BufferedReader(new InputStreamReader(input_stream, "UTF-8"));
			for (; ; )
			{
				String line = null;
				line = br.readLine();
				if (line == null)
					break;
				lines.add(line);
			}
		}
		catch (IOException ex)
		{
		}
		return (lines);

	} // readStream()

	static public class CmdResponse
	{
		/**
		 * Zero means success; runCommand sets -1 when the process could not be started or the wait
		 * was interrupted.
		 */
		int exit = 0;
		ArrayList<String> lines = new ArrayList<String>();

		boolean isSuccess()
		{
			return (this.exit == 0);
		} // isSuccess()

		boolean isFail()
		{
			return (this.exit != 0);
		} // isFail()

		String getFirstLine()
		{
			// Gives "" rather than failing when the command produced no output.
			return (this.lines.size() == 0) ? "" : this.lines.get(0);
		} // getFirstLine()
	} // class CmdResponse


	static public CmdResponse runCommand(String cmd)
	{
		CmdResponse r = new CmdResponse();

		try
		{
			// assumes command will exit
			Process p = Runtime.getRuntime().exec(cmd);
			// Standard output is read to its end before waitFor, so this call blocks until the
			// process closes that stream; standard error is not read.
			r.lines = FileOps.readStream(p.getInputStream());
			r.exit = p.waitFor();
		}
		catch (IOException ex)
		{
			r.exit = -1; // could not be started
		}
		catch (InterruptedException ex)
		{
			r.exit = -1; // no exit status
		}

		return (r);

	} // runCommand()

	static public boolean chmod_DO_NOT_USE(String file, int mode)
	{
		// The mode is printed in octal for the chmod command, e.g. 493 (0755) becomes "755".
		String strMode = String.format("%o", mode);
		boolean result = false;
		try
		{
			Process p = Runtime.getRuntime().exec("chmod " + strMode + " " + file);
			dumpStream(p.getInputStream());
			dumpStream(p.getErrorStream());
			// True means only that the process started and its streams were drained; the exit
			// status is not checked.
			result = true;
		}
		catch (IOException ex)
		{
			Log.i(SharedMain.log_tag, "chmod failed because " + ex.getMessage());
		}

		return result;
	} // chmod_DO_NOT_USE()

	static public boolean ls(String file)
	{
		boolean result = false;

		try
		{
			Process p = Runtime.getRuntime().exec("ls -l " + file);
			dumpStream(p.getInputStream());
			dumpStream(p.getErrorStream());
			result = true;
		}
		catch (IOException ex)
		{
			Log.i(SharedMain.log_tag, "ls failed because " + ex.getMessage());
		}

		return result;
	}

	static private String getUnixPermissions(String file)
	{
		String perm = "";
		CmdResponse resp = FileOps.runCommand("ls -l " + file);
		String line = resp.getFirstLine();
		// The permission string is the text before the first space of the first output line, e.g.
		// "-rw-r--r--"; empty output gives "".
		int i = line.indexOf(" ");
		if (i >= 0)
		{
			perm = line.substring(0, i);
		}
		return (perm);
	}

	static private int numericMode(String perm)
	{
		int n = 0;
		// Each letter counts once if it appears anywhere in the string, e.g. "rw-" gives 4 + 2 = 6
		// and "rwx" gives 7.
		if (perm.indexOf("r") >= 0)
			n = n + 4;
		if (perm.indexOf("w") >= 0)
			n = n + 2;
		if (perm.indexOf("x") >= 0)
			n = n + 1;
		return n;
	}

	// ================================
	// Extension operations
	// ================================
	static public String getExtension(String filename)
	{
		String result = null;
		if (filename == null)
		{
			result = null;
		}
		else
		{
			// The last dot in the whole string is used, so "a.tar.gz" gives "gz", "name." gives
			// "", and a dot in a directory name counts when the file name has none.
			int p = filename.lastIndexOf(".");
			if (p < 0)
			{
				result = "";
			}
			else
			{
				result = filename.substring(p + 1, filename.length());
			}
		}

		return result;
	} // getExtension()

	static public String removeExtension(String filename)
	{
		String result = null;
		if (filename == null)
		{
			result = null;
		}
		else
		{
			int p = filename.lastIndexOf(".");
			if (p < 0)
			{
				result = filename;
			}
			else
			{
				// Text before the last dot, so "a.tar.gz" gives "a.tar" and ".profile" gives "".
				result = filename.substring(0, p);
			}
		}

		return result;
	} // removeExtension()

	static public String changeExtension(String filename, String new_ext)
	{
		String result = removeExtension(filename)
			+ "."
			+ new_ext;

		return result;
	}

	static public boolean isExtension(String filename, String ext)
	{
		boolean result = Util.ceq(getExtension(filename), ext);

		return result;
	}

	/**
	 * Matches a name ending in ".xml" in any letter case, e.g. "DATA.XML".
	 */
	static private Pattern xmlPat = Pattern.compile("\\.xml$", Pattern.CASE_INSENSITIVE);

	static public boolean isXmlExtension(String filename)
	{
		boolean result = false;
		Matcher matcher = xmlPat.matcher(filename);
		if (matcher.find())
		{
			result = true;
		}
		return result;
	} // isXmlExtension()

	static public String nakedBasenameSingle(String filename)
	{
		// Strips the directory first and then one extension, e.g. "/d/a.b.txt" gives "a.b".
		String result = removeExtension(basename(filename));
		return result;
	}

	// ====================================
	// Double-Extension File
	// ====================================
	static public String getExtensionDouble(String filename)
	{
		String result = null;
		// Unlike the single-extension version, null gives "" rather than null.
		if (filename == null)
		{
			result = "";
		}
		else
		{
			int count_dot = 0;
			for (int i = filename.length() - 1; i >= 0; i--)
			{
				char c = filename.charAt(i);
				if (c == '.')
				{
					result = filename.substring(i + 1, filename.length());
					count_dot++;
					// A last extension of "xml" sends the scan on to the next dot, so
					// "data.foo.xml" gives "foo.xml"; any other last extension is returned at
					// once, e.g. "a.txt" gives "txt".
					if (count_dot == 1 && result.equalsIgnoreCase("xml"))
					{
						// NO-OP, loop once more
					}
					else
					{
						// Jump out of loop
						return result;
					}
				}
			} // loop

			// Reached when no dot stops the scan, including a name with a single ".xml" such as
			// "a.xml", which therefore gives "".
			result = "";
		}

		return result;
	} // getExtensionDouble()

	static public String removeExtensionDouble(String filename)
	{
		String result = null;
		if (filename == null)
		{
			result = null;
		}
		else
		{
			String ext = getExtensionDouble(filename);
			if (ext == null || ext.length() == 0)
			{
				result = filename;
			}
			else
			{
				// Removes the extension and its dot, e.g. "data.foo.xml" (12 chars) with "foo.xml"
				// (7 chars) keeps the first 12 - 7 - 1 = 4, "data".
				result = filename.substring(0, filename.length() - ext.length() - 1);
			}
		}
		return result;
	} // removeExtensionDouble()

	static public String changeExtensionDouble(String filename, String new_ext)
	{
		String result = removeExtensionDouble(filename)
			+ "."
			+ new_ext;

		return result;
	} // changeExtensionDouble()

	static public String nakedBasename(String filename)
	{
		// Strips the directory before the double extension, so dots in directory names are never
		// counted.
		String result = removeExtensionDouble(basename(filename));
		return result;
	} // nakedBasename()


} // class FileOps

/*
 * Static helpers over java.io.File that report failure through return values rather than
 * exceptions: null, false, -1 or negative int codes. Path checks feed the readers. getAllFiles
 * lists a directory only after isDirectory confirms it, getFileList filters that listing, and
 * getFile sizes its buffer from getSize. makeDir creates each missing path level in turn, and
 * moveFile and both saveToDisk overloads call it on the parent directory before writing. The
 * saveToDisk methods refuse to write over an existing file.
 */
package bririvio.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class Filex 
{

	/**
	 * Copies in 1024-byte chunks and returns 0 on success, -1 when either file cannot be opened,
	 * or -2 on any other I/O error. FileOutputStream creates or truncates the destination.
	 */
	public static int copy(String copySrc, String copyDes) 
	{
        InputStream is;
        OutputStream os;
        byte[] buf;
        int bytesRead;
    
        buf = new byte[1024];
        try 
        {
            File source = new File(copySrc);
            File dest = new File(copyDes);
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            while(true) 
            {
                bytesRead = is.read(buf);
                // read returns -1 at end of stream, and a result of 0 also ends the loop.
                if(bytesRead <= 0) break;
                os.write(buf, 0, bytesRead);
            }
            is.close();
            os.close();
            return(0);
        } 
        catch(FileNotFoundException e) 
        {
        	return -1;
        } 
        catch(IOException e) 
        {
        	return -2;
        }
    }


	/**
	 * Returns true only when the path is non-null and File.delete succeeds, so a non-empty
	 * directory gives false.
	 */
	public static boolean delete(String filePath) 
	{
		boolean retVal = false;
		
		if (filePath == null)
		{
			return retVal;
		}
		
		try 
		{
			File target = new File(filePath);
			retVal = target.delete();
		}
		catch (Exception ex)
		{
			retVal = false;
		}
		
		
		return retVal;
	}
	
	public static final int E_INVALID_FILE = -1000;
	public static final int E_READ_FAIL = -1001;
	
	
	/**
	 * Returns bare entry names, not full paths, or null when the path is not a directory or the
	 * listing fails.
	 */
	public static String[] getAllFiles(String dirPath)
	{
		String[] retVal = null;
		
		String path = dirPath;
        try
        {
        	if (isDirectory(path) == false)
        	{
        		return retVal;
        	}
        	
			File f = new File(path);
			retVal = f.list();

        }
        catch (Exception ex)
        {
        	retVal = null;
        }
		
		return retVal;
	}
	
	
	public static String getCanonicalPath(String filePath)
	{
		String retVal = null;
		
		try 
		{
			File f = new File(filePath);
			// The regex "\\\\" matches a single backslash, so a Windows path such as "C:\a\b"
			// comes back as "C:/a/b".
			retVal = f.getCanonicalPath().replaceAll("\\\\", "/");
		}
		catch (Exception ex) 
		{
			retVal = null;
		}
		
		return retVal;
	}
	
	
	public static String getExtension(String fileName)
	{
		String retVal = null;
		
		if (fileName == null)
		{
			return retVal;
		}
		
		// Only the last dot counts, so "a.tar.gz" gives "gz" and a name with no dot gives ""
		// rather than null. Separators are not checked: "dir.v1/file" gives "v1/file".
		int idx = fileName.lastIndexOf(".");
		if (idx >= 0)
		{
			retVal = fileName.substring(idx+1);
		}
		else {
			retVal = "";
		}
		
		return retVal;
	}
	
	
	public static byte[] getFile(String filePath)
	{
		byte[] retVal = null;

		FileInputStream fis = null;
		try
		{
			// When the path is not a regular file, getSize returns -1, the negative array size
			// throws, and the method returns null.
			retVal = new byte[(int) getSize(filePath)];
	        fis = new FileInputStream(new File(filePath));
			fis.read(retVal);
			
		}
		catch(Exception ex)
		{
			retVal = null;
		}
		finally 
		{
			try
			{
				// If the stream was never opened, fis is null and the NullPointerException from
				// close is swallowed.
				fis.close();
			}
			catch (Exception ex)
			{}
		}
		
		return retVal;
	}
	
	
	/**
	 * Keeps names that contain filter anywhere, so "log" matches "catalog.txt". When dirPath is
	 * not a directory, flist is null and the loop throws; a null filter also throws. Either way
	 * the method returns null.
	 */
	public static ArrayList<String> getFileList(String dirPath, String filter)
	{
		ArrayList<String> retVal = null;

		try
		{
			retVal = new ArrayList<String>();
			String[] flist = getAllFiles(dirPath);
			for (int idx=0; idx<flist.length; idx++)
			{
				if(flist[idx].contains(filter))
				{
					retVal.add(flist[idx]);
				}
			}
			
		}
		catch (Exception ex)
		{
			retVal = null;
		}
		
		return retVal;
	}
	
	
	/**
	 * Strips the directory and the last extension. For "C:\dir\a.b.txt", idx1 is 6, then 7, and
	 * idx2 is 10, which gives "a.b". The forward slash is searched only when no backslash is
	 * present.
	 */
	public static String getFileName(String fileName)
	{
		String retVal = null;
		
		if (fileName == null)
		{
			return retVal;
		}
		
		int idx1 = fileName.lastIndexOf("\\");
		if (idx1 < 0)
			idx1 = fileName.lastIndexOf("/");
		int idx2 = fileName.lastIndexOf(".");
		
		if (idx1 < 0)
			idx1 = 0;
		else
			idx1++;
		
		// The test is idx2 > 0, so ".profile" comes back whole. For "v1.0/readme", idx2 (2) is
		// less than idx1 (5), so the whole input is returned with its directory.
		if (idx2 > 0)
		{
			if (idx2 >= idx1)
			{
				retVal = fileName.substring(idx1, idx2);
			}
			else {
				retVal = fileName;
			}
		}
		else {
			retVal = fileName;
		}
		
		
		return retVal;
	}


	/**
	 * Returns -1 for a missing path, a directory or any error, and otherwise the length in bytes.
	 */
	public static long getSize(String filePath)
	{
		long retVal = -1;
		
		try 
		{
			File f = new File(filePath);
			if(f.isFile())
			{
				retVal = f.length();
			}
		}
		catch (Exception ex)
		{
			retVal = -1;
		}
		
		return retVal;
	}
	
	
	public static String getText(String filePath)
	{
		String retVal = null;

		StringBuffer t = new StringBuffer();
		BufferedReader reader = null;
		String line = null;
		try
		{
			reader = new BufferedReader(new FileReader(new File(filePath)));
			while (true)
			{
				line = reader.readLine();
				if (line == null)
					break;
				else
					t.append(new StringBuilder(line).append(Util.getLineSeparator()).toString());
			}
			retVal = t.toString();
		}
		catch (Exception ex)
		{
			retVal = null;
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch(Exception ex) {}
		}
		
		
		return retVal;
	}
	

	public static boolean isDirectory(String targetPath)
	{
		boolean retVal = false;
		try 
		{
			File target = new File(targetPath);
			retVal = target.isDirectory();
		}
		catch (Exception ex)
		{
			retVal = false;
		}
		
		return retVal;
	}
	
	
	public static boolean isFile(String targetPath)
	{
		boolean retVal = false;
		try 
		{
			File target = new File(targetPath);
			retVal = target.isFile();
		}
		catch (Exception ex)
		{
			retVal = false;
		}
		
		return retVal;
	}
	
	
	/**
	 * Random is seeded with 1000, so the 1000 five-level paths repeat on every run. The loop runs
	 * between start and stop on a SpeedGun, and then getRunningTime is logged.
	 */
	public static void main(String[] args)
	{
		Util.llog("given=D:/data/bririvio/s/f/d/");
		Random r = new Random(1000);
		SpeedGun c = new SpeedGun();
		
		c.start();
		for (int i=0; i<1000; i++)
		{
			makeDir("D:/data/bririvio/s/f/d//" + r.nextInt(1000) + "/" + r.nextInt(1000) + "/" + r.nextInt(1000) + "/" + r.nextInt(1000) + "/" + r.nextInt(1000));
		}
		c.stop();
		Util.llog(c.getRunningTime());
	}
	
		
	/**
	 * Returns -9 for null, -8 for empty and -7 on an exception, and otherwise returns 0 after
	 * walking every segment.
	 */
	public static int makeDir(String path)
	{
		if (path == null)
		{
			return -9;
		}
		
		if (path.length() == 0)
		{
			return -8;
		}

		// Backslashes become "/" so both separator styles split alike. StringTokenizer skips empty
		// tokens, so "D:/a//b" visits "D:", "D:/a" and "D:/a/b".
		String correctPath = path.replace("\\", "/");
		String startToken = "";
		boolean isFromRoot = correctPath.startsWith("/");
		String token = null;
		
		File target;
		
		try 
		{
			if (isFromRoot)
			{
				// For "/tmp/x" the first token gets its leading "/" back, so "/tmp" and then
				// "/tmp/x" are created instead of a relative "tmp".
				startToken = "/";
			}
			
			StringTokenizer st = new StringTokenizer(correctPath, "/");
			
			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				token = startToken + token;
				target = new File(token);
				// An existing regular file with a segment's name is left as it is.
				if (target.isDirectory() || target.isFile() )
				{
					//nothing to do
				}
				else {
					target.mkdir();
				}
				startToken = token + "/";
			}
			
			
		}
		catch (Exception ex)
		{
			return -7;
		}
	    
	    return 0;
	}

	
	public static boolean moveFile(String srcPath, String destPath)
	{
		boolean retVal = false;

		try
		{
			File src = new File(srcPath);
			File dest = new File(destPath);

			// renameTo does not create directories, so the parents are made first. A destination
			// with no parent passes null, and makeDir returns -9 without doing anything.
			makeDir(dest.getParent());

			retVal = src.renameTo(dest);
			
		} catch (Exception ex)
		{
			retVal = false;
		}
		
		return retVal;
	}
	
	
	/**
	 * Returns 0 on success, makeDir's negative code when the parent cannot be prepared, -3 when
	 * the file already exists, or -1 on a write error. A path with no parent skips makeDir.
	 */
	public static int saveToDisk(String path, byte[] data)	
	{
		int retVal = 0;
		FileOutputStream fos = null;
		try
		{
			File target = new File(path);
			
			retVal = target.getParent() == null ? 0 : makeDir(target.getParent());
			if ( retVal < 0)
			{
				return retVal;
			}
			
			// an existing file is never overwritten
			if (Filex.isFile(path))
			{
				return -3;
			}
			
			fos = new FileOutputStream(new File(path));
			fos.write(data);
			fos.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}
		finally
		{
			try {
				fos.close();
			}catch(Exception ex){}
		}
		
		return retVal;
	}
	
	
	
	/**
	 * Follows the same rules but writes only data[from, from+length). A slice out of range throws
	 * and gives -1.
	 */
	public static int saveToDisk(String path, byte[] data, int from, int length)	
	{
		int rc = 0;
		FileOutputStream fos = null;
		try
		{
			File target = new File(path);
			
			rc = target.getParent() == null ? 0 : makeDir(target.getParent());
			if ( rc < 0)
			{
				return rc;
			}
			
			// an existing file is never overwritten
			if (Filex.isFile(path))
			{
				return -3;
			}
			
			fos = new FileOutputStream(new File(path));
			fos.write(data, from, length);
			fos.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}
		finally
		{
			try {
				fos.close();
			}catch(Exception ex){}
		}
		
		return rc;
	}

	

}

/*
 * Small file helpers: they create directory trees level by level, read a whole raw resource into
 * memory, and create the parent folders of a file path.
 */
package com.meldatra.ps.tw;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * 逐级建立多层路径
	 * @param path 要建立的路徑字串
	 * @return 是否建立成功
	 */
	public static boolean createDirectories(String path)
	{		
		// Recurses on the part before the last separator until it reaches a path that exists or
		// has no separator, then makes each level on the way back. Example: "a/b/c" with only "a"
		// existing makes "a/b", then "a/b/c".
		if(path == null || path.length() < 1)
			return false;
		
		File fNew = new File(path);
		if (fNew.exists() == false)
		{
			if (path.lastIndexOf(File.separatorChar) == -1)
			{
				// A path with no separator is a single level, made relative to the process's
				// working directory.
				return (fNew.mkdir() && fNew.isDirectory());
			}
			else 
				if (createDirectories(path.substring(0, path.lastIndexOf(File.separator))))
				{
					return (fNew.mkdir() && fNew.isDirectory());
				}
				else
				{
					return false;
				}
		}
		else
		{
			return true;
		}
	}

	public static byte[] readRawResource(Context context, int resourceId) {
		byte[] result = null;
		try (InputStream is = context.getResources().openRawResource(resourceId)) {
			if (is != null) {
				// available() is taken as the full size, and one read fills the buffer. The method
				// returns null when that read hits end of stream, or when an IOException or
				// OutOfMemoryError is caught.
				int size = is.available();
				byte[] buffer = new byte[size];
				int len = is.read(buffer, 0, size);
				if(len != -1){
					result = buffer;
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * 會根據傳入的路径建立出其上层路径
	 * @param path 要建立上层路径的路径字串
	 * @return 是否建立成功
	 */
	public static boolean ensureParentDirectory(String path)
	{
		// Example: "a/b/file.txt" creates "a/b"; null, empty or separator-free paths return false
		// and create nothing.
		return (path == null || path.length() < 1 || path.lastIndexOf(File.separator) == -1)?
				false:createDirectories(path.substring(0, path.lastIndexOf(File.separator)));
	}
}

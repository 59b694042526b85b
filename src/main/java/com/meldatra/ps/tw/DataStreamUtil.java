/*
 * Converts ints, longs and strings to little-endian bytes and back, and writes or reads them on
 * streams. A string is framed as a 4-byte little-endian length followed by the bytes from
 * String.getBytes, and readString decodes them as UTF-8, which is the platform default on Android.
 * Reads check available() first and return 0 or null instead of throwing when too few bytes are
 * buffered.
 */
package com.meldatra.ps.tw;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 可用來把資料轉換成資料流或是把資料流還原
 */
public class DataStreamUtil {
	/*小端序：bytes[0] 为最低字节*/
	public static int bytesToInt(byte[] bytes) {
		int intRet = 0;
		if(bytes != null && bytes.length >= 4) {
			// & 0xFF stops sign extension, so a byte 0xFF counts as 255. Example:
			// {0x01,0x02,0x00,0x00} gives 0x0201 = 513; null or fewer than 4 bytes gives 0, and
			// bytes after index 3 are ignored.
			int addr = (bytes[3] & 0xFF) << 24;
			addr |= (bytes[2] & 0xFF) << 16;
			addr |= (bytes[1] & 0xFF) << 8;
			addr |= (bytes[0] & 0xFF) << 0;
			intRet = addr;
		}
		return intRet;
	}
	
	/**
	 * Returns false only for a null stream; intToBytes always returns four bytes.
	 */
	public static Boolean writeInt(OutputStream outputStream, int intData) throws IOException {
		if(outputStream == null)
			return false;
		
		byte[] bytesIntData = intToBytes(intData);
		if(bytesIntData != null) {
			outputStream.write(bytesIntData);
			return true;
		}
		
		return false;		
	}
	
	public static Boolean writeLong(OutputStream outputStream, long longData) throws IOException {
		if(outputStream == null)
			return false;
		
		byte[] bytesLongData = longToBytes(longData);
		if(bytesLongData != null) {
			outputStream.write(bytesLongData);
			return true;
		}
		return false;
	}
	
	/**
	 * A null string is written as length 0 with no bytes; a null stream returns null rather than
	 * false.
	 */
	public static Boolean writeString(OutputStream outputStream, String strData) throws IOException {
		if(outputStream == null)
			return null;
		else if(strData == null) strData = "";
		
		byte[] bytesStrData = stringToBytes(strData);
		writeInt(outputStream,bytesStrData.length);
		outputStream.write(bytesStrData);
		return true;
	}
	
	public static String readString(InputStream inputStream) throws IOException
	{
		if(inputStream == null)
			return null;
		
		// When the length is 0 or less, or fewer than length bytes are available, the method
		// returns null after the 4 length bytes were consumed; an empty string therefore reads
		// back as null.
		int length = readInt(inputStream);
		
		if(length > 0 && inputStream.available() >= length){
			byte[] strByteStream = new byte[length];
			// A single read call must deliver all length bytes; a shorter read yields null.
			if(inputStream.read(strByteStream) == length)
				return bytesToString(strByteStream);
		}
		
		return null;
	}

	/**
	 * Example: 513 gives {0x01,0x02,0x00,0x00}, the inverse of bytesToInt.
	 */
	public static byte[] intToBytes(int intData) {
		byte[] src = new byte[] { 
				(byte) (0xFF & (intData >> 0)),
				(byte) (0xFF & (intData >> 8)),
				(byte) (0xFF & (intData >> 16)),
				(byte) (0xFF & (intData >> 24)) 
		};
		return src;
	}
	
	public static byte[] longToBytes(Long longData) {
		byte[] src = new byte[] { 
				(byte) (0xFF & (longData >> 0)),
				(byte) (0xFF & (longData >> 8)),
				(byte) (0xFF & (longData >> 16)),
				(byte) (0xFF & (longData >> 24)),
				(byte) (0xFF & (longData >> 32)),
				(byte) (0xFF & (longData >> 40)),
				(byte) (0xFF & (longData >> 48)),
				(byte) (0xFF & (longData >> 56))
		};
		return src;
	}
	
	public static byte[] stringToBytes(String strData) {
		return (strData != null)? strData.getBytes() : null;
	}

	public static int readInt(InputStream inputStream) throws IOException {
		int length;
		// With fewer than 4 bytes available it reads nothing and returns 0, which a caller cannot
		// tell apart from a stored 0.
		if(inputStream == null || inputStream.available() < 4)
			length = 0;
		else {
			byte[] intResult = new byte[4];
			inputStream.read(intResult);
			length = bytesToInt(intResult);
		}
		
		return length;
	}
	
	public static long bytesToLong(byte[] bytes) {
		long longRet = 0;
		
		if(bytes != null && bytes.length >= 8) {		
			// Each byte is widened to long before shifting, because an int shift by 56 would use
			// only the low five bits and shift by 24.
			longRet = ((long) (bytes[ 7 ] & 0xFF) << 56 ) | ((long) (bytes[ 6 ] & 0xFF) << 48 ) 
					| ((long) (bytes[ 5 ] & 0xFF) << 40 ) | ((long) (bytes[ 4 ] & 0xFF) << 32 ) 
					| ((long) (bytes[ 3 ] & 0xFF) << 24 ) | ((long) (bytes[ 2 ] & 0xFF) << 16 ) 
					| ((long) (bytes[ 1 ] & 0xFF) << 8 ) | ((long) (bytes[ 0 ] & 0xFF) << 0 );
		}
		return longRet;
	}
	
	public static Long readLong(InputStream inputStream) throws IOException {
		long length;
		// Same rule as readInt: with fewer than 8 bytes available it reads nothing and returns 0.
		if(inputStream == null || inputStream.available() < 8)
			length = 0;
		else {
			byte[] longResult = new byte[8];
			inputStream.read(longResult);
			length = bytesToLong(longResult);
		}
		
		return length;
	}
	
	public static String bytesToString(byte[] bytes) throws UnsupportedEncodingException {
		return (bytes != null)? new String(bytes, "UTF-8") : null;
	}
}

/*
 * Implements the XXTEA cipher over little-endian 32-bit words. The byte-array encrypt and decrypt
 * convert the data and key to int arrays, run the word rounds and convert back without a length
 * word. The output length is therefore the input length rounded up to a multiple of four.
 */
package com.solletor.cloud.usercenter;

public class XXTEA {
	private static byte[] intsToBytes(int[] v, boolean includeLength)
	{
		int length = v.length << 2;

		// With includeLength, the last word holds the real byte count, and a count larger than the
		// array's capacity yields null.
		if (includeLength)
		{
			int m = v[v.length - 1];
			if (m > length) return null;
			length = m;
		}

		byte[] data = new byte[length];

		for (int i = 0; i < length; i++)
		{
			data[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3) & 0xff);
		}

		return data;
	}

	private static int[] bytesToInts(byte[] data, boolean includeLength)
	{
		// Rounds up to whole words: for example, 5 bytes give 2 words, and the last three bytes of
		// the second word are zero.
		int length = (data.length & 3) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
		int[] v;

		if (includeLength)
		{
			v = new int[length + 1];
			v[length] = data.length;
		}
		else
		{
			v = new int[length];
		}

		for (int i = 0, len = data.length; i < len; i++)
		{
			// Byte i goes into word i/4 at bit offset 8*(i%4), the little-endian order that
			// intsToBytes reverses.
			v[i >>> 2] |= ((int) data[i] & 0xff) << ((i & 3) << 3);
		}

		return v;
	}

	public static byte[] decrypt(byte[] data, byte[] key)
	{
		// Empty input is returned unchanged, which avoids indexing v[n - 1] on an empty array.
		return (data.length == 0) ? data : intsToBytes(decrypt(bytesToInts(data, false), bytesToInts(key, false)), false);
	}

	public static int[] decrypt(int[] v, int[] k)
	{
		int n = v.length;
		int z = v[n - 1], y = v[0], sum;
		int DELTA = 0x9e3779b9;
		int e;

		// The round count is 6 + 52/n, for example 32 rounds for n = 2. Decryption starts sum at
		// that many DELTA steps and steps down to zero, undoing the encrypt rounds in reverse.
		int q = 6 + 52 / n;
		sum = q * DELTA;

		while (sum != 0)
		{
			e = sum >>> 2 & 3;
			int p;
			for (p = n - 1; p > 0; p--)
			{
				z = v[p - 1];
				y = v[p] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}

			z = v[n - 1];
			y = v[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			sum -= DELTA;
		}

		return v;
	}

	public static byte[] encrypt(byte[] data, byte[] key)
	{
		return (data.length == 0) ? data : intsToBytes(encrypt(bytesToInts(data, false), bytesToInts(key, false)), false);
	}

	public static int[] encrypt(int[] v, int[] k)
	{
		int n = v.length;
		int z = v[n - 1], y = v[0], sum = 0, e;
		int DELTA = 0x9e3779b9;
		int p, q = 6 + 52 / n;

		while (q-- > 0)
		{
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n - 1; p++)
			{
				y = v[p + 1];
				// The key index p&3 ^ e only reaches the first four key words, which is why init
				// supplies exactly 16 key bytes.
				z = v[p] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
			}

			y = v[0];
			z = v[n - 1] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
		}

		return v;
	}

}

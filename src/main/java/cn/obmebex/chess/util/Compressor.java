/*
 * Deflates a string's bytes, in the named encoding, into one zlib-format array, reading the output
 * 8 KiB at a time; null or empty input gives null.
 */
package cn.obmebex.chess.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

import android.text.TextUtils;

public class Compressor
{
	/**
	 * Output byte count of the most recent non-empty call, shared by all callers.
	 */
	public static int bytesDeflated;
	
	public static byte[] compress(String str, String encoding) throws IOException
	{
		byte[] byteContent = null;

		if(!TextUtils.isEmpty(str))
		{
			Deflater deflater = new Deflater();
			deflater.setInput(str.getBytes(encoding));
			deflater.finish();

			byte[] deflateArray = new byte[8 * 1024];
			bytesDeflated = 0;
			
			ByteArrayOutputStream baos = null;
			try
			{
				baos = new ByteArrayOutputStream();
				
				while(!deflater.finished())
				{
					int deflated = deflater.deflate(deflateArray);
					bytesDeflated += deflated;
					baos.write(deflateArray, 0, deflated);
				}
								
				deflater.end();
			}
			finally
			{
				if(baos != null)
				{
					baos.close();
				}
			}

			// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
			byteContent = baos.toByteArray();
		}

		return byteContent;
	}
}

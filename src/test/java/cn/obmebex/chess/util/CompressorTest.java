/*
 * Checks that Compressor.compress deflates text in the given charset into bytes a plain Inflater
 * restores, records their count in bytesDeflated, and returns null for empty text.
 */
package cn.obmebex.chess.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.zip.Inflater;

import org.junit.Test;

public class CompressorTest {

	@Test
	public void deflatedBytesInflateBackToTheTextAndEmptyTextGivesNull() throws Exception {
		String text = "象棋 xiangqi ".repeat(2000);
		byte[] deflated = Compressor.compress(text, "UTF-8");
		assertEquals(deflated.length, Compressor.bytesDeflated);
		Inflater inflater = new Inflater();
		inflater.setInput(deflated);
		// One byte more than the encoded text, so the whole text fits in a single inflate call.
		byte[] out = new byte[text.getBytes("UTF-8").length + 1];
		int n = inflater.inflate(out);
		assertEquals(text, new String(out, 0, n, "UTF-8"));
		assertNull(Compressor.compress("", "UTF-8"));
	}
}

/*
 * Adds two readers to DataInputStream: readXInt fills a new XInt from the stream, and readXUTF
 * undoes writeXUTF's char masking. maskChars is shared by both streams, so HCLib.XOR_KEY must hold
 * the same value at read time as at write time.
 */
package com.jalrorel.sdk;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInputStream that also reads what DataOutputStreamEx writes: XInts and masked strings.
 */
public class DataInputStreamEx extends DataInputStream {

	public DataInputStreamEx(InputStream in) {
		super(in);
	}

	public XInt readXInt() throws IOException {
		XInt value = new XInt(0);
		value.readFrom(this);
		return value;
	}

	public String readXUTF() throws IOException {
		return maskChars(readUTF());
	}

	/**
	 * XOR of every char with the storage key and its position; applying it twice gives the string
	 * back.
	 */
	static String maskChars(String s) {
		int key = HCLib.XOR_KEY.get();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ ((key + i) & 0xFFFF));
		}
		return new String(chars);
	}
}

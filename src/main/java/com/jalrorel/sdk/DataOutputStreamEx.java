/*
 * Writes the counterparts of DataInputStreamEx's readers. Masked chars can need more UTF-8 bytes
 * than the originals, so writeUTF's 65535-byte limit applies to the masked string.
 */
package com.jalrorel.sdk;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutputStream that also writes XInts and strings masked with HCLib.XOR_KEY. DataInputStreamEx
 * reads them back.
 */
public class DataOutputStreamEx extends DataOutputStream {

	public DataOutputStreamEx(OutputStream out) {
		super(out);
	}

	public void writeXInt(XInt value) throws IOException {
		value.writeTo(this);
	}

	/**
	 * Writes the string as writeUTF does, with every char masked first. Null is written as "".
	 */
	public void writeXUTF(String s) throws IOException {
		writeUTF(DataInputStreamEx.maskChars(s == null ? "" : s));
	}
}

/*
 * Reads and writes little-endian primitives and length-prefixed arrays over a byte array, using a
 * moving cursor ptr. Reads address data[offset + ptr], which lets readDataBuffer return a child
 * buffer that shares the parent's array but starts at the parent's current position. Writes
 * address data[ptr] and stop at maxSize. The array and string forms carry an unsigned 16-bit
 * element count, written by write(short) and read back by readShort masked with 0xFFFF.
 */
package com.mg.engine.utility;

import java.io.UnsupportedEncodingException;

public class MG_DATA_BUFFER {

	protected byte[] data;
	/**
	 * Start of this buffer's window in data; only setData(MG_DATA_BUFFER) assigns it, and
	 * setData(byte[]) leaves it as it was.
	 */
	protected int offset;
	protected int ptr;
	protected int maxSize;
	public int size;
	
	//CONSTRUCTORS
	public MG_DATA_BUFFER() {;}
	public MG_DATA_BUFFER(int sizeMax) {	    
	    size = 0;
	    data = new byte[sizeMax];
	    maxSize = sizeMax;
	}
	public MG_DATA_BUFFER(byte[] dataBuffer) {
	    setData(dataBuffer);		
	}
	
	//DATA MANAGING
	public void setData(byte[] dataBuffer) {
	    data = dataBuffer;
	    ptr = 0;
	    size = dataBuffer.length;
	    maxSize = size;
	}
	/**
	 * Reads a 16-bit length from db and makes this buffer a window of that many bytes starting
	 * just after the length, then moves db past them. Example: db at position 10 holding 05 00
	 * gives size 5 and offset 12, and leaves db at 17.
	 */
	public void setData(MG_DATA_BUFFER db) {
	    data = db.data;
	    ptr = 0;
	    size = maxSize = (db.readShort()&0xFFFF);
	    offset = db.getPos();
	    db.ptr += size;
	}
	/**
	 * Returns a copy of the first size bytes, counted from index 0 of the array, or null when size
	 * is 0.
	 */
	public byte[] getData() {
	    byte[] dataDup;
	    if (size==0) {
		return null;
	    }
	    else {
		dataDup = new byte[size];
		System.arraycopy(data, 0, dataDup, 0, size);
	    }
	    return dataDup;
	}
	
	//POSITION, POINTER AND SIZE
	public int getPos( ) { 
	    return (offset + ptr);
	}
	public void setPos(int newPtr) {
	    int p = newPtr;
	    // A position at or beyond maxSize is ignored and the cursor stays where it was.
	    if (p<maxSize) {
		ptr = p;
	    }
	}
	public int getSize() {
	    return size;
	}
	
	//READING
	public int read() {
	    // Masking gives an unsigned 0..255 value. Each read advances ptr by one without checking
	    // size, so reading past the end of the array throws ArrayIndexOutOfBoundsException.
	    return (data[offset+ptr++]&0xFF);
	}
	public byte readByte() {
	    return data[offset+ptr++];
	}
	public boolean readBoolean() {
	    int bool;
	    bool = read();
		return bool==0?false:true;
	}
	public short readShort() {
	    int val1;
	    val1 = read();
	    int val2;
	    val2 = read();
		int result;
	    // Low byte first: the bytes 34 12 give 0x1234.
	    result = (val1|((val2<<8)));
	    return (short)result;
	}
	public short readShortThai() {
	    int val1;
	    val1 = read();
	    int val2;
	    val2 = read();
		int result;
	    // High byte first, the reverse of readShort: the bytes 34 12 give 0x3412.
	    result = (((val1<<8))|val2);
	    return (short)result;
	}
	public int readInt() {
	    int b1;
	    b1 = ( (int)read() ) & 0x000000ff;
	    int b2;
	    b2 = ( (int)read() ) & 0x000000ff;
	    int b3;
	    b3 = ( (int)read() ) & 0x000000ff;
	    int b4;
	    b4 = ( (int)read() ) & 0x000000ff;
	    int result;
	    // Little-endian, matching write(int): the bytes 01 00 00 80 give 0x80000001.
	    result = (b1|((b2<<8)|((b3<<16)|((b4<<24)))));
	    return result;
	}
	public long readLong() {
	    long b1;
	    b1 = ( (long)read() ) & 0x00000000000000ffL;
	    long b2;
	    b2 = ( (long)read() ) & 0x00000000000000ffL;
	    long b3;
	    b3 = ( (long)read() ) & 0x00000000000000ffL;
	    long b4;
	    b4 = ( (long)read() ) & 0x00000000000000ffL;
	    long b5;
	    b5 = ( (long)read() ) & 0x00000000000000ffL;
	    long b6;
	    b6 = ( (long)read() ) & 0x00000000000000ffL;
	    long b7;
	    b7 = ( (long)read() ) & 0x00000000000000ffL;
	    long b8;
	    b8 = ( (long)read() ) & 0x00000000000000ffL;
	    
		long result;
	    result = (b1|((b2<<8)|((b3<<16)|((b4<<24)|((b5<<32)|((b6<<40)|((b7<<48)|(( b8<<56)))))))));
	    return result;
	}
	public byte[] readArray() {
	    // A zero count returns null, whereas the short, int and long array readers return an empty
	    // array.
	    int size = ((int)readShort()) & 0xFFFF;
	    if (size ==0) {
		return null;
	    }
	    byte[] bArray = new byte[size];
	    int i;
	    for (i=0; i<size; i++) {
		bArray[i] = readByte();
	    }
	    return bArray;
	}
    public MG_DATA_BUFFER readDataBuffer() {
		MG_DATA_BUFFER out;
		out = new MG_DATA_BUFFER();
		out.setData(this);
		return out;
	}
	public short[] readShortArray() {
	    int size = ((int)readShort()) & 0xFFFF;
	    short[] sArray = new short[size];
	    if (size == 0) {
		return sArray;
	    }
	    int i;
	    for (i=0; i<size; i++) {
		sArray[i] = readShort();
	    }
	    return sArray;
	}
	public int[] readIntArray() {
	    int size = ((int)readShort()) & 0xFFFF; 
	    int[] iArray = new int[size];
	    if (size==0) {
		return iArray;
	    }
	    int i;
	    for (i=0; i<size; i++) {
		iArray[i] = readInt();
	    }
	    return iArray;
	}

	public long[] readLongArray(){
		int size = ((int)readShort()) & 0xFFFF; 
	    long[] lArray = new long[size];
	    if (size==0) {
		return lArray;
	    }
	    int i;
	    for (i=0; i<size; i++) {
		lArray[i] = readLong();
	    }
	    return lArray;
	}
	/**
	 * Allocates lengthFix entries but reads as many as the stored count. A count above lengthFix
	 * throws ArrayIndexOutOfBoundsException, and entries past the count stay 0.
	 */
	public long[] readLongArray(int lengthFix) {
	    int size = ((int)readShort()) & 0xFFFF; 
	    long[] lArray = new long[lengthFix];
	    if (size==0) {
		return lArray;
	    }
	    int i;
	    for (i=0; i<size; i++) {
		lArray[i] = readLong();
	    }
	    return lArray;
	}
	public int[] readIntArray(int lengthFix) {
	    int size = ((int)readShort()) & 0xFFFF; 
	    int[] iArray = new int[lengthFix];
	    if (size==0) {
		return iArray;
	    }
	    int i;
	    for (i=0; i<size; i++) {
		iArray[i] = readInt();
	    }
	    return iArray;
	}
	/**
	 * A zero count returns an empty string rather than null.
	 */
	public String readString() {
		String str;
		try {
		    byte[] bArray = readArray();
		    if (bArray == null) {
			return "";
		    }
		    str = new String(bArray, "UTF-8");
		    return str;
		}
		catch (UnsupportedEncodingException e) {
		    return null;
		}
	}
	//WRITING
	public void write(byte c) {
	    // Bytes beyond maxSize are dropped. size tracks the highest position written, so rewinding
	    // with setPos and writing again does not shrink it.
	    if (ptr < maxSize) {
		data[ptr++] = c;
				if (ptr>size) {
				    size = ptr;
				}
	    }
	}
	public void write(boolean value) {
		if (value==true) {
			write((byte)1);
		}
		else {
			write((byte)0);
		}
	}
	public void write(short s) {
	    write((byte)(s&0xFF));
	    write((byte)((s>>8)&0xFF));
	}
	public void write(int i) {
	    write((byte)(i&0xFF));
	    write((byte)((i>>8)&0xFF));
	    write((byte)((i>>16)&0xFF));
	    write((byte)((i>>24)&0xFF));
	}
	public void write(long l) {
	    write((byte)(l&0xFF));
	    write((byte)((l>>8)&0xFF));
	    write((byte)((l>>16)&0xFF));
	    write((byte)((l>>24)&0xFF));
	    write((byte)((l>>32)&0xFF));
	    write((byte)((l>>40)&0xFF));
	    write((byte)((l>>48)&0xFF));	
	    write((byte)((l>>56)&0xFF));
	}
	/**
	 * Writes the bytes with no count prefix, so the reader needs the length from elsewhere.
	 */
	public void writeRaw(byte[] bArray) {
	    int i;
	    if (bArray == null) {
		return;
	    }
	    for (i=0; i<bArray.length; i++) {
		write(bArray[i]);
	    }
	}
	public void write(byte[] bArray) {
	    int i;
	    if (bArray==null) {
		// A null array is written as a count of 0, which readArray reads back as null and the
		// other array readers read as an empty array.
		write((short)0);
		return;
	    }
	    // The length is cast to short, so only its low 16 bits are stored: 70000 elements record a
	    // count of 4464, while all 70000 elements are still written.
	    write((short)bArray.length);
	    for (i=0; i<bArray.length; i++) {
		write(bArray[i]);
	    }
	}
	public void write(short[] sArray) {
	    int i;
	    if (sArray==null) {
		write((short)0);
		return;
	    }
	    write((short)sArray.length);
	    for (i=0; i<sArray.length; i++) {
		write(sArray[i]);
	    }
	}
	public void write(int[] iArray) {
	    int i;
	    if (iArray == null) {
		write((short)0);
		return;
	    }
	    write((short)iArray.length);
	    for (i=0; i<iArray.length; i++) {
		write(iArray[i]);
	    }
	}
	public void write(long[] lArray) {
	    int i;
	    if (lArray==null) {
		write((short)0);
		return;
	    }
	    write((short)lArray.length);
	    for (i=0; i<lArray.length; i++) {
		write(lArray[i]);
	    }
	}
	/**
	 * Stores the UTF-8 bytes behind a 16-bit count, which is the format readString expects.
	 */
	public void write(String str) {
		try {
		    write(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		
	}	
}

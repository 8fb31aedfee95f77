/*
 * Each XInt draws its own mask once from a shared Random, and get and set XOR with that mask on
 * every call. readFrom and writeTo add a second XOR with storageKey() around the 4-byte int, so
 * the in-memory and stored forms never match.
 */
package com.jalrorel.sdk;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Random;

/**
 * An int that is never held in plain form: in memory it is masked with a key of its own, and on
 * storage with HCLib.XOR_KEY (the key the game hands to HCLib.init), so a memory or file search
 * for a known value does not find it.
 */
public class XInt {

	/**
	 * Shared by all instances, so constructors on different threads lock it before drawing a mask.
	 */
	private static final Random MASKS = new Random();

	private final int mask;
	private int masked;

	public XInt(int value) {
		synchronized (MASKS) {
			mask = MASKS.nextInt();
		}
		// Example: value 5 with mask 3 stores 6, and get() gives 6 ^ 3 = 5.
		masked = value ^ mask;
	}

	public int get() {
		return masked ^ mask;
	}

	public void set(int value) {
		masked = value ^ mask;
	}

	/**
	 * Reads a value written by writeTo (4 bytes).
	 */
	public void readFrom(DataInput in) throws IOException {
		set(in.readInt() ^ storageKey());
	}

	/**
	 * Goes through get() so the memory mask is removed before the storage key is applied; readFrom
	 * undoes the two steps in reverse order.
	 */
	public void writeTo(DataOutput out) throws IOException {
		out.writeInt(get() ^ storageKey());
	}

	/**
	 * Other instances read the key through HCLib.XOR_KEY at every call, so a value reads back only
	 * under the key it was written with.
	 */
	private int storageKey() {
		// XOR_KEY itself is an XInt: it stores its own value with key 0
		return this == HCLib.XOR_KEY ? 0 : HCLib.XOR_KEY.get();
	}

	@Override
	public String toString() {
		return String.valueOf(get());
	}
}

/*
 * Computes a 16-bit table-driven checksum of a byte array, starting from 0.
 */
package com.example.onlock.util;

public class Crc16 {
	public static final short[] crcTable = new short[] {};

	public static int toUnsigned(short value) {
		return (0)|value&0xFFFF;
	}
	
	public static int checksum(byte[] data) {
		int crc = 0;
		for(int i = 0, len = data.length - 1; i <= len; i++) {
				// The low byte of crc XOR the data byte picks a table entry, which is XORed with
				// crc shifted right by 8.
				crc = toUnsigned(crcTable[(crc ^ data[i]) & 0xff]) ^ crc >> 8;
		}
		return crc;
	}

}

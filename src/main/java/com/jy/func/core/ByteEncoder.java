/*
 * Turns a string into letters from a to p. The bytes are padded with spaces to whole 8-byte
 * blocks, and each block is read as a big-endian long, XORed with 26 and split into nibbles,
 * giving 16 letters per block. For example, "abc" is padded with five spaces, and only the last
 * byte changes: 0x20 ^ 0x1a = 0x3a, which gives "dk".
 */
package com.jy.func.core;

public final class ByteEncoder {
	/**
	 * Byte 0 ends up most significant. Masking with 0xFF stops negative bytes from sign-extending
	 * into the higher bits.
	 */
	private static long bytes2long(byte[] bytes) {
		long l = 0L;
		int i = 0;
		while (true) {
			if (i > 7)
				return l;
			l = 0xFF & bytes[i] | l << 8;
			i++;
		}
	}

	private static void longToBytes(long value, byte[] bytes) {
		int i = 7;
		while (true) {
			if (i < 0)
				return;
			bytes[i] = (byte) (0xFF & value);
			value >>>= 8;
			i--;
		}
	}

	/**
	 * Pads the bytes with spaces to a multiple of 8, XORs each 8-byte block
	 * with 0x1a and writes every nibble as a letter starting from 'a'.
	 */
	public final String encode(String text) {
		if (text == null)
			return null;
		String str = "";
		try {
			// getBytes uses the platform default charset.
			byte[] srcBytes = text.getBytes();
			byte[] newByte = new byte[srcBytes.length
					+ (8 - srcBytes.length % 8) % 8];
			int i=0;
			while (i < newByte.length) {
				if (i < srcBytes.length)
					newByte[i] = srcBytes[i];
				else {
					newByte[i] = 32;
				}
				i++;
			}
			int j=0;
			while (j < newByte.length / 8) {

				byte[] block = new byte[8];
				for (int l=0; l <= 7; l++) {
					block[l] = newByte[l + 8 * j];
				}
				byte[] xored = new byte[8];
				long xoredLong = 26L ^ bytes2long(block);
				int i2 = 7;
				while (true) {
					if (i2 < 0) {
						byte[] encoded = new byte[16];
						for (int i3 = 0; i3 < xored.length; i3++) {
							// 0x61 is 'a', so nibble 0 becomes 'a' and nibble 15 becomes 'p'.
							encoded[(i3 * 2)] = (byte) (0x61 + ((0xF0 & xored[i3]) >> 4));
							encoded[(i3 * 2 + 1)] = (byte) (0x61 + (0xF & xored[i3]));
						}
						str = str + new String(encoded);
						break;
					}
					xored[i2] = (byte) xoredLong;
					xoredLong >>>= 8;
					i2--;

				}

				j++;
			}
			return str;
		} catch (Exception e) {
			return null;
		}
	}
}

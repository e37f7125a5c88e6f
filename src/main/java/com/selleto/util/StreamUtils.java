/*
 * Reads fixed-size pieces from binary input streams: single bytes, length-limited blocks copied
 * into memory or to a file, little-endian UTF-16 strings and little-endian 64-bit integers. The
 * methods share no state; each advances the stream it is given, so callers read consecutive fields
 * by calling them in order on one stream. Most methods print an IOException and return a default
 * value or partial data instead of throwing; saveStreamToFile rethrows it.
 */
package com.selleto.util;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 流操作工具类
 * 
 *
 */
public final class StreamUtils {

	/**
	 * 从数据流中读取一个字节并返回
	 * 
	 * @param stream
	 *            数据流
	 * @return 读取到的字节
	 */
	public static int readUnsignedByte(InputStream stream) {
		// Returns 0 to 255 for a byte, -1 at end of stream, and 0 when an IOException was caught,
		// which looks the same as a zero byte.
		int result = 0;
		try {
			result = stream.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从输入流中读取指定长度的数据并以新的输入流返回
	 * 
	 * @param source
	 *            输入流
	 * @param size
	 *            读取的长度
	 * @return 包含读取数据的输入流
	 */
	public static InputStream readLimitedStream(InputStream source, long size) {
		ByteArrayInputStream fileStream = null;
		ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
		try {

			byte[] temp = new byte[1024];

			int len = 0;

			// The buffer shrinks to the remaining count for the last chunk so no more than size
			// bytes are taken; size 2500 reads up to 1024, 1024, then 452. A -1 read ends the loop
			// early with whatever arrived.
			while (len != -1 && size > 0) {
				if (size < 1024) {
					temp = new byte[(int) size];
				}
				len = source.read(temp);
				if (len > 0) {
					buffer.append(temp, 0, len);
				}
				size -= len;

			}

			// An IOException leaves fileStream null, so bytes already read are dropped and null is
			// returned.
			fileStream = new ByteArrayInputStream(buffer.toByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing a ByteArrayInputStream has no effect, so the returned stream stays
				// readable.
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileStream;
	}

	/**
	 * 读取指定长度的UTF16编码字符串
	 * 
	 * @param stream
	 *            数据流
	 * @param length
	 *            字符串长度
	 * @return 包含该字符串的明码字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String readUtf16String(InputStream stream, int length)
			throws UnsupportedEncodingException {
		ByteArrayBuffer buffer = new ByteArrayBuffer(64);
		// length counts UTF-16 code units of two bytes each; the long keeps large lengths from
		// overflowing, and reading stops early at end of stream.
		long remaining = (long) length * 2;
		byte[] chunk = new byte[1024];
		try {
			while (remaining > 0) {
				int len = stream.read(chunk, 0,
						(int) Math.min(chunk.length, remaining));
				if (len == -1) {
					break;
				}
				buffer.append(chunk, 0, len);
				remaining -= len;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] temp = buffer.toByteArray();
		// Swapping each byte pair turns little-endian units into big-endian, the order the UTF-16
		// ("unicode") decoder assumes without a byte-order mark; bytes 41 00 become 00 41, the
		// letter A. An odd final byte is left unswapped.
		for (int i = 0; i + 1 < temp.length; i = i + 2) {
			byte b = temp[i];
			temp[i] = temp[i + 1];
			temp[i + 1] = b;
		}
		return new String(temp, "unicode");
	}

	/**
	 * 将输入流data保存到本地文件path中
	 * 
	 * @param data
	 *            输入流
	 * @param size
	 *            条目长度
	 * @param path
	 *            本地文件路径
	 * @throws IOException
	 *             文件无法打开或读写失败时
	 */
	public static void saveStreamToFile(InputStream data, long size, String path) throws IOException {
		FileOutputStream targetStream = null;
		try {
			targetStream = new FileOutputStream(path);
			byte[] temp = new byte[1024];
			int len = 0;

			// Same chunking as readLimitedStream: at most size bytes are copied, the last read
			// shrinks to the remainder, and end of stream stops the copy early without an error.
			while (len != -1 && size > 0) {
				if (size < 1024) {
					temp = new byte[(int) size];
				}
				len = data.read(temp);

				if (len > 0) {
					targetStream.write(temp, 0, len);
				}
				size -= len;
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after printing, while the finally block still closes the file.
			throw e;
		} finally {
			try {
				if (targetStream != null) {
					targetStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 从输入流data中读取Little Endian的long值并返回
	 * 
	 * @param data
	 *            数据流
	 * @return long型数值
	 */
	public static long readLittleEndianLong(InputStream data) {

		byte[] bytes = new byte[8];
		try {
			data.read(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Byte 0 is least significant; masking with 0xFF keeps negative bytes from sign-extending,
		// so bytes FF 00 00 00 00 00 00 00 give 255, not -1. Any bytes the single read leaves
		// unfilled stay zero.
		return (long) (bytes[0] & 0xFF) | (long) (bytes[1] & 0xFF) << 8
				| (long) (bytes[2] & 0xFF) << 16
				| (long) (bytes[3] & 0xFF) << 24
				| (long) (bytes[4] & 0xFF) << 32
				| (long) (bytes[5] & 0xFF) << 40
				| (long) (bytes[6] & 0xFF) << 48
				| (long) (bytes[7] & 0xFF) << 56;
	}

	/**
	 * 从数据流中读取所有字节
	 * 
	 * @param stream
	 *            输入流
	 * @return 包含数据流中所有字节的字节数组
	 */
	public static byte[] readAvailableBytes(InputStream stream) {
		byte[] bytes = null;
		try {
			// available() is only an estimate of what can be read without blocking, and one read
			// may fill fewer bytes; an IOException from available() leaves the result null.
			bytes = new byte[stream.available()];
			stream.read(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

}

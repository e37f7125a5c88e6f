package com.selleto.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a package laid out as a header of length-prefixed strings and single-byte fields,
 * followed by a compressed body that lists embedded files.
 */
public final class PackageReader {
	public String xmlFileName = "";

	/**
	 * Fields must be read in exactly this order, and each string is preceded by one unsigned byte
	 * passed to readUtf16String as its length. Closes the given stream. Returns the stream of the
	 * last ".xml" entry, or null if there is none.
	 */
	public final InputStream readPackage(InputStream stream) throws IOException {
		int len1 = StreamUtils.readUnsignedByte(stream);
		System.out.println(len1);
		String str1 = StreamUtils.readUtf16String(stream, len1);
		System.out.println("标记:" + str1);
		int len2 = StreamUtils.readUnsignedByte(stream);
		System.out.println(len2);
		String str2 = StreamUtils.readUtf16String(stream, len2);
		System.out.println("制作时间: " + str2);
		int len3 = StreamUtils.readUnsignedByte(stream);
		System.out.println(len3);
		String str3 = StreamUtils.readUtf16String(stream, len3);
		System.out.println("作者:" + str3);
		int len4 = StreamUtils.readUnsignedByte(stream);
		System.out.println(len4);
		String str4 = StreamUtils.readUtf16String(stream, len4);
		System.out.println("课程id:" + str4);
		int len5 = StreamUtils.readUnsignedByte(stream);
		System.out.println(len5);
		String str5 = StreamUtils.readUtf16String(stream, len5);
		System.out.println("标题:" + str5);
		int grade = StreamUtils.readUnsignedByte(stream);
		System.out.println("年级:" + grade);
		int kemu = StreamUtils.readUnsignedByte(stream);
		System.out.println("科目:" + kemu);
		int banben = StreamUtils.readUnsignedByte(stream);
		System.out.println("版本:" + banben);
		int banmu = StreamUtils.readUnsignedByte(stream);
		System.out.println("栏目:" + banmu);
		int len6 = StreamUtils.readUnsignedByte(stream);
		System.out.println(len6);
		String str6 = StreamUtils.readUtf16String(stream, len6);
		System.out.println("文件id:" + str6);
		// Everything after the header is inflated in one piece. If inflating fails, ZlibUtil
		// returns the original bytes, so parsing then continues on the raw data.
		byte[] data = StreamUtils.readAvailableBytes(stream);
		data = ZlibUtil.inflate(data);
		stream.close();
		InputStream realStream = new ByteArrayInputStream(data);
		InputStream xmlStream = null;
		/*---解压后---*/
		int len7 = StreamUtils.readUnsignedByte(realStream);
		System.out.println(len7);
		String str7 = StreamUtils.readUtf16String(realStream, len7);
		System.out.println("标记:" + str7);
		int fileNum = StreamUtils.readUnsignedByte(realStream);
		System.out.println("文件数目:" + fileNum);
		// The entry count is a single unsigned byte, so there are at most 255 entries. Each entry
		// is a name length, the name, and a long read by readLittleEndianLong.
		for (int i = 0; i < fileNum; i++) {
			int filenamelength = StreamUtils.readUnsignedByte(realStream);
			System.out.println("文件名称长度:" + filenamelength);
			String filename = StreamUtils.readUtf16String(realStream,
					filenamelength);
			System.out.println("文件名称:" + filename);
			// lastIndexOf matches ".xml" anywhere in the name, so "a.xml.bak" counts too. A later
			// xml entry replaces both xmlFileName and xmlStream.
			int index = filename.lastIndexOf(".xml");
			if (index != -1) {
				xmlFileName = filename;
				long lengthLong = StreamUtils.readLittleEndianLong(realStream);
				System.out.println("lengthLong:" + lengthLong);
				xmlStream = StreamUtils.readLimitedStream(realStream,
						lengthLong);
			} else {
				long lengthLong = StreamUtils.readLittleEndianLong(realStream);
				System.out.println("lengthLong:" + lengthLong);
				String targetPath = FileUtil.resolveDataFile(filename);
				if (isInsideDataFolder(targetPath)) {
					StreamUtils.saveStreamToFile(realStream, lengthLong,
							targetPath);
				} else {
					// Entries that resolve outside the data folder are still stepped over, so the
					// next entry's header stays aligned.
					realStream.skip(lengthLong);
				}
			}
		}
		realStream.close();
		return xmlStream;
	}

	/**
	 * An empty path, which resolveDataFile returns when storage isn't mounted, counts as inside.
	 */
	private static boolean isInsideDataFolder(String path) throws IOException {
		if (path.length() == 0) {
			return true;
		}
		String base = new File(FileUtil.resolveDataFile("")).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Canonical paths resolve ".." and links. Appending the separator keeps a sibling such as
		// "csw_data2" from matching, and it also excludes the folder itself.
		return target.startsWith(base + File.separator);
	}
}

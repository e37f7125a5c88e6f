/*
 * Unpacks a package stream with a plain header and a zlib-compressed body. Each text field in the
 * header and in the file table is preceded by one unsigned byte that is passed as its length. The
 * body lists files as a name followed by a little-endian long length. The XML entry comes back as
 * a stream and its name is kept in xmlFileName. Other entries are saved under the data folder, but
 * only if their resolved path stays inside it.
 */
package com.selleto.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class PackageReader {
	/**
	 * Set by readPackage to the last entry name containing ".xml"; it stays "" when there is none.
	 */
	public String xmlFileName = "";

	public final InputStream readPackage(InputStream stream) throws IOException {
		int markerLength = StreamUtils.readUnsignedByte(stream);
		System.out.println(markerLength);
		String marker = StreamUtils.readUtf16String(stream, markerLength);
		System.out.println("标记:" + marker);
		int madeTimeLength = StreamUtils.readUnsignedByte(stream);
		System.out.println(madeTimeLength);
		String madeTime = StreamUtils.readUtf16String(stream, madeTimeLength);
		System.out.println("制作时间: " + madeTime);
		int authorLength = StreamUtils.readUnsignedByte(stream);
		System.out.println(authorLength);
		String author = StreamUtils.readUtf16String(stream, authorLength);
		System.out.println("作者:" + author);
		int courseIdLength = StreamUtils.readUnsignedByte(stream);
		System.out.println(courseIdLength);
		String courseId = StreamUtils.readUtf16String(stream, courseIdLength);
		System.out.println("课程id:" + courseId);
		int titleLength = StreamUtils.readUnsignedByte(stream);
		System.out.println(titleLength);
		String title = StreamUtils.readUtf16String(stream, titleLength);
		System.out.println("标题:" + title);
		int grade = StreamUtils.readUnsignedByte(stream);
		System.out.println("年级:" + grade);
		int kemu = StreamUtils.readUnsignedByte(stream);
		System.out.println("科目:" + kemu);
		int banben = StreamUtils.readUnsignedByte(stream);
		System.out.println("版本:" + banben);
		int banmu = StreamUtils.readUnsignedByte(stream);
		System.out.println("栏目:" + banmu);
		int fileIdLength = StreamUtils.readUnsignedByte(stream);
		System.out.println(fileIdLength);
		String fileId = StreamUtils.readUtf16String(stream, fileIdLength);
		System.out.println("文件id:" + fileId);
		byte[] data = StreamUtils.readAvailableBytes(stream);
		// If inflating fails, ZlibUtil.inflate hands back the same bytes and parsing goes on over
		// them.
		data = ZlibUtil.inflate(data);
		// readPackage closes the caller's stream, so the caller must not reuse it.
		stream.close();
		InputStream realStream = new ByteArrayInputStream(data);
		InputStream xmlStream = null;
		/*---解压后---*/
		int bodyMarkerLength = StreamUtils.readUnsignedByte(realStream);
		System.out.println(bodyMarkerLength);
		String bodyMarker = StreamUtils.readUtf16String(realStream, bodyMarkerLength);
		System.out.println("标记:" + bodyMarker);
		int fileNum = StreamUtils.readUnsignedByte(realStream);
		System.out.println("文件数目:" + fileNum);
		for (int i = 0; i < fileNum; i++) {
			int filenamelength = StreamUtils.readUnsignedByte(realStream);
			System.out.println("文件名称长度:" + filenamelength);
			String filename = StreamUtils.readUtf16String(realStream,
					filenamelength);
			System.out.println("文件名称:" + filename);
			// Any name containing ".xml" matches, not only names that end with it, and a later
			// match replaces an earlier one.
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
				// A name such as "../x" resolves outside the folder, so its bytes are skipped
				// rather than written.
				if (isInsideDataFolder(targetPath)) {
					StreamUtils.saveStreamToFile(realStream, lengthLong,
							targetPath);
				} else {
					realStream.skip(lengthLong);
				}
			}
		}
		realStream.close();
		// Null when the package holds no XML entry.
		return xmlStream;
	}

	private static boolean isInsideDataFolder(String path) throws IOException {
		// An empty path, which resolveDataFile returns when storage is not mounted, counts as
		// inside.
		if (path.length() == 0) {
			return true;
		}
		// Canonical paths resolve ".." and symbolic links, and they drop the folder's trailing
		// slash.
		String base = new File(FileUtil.resolveDataFile("")).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The appended separator keeps a sibling such as "csw_data2" from passing as a prefix
		// match, and rejects the folder itself.
		return target.startsWith(base + File.separator);
	}
}

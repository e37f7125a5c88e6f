/*
 * Inflates zlib data in memory with java.util.zip.Inflater, handing back the input array when
 * decoding fails; PackageReader relies on this for a package body.
 */
package com.selleto.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ZlibUtil {
    /**
     * 解压缩一个压缩过的byte[]数组
     * 
     * @param bytes
     *            待解压缩的byte[]数组
     * @return 解压缩后的byte[]数组，出错时返回原数组
     */
    public static byte[] inflate(byte[] bytes) {

        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(bytes);

        // The input length is only a starting capacity; the buffer grows as output arrives.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length);
        try {
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                // Each call writes up to 1024 bytes; the loop ends when the end of the zlib stream
                // is reached.
                int count = inflater.inflate(buffer);
                // Truncated input or a preset dictionary: no more output can come.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                baos.write(buffer, 0, count);
            }
            // Assigned only after a full inflate, so any exception, including data without a zlib
            // header, leaves bytes as the original input.
            bytes = baos.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Frees the Inflater's native memory, and is reached after every caught exception too.
        inflater.end();
        return bytes;
    }
}

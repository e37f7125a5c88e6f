// Stand-in for the publisher's packaging tool: writes .csw/.mer package files the way PackageReader reads them.
package com.selleto.stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.zip.Deflater;

public final class PackageMaker {
    private PackageMaker() {
    }

    /**
     * Header: marker, made-time, author, course id, title (each u8 length + UTF-16LE), then u8
     * grade, subject, version, column, then the file id string; after it one zlib stream of the
     * body: marker, u8 entry count, entries {name, u64 little-endian size, bytes}. The XML entry
     * (UTF-8) comes first, then the media entries (flat names).
     */
    public static byte[] build(String title, int grade, int subject, int version, int column, String fileId,
            String xmlName, byte[] xml, Map<String, byte[]> media) {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        str(head, "SELLETO");
        str(head, LocalDate.now().toString());
        str(head, "stand-in");
        str(head, fileId);
        str(head, title);
        head.write(grade);
        head.write(subject);
        head.write(version);
        head.write(column);
        str(head, fileId);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        str(body, "SELLETO");
        body.write(1 + (media == null ? 0 : media.size()));
        entry(body, xmlName, xml);
        if (media != null) {
            for (Map.Entry<String, byte[]> e : media.entrySet()) {
                entry(body, e.getKey(), e.getValue());
            }
        }

        Deflater deflater = new Deflater();
        deflater.setInput(body.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            head.write(buf, 0, n);
        }
        deflater.end();
        return head.toByteArray();
    }

    private static void entry(ByteArrayOutputStream out, String name, byte[] data) {
        str(out, name);
        long size = data.length;
        for (int i = 0; i < 8; i++) {
            out.write((int) (size >>> (8 * i)) & 0xFF);
        }
        out.write(data, 0, data.length);
    }

    private static void str(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        out.write(b.length / 2);
        out.write(b, 0, b.length);
    }
}

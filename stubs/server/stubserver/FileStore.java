// Stand-in of the app's server, for tests and local runs: the files it serves (uploads kept in
// memory, plain coloured images for the data's file names), the multipart reading of an upload
// and the bytes of the APK download (a small zip, not a signed package).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FileStore {

    /** One part of a multipart body. */
    static class Part {
        String fileName;
        byte[] bytes;
    }

    private static final int[] COLOURS = {0xd84a3a, 0x3a7bd8, 0x3ab86a, 0xe0a030, 0x8a4ad8};

    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int count;

    FileStore(List<String> seedNames) throws IOException {
        for (int i = 0; i < seedNames.size(); i++) {
            files.put(seedNames.get(i), png(COLOURS[i % COLOURS.length]));
        }
    }

    /** Keeps the bytes and returns the stored name. */
    synchronized String save(String fileName, byte[] bytes) {
        String clean = fileName == null ? "" : fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (++count) + "_" + (clean.isEmpty() ? "upload" : clean);
        files.put(name, bytes);
        return name;
    }

    synchronized byte[] get(String name) {
        return files.get(name);
    }

    static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    /** The part named field of a multipart/form-data body, or null. */
    static Part part(String contentType, byte[] body, String field) {
        String boundary = param(contentType == null ? "" : ";" + contentType, "boundary");
        if (boundary == null) {
            return null;
        }
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (pos >= 0) {
            int start = pos + next.length - 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (field.equals(param(head, "name"))) {
                Part p = new Part();
                p.fileName = param(head, "filename");
                p.bytes = Arrays.copyOfRange(body, headEnd + 4, end);
                return p;
            }
            pos = end + 2;
        }
        return null;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE).matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A 48x48 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
        deflater.write(raw.toByteArray());
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    /** A zip laid out like an APK, with no signature, so it never installs over the app. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write("stand-in package of the upgrade download, not signed".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[]{'d', 'e', 'x', '\n', '0', '3', '5', 0});
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}

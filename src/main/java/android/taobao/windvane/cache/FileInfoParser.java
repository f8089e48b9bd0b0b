/*
 * Maps file suffixes to type codes and type codes to MIME types through one shared table, and
 * serializes FileInfo to and from a tab-separated index line. Unknown suffixes fall back to code
 * "0" and unknown codes to application/octet-stream, so neither lookup returns null. toLine and
 * parseLine round-trip an entry whose file name is non-empty and contains no tab, since a null
 * type or version is written as an empty field and read back as null.
 */
package android.taobao.windvane.cache;

/**
 * 缓存索引的解析：文件类型码与mime类型的转换，以及FileInfo与索引行的互转
 */
public class FileInfoParser {

    private static final String SEPARATOR = "\t";

    /**
     * Several rows share a code: jpg and jpeg both map to "4", and htm and html both map to "6".
     * getMimeType takes the first row with a given code, which gives the same answer because
     * shared rows carry the same MIME type.
     */
    private static final String[][] TYPES = {
            // 类型码, 后缀, mime
            {"1", "js", "application/x-javascript"},
            {"2", "css", "text/css"},
            {"3", "png", "image/png"},
            {"4", "jpg", "image/jpeg"},
            {"4", "jpeg", "image/jpeg"},
            {"5", "gif", "image/gif"},
            {"6", "htm", "text/html"},
            {"6", "html", "text/html"},
            {"7", "webp", "image/webp"},
    };

    private static final String TYPE_CODE_OTHER = "0";
    private static final String MIME_OTHER = "application/octet-stream";

    /**
     * 文件后缀对应的类型码，未知后缀为"0"
     */
    public static String getTypeCode(String suffix) {
        if (suffix != null) {
            // Only the suffix is lower-cased, so "PNG" matches the "png" row and yields "3". The
            // table entries must stay lower-case for this to work.
            String s = suffix.toLowerCase();
            for (String[] t : TYPES) {
                if (t[1].equals(s)) {
                    return t[0];
                }
            }
        }
        return TYPE_CODE_OTHER;
    }

    /**
     * 类型码对应的mime类型
     */
    public static String getMimeType(String typeCode) {
        if (typeCode != null) {
            for (String[] t : TYPES) {
                if (t[0].equals(typeCode)) {
                    return t[2];
                }
            }
        }
        return MIME_OTHER;
    }

    /**
     * FileInfo转为一行索引：文件名、过期时间、类型码、版本，以制表符分隔
     */
    public static String toLine(FileInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append(info.getFileName()).append(SEPARATOR);
        sb.append(info.getExpireTime()).append(SEPARATOR);
        sb.append(info.getType() == null ? "" : info.getType()).append(SEPARATOR);
        sb.append(info.getVersion() == null ? "" : info.getVersion());
        return sb.toString();
    }

    /**
     * 解析一行索引，格式不对时返回null
     */
    public static FileInfo parseLine(String line) {
        if (line == null) {
            return null;
        }
        // The -1 limit keeps trailing empty fields. For example, "a.js\t123\t1\t" splits into four
        // parts with an empty version, not three parts that would fail the length check.
        String[] parts = line.split(SEPARATOR, -1);
        if (parts.length < 4 || parts[0].length() == 0) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.setFileName(parts[0]);
        try {
            // A non-numeric expiry rejects the whole line instead of storing 0.
            info.setExpireTime(Long.parseLong(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
        info.setType(parts[2].length() == 0 ? null : parts[2]);
        info.setVersion(parts[3].length() == 0 ? null : parts[3]);
        return info;
    }
}

/*
 * Holds one cached file's index entry: stored file name, version, type code and an absolute expiry
 * time in epoch milliseconds. FileInfoParser turns it to and from a tab-separated index line, and
 * copy() hands out detached instances of an entry.
 */
package android.taobao.windvane.cache;

/**
 * 缓存文件的信息：文件名、版本、类型以及过期时间
 */
public class FileInfo {

    private String fileName;
    private String version;
    private String type;
    private long expireTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 缓存索引中为类型码，CacheManager返回给WebView前会换成mime类型
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * 有文件名且尚未过期
     */
    public boolean isValid() {
        // The default expireTime of 0, or any past time, makes the entry invalid. For example,
        // expireTime = now + 60000 stays valid for one minute.
        return fileName != null && expireTime > System.currentTimeMillis();
    }

    /**
     * 复制一份，外部修改不影响缓存索引
     */
    public FileInfo copy() {
        FileInfo info = new FileInfo();
        info.fileName = fileName;
        info.version = version;
        info.type = type;
        info.expireTime = expireTime;
        return info;
    }
}

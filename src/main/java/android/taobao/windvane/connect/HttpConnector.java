/*
 * Performs blocking HTTP GET or HEAD requests on the calling thread and packs the status, headers
 * and body into a ConnResult. syncConnect runs a redirect loop over openConnection, which
 * configures each connection and, for https, installs the socket factory that getSslSocketFactory
 * builds lazily. The single instance keeps the Application from its first getInstance call and
 * caches the SSL factory, so later requests reuse both. Network errors never reach the caller as
 * exceptions; they become a result with status 0 and an error message.
 */
package android.taobao.windvane.connect;

import android.app.Application;
import android.taobao.windvane.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * WindVane的HTTP连接器，在调用线程中同步执行请求。
 * https请求使用TaoX509TrustManager校验服务器证书。
 */
public class HttpConnector {

    private static final String TAG = "HttpConnector";

    /** assets中用于校验淘宝证书的根证书 */
    private static final String CERT_FILE = "verisign.cer";

    /**
     * At most five redirect hops are followed. A sixth redirect response is returned as is, with
     * its 3xx status.
     */
    private static final int MAX_REDIRECTS = 5;

    private static HttpConnector instance;

    private Application context;

    private SSLSocketFactory sslSocketFactory;

    private HttpConnector(Application context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept. Later calls that pass a different Application get
     * the existing instance.
     */
    public static synchronized HttpConnector getInstance(Application context) {
        if (instance == null) {
            instance = new HttpConnector(context);
        }
        return instance;
    }

    public ConnResult syncConnect(String url) {
        return syncConnect(url, new ConnProperty());
    }

    /**
     * 同步请求url，跟随重定向；网络出错时返回状态码为0的结果
     */
    public ConnResult syncConnect(String url, ConnProperty property) {
        if (property == null) {
            property = new ConnProperty();
        }
        ConnResult result = new ConnResult();
        if (url == null || url.length() == 0) {
            result.setErrorMsg("url is empty");
            return result;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            String target = url;
            int redirects = 0;
            while (true) {
                // Each hop opens a new connection with automatic redirects turned off, so this
                // loop owns the hop count and resolves relative Location values itself.
                conn = openConnection(target, property);
                int code = conn.getResponseCode();
                if ((code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER) && redirects < MAX_REDIRECTS) {
                    String location = conn.getHeaderField("Location");
                    // A 3xx response without a Location header falls through and is reported as
                    // the final status.
                    if (location != null) {
                        target = new URL(new URL(target), location).toString();
                        // The previous hop's connection is released before the next one opens.
                        // Only the final connection stays open, for reading headers and body.
                        conn.disconnect();
                        redirects++;
                        continue;
                    }
                }
                result.setStatusCode(code);
                break;
            }

            // Headers come from the final hop only. The null key, which HttpURLConnection uses for
            // the status line, is skipped, and only the first value of a repeated header is kept.
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    result.addResHeader(entry.getKey(), entry.getValue().get(0));
                }
            }

            // For non-2xx codes the body is read from the error stream. That stream can be null
            // when the server sent no body, and then byteData stays null.
            if (!property.isReturnHead()) {
                is = result.isSuccess() ? conn.getInputStream() : conn.getErrorStream();
                if (is != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    result.setByteData(baos.toByteArray());
                }
            }
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "syncConnect: url=" + url + ";code=" + result.getStatusCode());
            }
        } catch (IOException e) {
            TaoLog.e(TAG, "syncConnect error. url=" + url + ";" + e.getMessage());
            // The status is reset to 0 even if a code was already read, so a failure while reading
            // the body still makes isSuccess false.
            result.setStatusCode(0);
            result.setErrorMsg(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private HttpURLConnection openConnection(String url, ConnProperty property) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(property.getConnectTimeout());
        conn.setReadTimeout(property.getReadTimeout());
        conn.setRequestMethod(property.isReturnHead() ? "HEAD" : "GET");
        conn.setUseCaches(false);
        if (conn instanceof HttpsURLConnection) {
            SSLSocketFactory factory = getSslSocketFactory();
            if (factory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
            }
        }
        return conn;
    }

    /**
     * 使用淘宝证书校验的SSL工厂，创建失败时使用系统默认
     */
    private synchronized SSLSocketFactory getSslSocketFactory() {
        // If creation fails, the field stays null and the next https request tries again. Until it
        // succeeds, openConnection leaves the platform's default factory in place.
        if (sslSocketFactory == null && context != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new TaoX509TrustManager(context, CERT_FILE)}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                TaoLog.e(TAG, "init ssl error: " + e.getMessage());
            }
        }
        return sslSocketFactory;
    }
}

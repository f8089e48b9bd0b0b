/*
 * Decides whether a server certificate chain is accepted, adding a pinned-certificate check for
 * hosts whose leaf subject contains a taobao.com or alipay.com domain. The constructor loads the
 * pinned certificate from an asset and looks up the platform's default X509 trust manager; either
 * may end up null. checkServerTrusted tries the pinned key first for those hosts. It hands other
 * hosts and failed pinned checks to checkByDefault, which rejects outright when no default manager
 * was found. Client certificates are not checked.
 */
package android.taobao.windvane.connect;

import android.app.Application;
import android.taobao.windvane.util.TaoLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 校验服务器证书 
 *
 */
public class TaoX509TrustManager implements X509TrustManager {
    //构建Certificate对象，需要使用x509证书提前初始化
    Certificate m_verisignCert = null; 

    /**
     * The first X509TrustManager the platform factory returns; null when the lookup failed or
     * offered none.
     */
    X509TrustManager m_defaultMgr = null;
    
    /**
     * 加载verisign证书
     * @param context WindVane的Application上下文
     * @param crtFile 证书assets资源路径 
     * @throws IOException
     */
    public TaoX509TrustManager(Application context, String crtFile) throws IOException {
        // Any failure to read or parse the asset is caught and leaves the pinned certificate null,
        // which sends every later check to the default manager; only an exception from closing the
        // stream leaves the constructor.
        InputStream is = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            is = context.getAssets().open(crtFile);
            m_verisignCert = cf.generateCertificate(is);
        } catch (Exception e) {
            e.printStackTrace();
            m_verisignCert = null;
            TaoLog.e("usertrack_data","1,verisign.cer load fail");
        } finally {
            if (is != null) is.close();
        }
        
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //传入null将使用默认密钥库
            tmf.init((KeyStore)null);

            //得到缺省信任管理器
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Only the first X509TrustManager is kept; if the array holds none, m_defaultMgr stays
            // null and nothing is logged.
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    m_defaultMgr = (X509TrustManager)trustManagers[i];
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_defaultMgr = null;
            TaoLog.e("usertrack_data","6,got default trust fail");
        }
    }

    /**
     * 校验客户端证书
     * @param chain
     * @param authType
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
        {
        //无需校验客户端证书
        TaoLog.d("https", "checkClientTrusted");
        }

    /**
     * 校验服务器证书，如不过有问题，则调用默认的校验方法
     * @param chain 服务器证书链
     * @param authType 采用什么算法
     */
    public void checkServerTrusted(final X509Certificate[] chain, String authType)
            throws CertificateException {
        TaoLog.d("https", "https verify begin");
        
        // Without a pinned certificate the decision rests entirely on the default manager.
        if (m_verisignCert == null) {
            checkByDefault(chain, authType);
            return;
        }
        
        //淘宝证书验证
        boolean isTaoHost = false;
        if (chain.length > 0) {
            try {
                String x500name = chain[0].getSubjectX500Principal().getName();
                TaoLog.d("https", x500name);
                isTaoHost = x500name.contains(".taobao.com"); 
                if (!isTaoHost) {
                    isTaoHost = x500name.contains(".alipay.com");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isTaoHost) {
            checkByDefault(chain, authType);
            return;
        }
        
        boolean isSuccess = true;
        String msg = "";
        int myi = 0;
        // The loop stops at the first certificate signed by the pinned key, or at a certificate
        // not signed by the one after it. If none is found, isSuccess ends false and the default
        // check decides.
        for (int i = 0; i < chain.length; i++) {
            myi = i;
            X509Certificate xcerti = chain[i]; 

            try {
                // An expired or not-yet-valid certificate ends the check at once with that
                // exception, without consulting the default manager; other validity errors are
                // printed and ignored.
                xcerti.checkValidity();
            } catch (CertificateExpiredException e) {
                throw e;
            } catch (CertificateNotYetValidException e) {
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (i > 0) {
                try {
                    // Each certificate must be signed by the key of the next one up the chain; a
                    // broken link ends the loop with isSuccess false.
                    chain[i - 1].verify(xcerti.getPublicKey());
                } catch (Exception e) {
                    msg = e.getMessage();
                    isSuccess = false;
                    break;
                }
            }

            try {
                // Example: for the chain [leaf, intermediate] where the leaf is not signed by the
                // pinned key, the first pass fails; if the intermediate signed the leaf and the
                // pinned key signed the intermediate, the loop ends at i = 1 with success and the
                // default check is skipped.
                xcerti.verify(m_verisignCert.getPublicKey());
                isSuccess = true;
            } catch (InvalidKeyException e) {
                msg = e.getMessage();
                isSuccess = false;
            } catch (NoSuchAlgorithmException e) {
                msg = e.getMessage();
                isSuccess = false;
            } catch (NoSuchProviderException e) {
                msg = e.getMessage();
                isSuccess = false;
            } catch (SignatureException e) {
                msg = e.getMessage();
                isSuccess = false;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }

            if (isSuccess) {
                TaoLog.d("https", "--- verify success:"+chain[myi].getSubjectDN());
                break;
            }
        }
        
        if (!isSuccess) {
            TaoLog.d("https", " customize https verify failed:"+msg);
            checkByDefault(chain, authType);
        }
    } 

    /**
     * 使用系统默认的信任管理器校验，不可用时拒绝
     */
    private void checkByDefault(X509Certificate[] chain, String authType) throws CertificateException {
        // Throwing here makes every connection routed to this method fail when no platform manager
        // could be obtained.
        if (m_defaultMgr == null) {
            throw new CertificateException("default trust manager unavailable");
        }
        try {
            m_defaultMgr.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CertificateException(e);
        }
    }

    /**
     * 支持的证书类型
     */
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
    
}

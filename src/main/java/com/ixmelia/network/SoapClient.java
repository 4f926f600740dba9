/*
 * Caches the two Retrofit SoapApi services until invalidateParameters clears them; getSoapApi
 * rebuilds both lazily under the object lock. Every request first passes an interceptor that
 * refreshes the session and records whether an IOException came from certificate validation, which
 * failsDueToHttps then reports. A host listed in trustedHttpsList gets a client that skips
 * certificate checks but accepts only that host name. Outgoing XML goes through a Persister whose
 * visitor puts the operation element in the service namespace.
 */
package com.ixmelia.network;

import android.text.TextUtils;

import com.ixmelia.managers.SessionManager;
import com.ixmelia.storage.Preferences;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Visitor;
import org.simpleframework.xml.strategy.VisitorStrategy;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

import retrofit.Retrofit;
import retrofit.SimpleXmlConverterFactory;

/**
 * Holds the connection settings and the SoapApi services built from them: one for ordinary calls,
 * with all timeouts set to timeoutSec, and one for file transfers, whose reads and writes have no
 * time limit. LoginManager.testService sets the fields and calls rebuildService; the other paths
 * reload them from Preferences.
 */
public class SoapClient {

    /**
     * "|"-separated hosts whose HTTPS certificate the user has chosen to trust.
     */
    public static String trustedHttpsList = "";

    /**
     * Read only by createSoapApi; assigning these changes nothing until rebuildService runs.
     */
    public String host;
    public String port;
    public String wsa;
    public String nameSpace;
    public String service;
    public int timeoutSec;
    public boolean https;

    private final Preferences preferences;
    private final SessionManager sessionManager;

    private SoapApi soapApi;
    private SoapApi fileSoapApi;
    /**
     * Volatile because the interceptor writes it on whichever thread runs a request, while
     * failsDueToHttps reads it without the lock.
     */
    private volatile boolean httpsFailure;

    public SoapClient(Preferences preferences, SessionManager sessionManager) {
        this.preferences = preferences;
        this.sessionManager = sessionManager;
        // Settings load at once, but both services stay null until the first getSoapApi.
        invalidateParameters();
    }

    public synchronized SoapApi getSoapApi(boolean fileTransfer) {
        if (soapApi == null) {
            // A null soapApi means the settings were invalidated or never built; both services are
            // rebuilt together, so fileSoapApi is set too.
            rebuildService();
        }
        return fileTransfer ? fileSoapApi : soapApi;
    }

    /**
     * True when the last request failed because the server's certificate was not trusted.
     */
    public boolean failsDueToHttps() {
        return httpsFailure;
    }

    /**
     * Reloads the settings from Preferences; the services are built again on next use.
     */
    public synchronized void invalidateParameters() {
        host = preferences.getHost();
        port = preferences.getPort();
        wsa = preferences.getWsa();
        nameSpace = preferences.getNamespace();
        service = preferences.getService();
        timeoutSec = preferences.getTimeout();
        https = preferences.isHTTPS();
        // Static, so this overwrites the list shared by every SoapClient instance.
        trustedHttpsList = preferences.getTrustedHttpsList();
        soapApi = null;
        fileSoapApi = null;
    }

    /**
     * Builds the services from the current field values.
     */
    public synchronized void rebuildService() {
        soapApi = createSoapApi(false);
        fileSoapApi = createSoapApi(true);
    }

    /**
     * Each half takes the lock on its own, so another thread may call getSoapApi in between and
     * rebuild from the freshly loaded settings.
     */
    public void invalidateAndRebuildService() {
        invalidateParameters();
        rebuildService();
    }

    private SoapApi createSoapApi(boolean fileTransfer) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(timeoutSec, TimeUnit.SECONDS);
        // Zero means no limit in OkHttp, so transfers may run as long as they need; connecting
        // stays bounded by timeoutSec.
        client.setReadTimeout(fileTransfer ? 0 : timeoutSec, TimeUnit.SECONDS);
        client.setWriteTimeout(fileTransfer ? 0 : timeoutSec, TimeUnit.SECONDS);
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                sessionManager.updateSession();
                try {
                    Response response = chain.proceed(chain.request());
                    // A successful call clears an earlier certificate failure.
                    httpsFailure = false;
                    return response;
                } catch (IOException e) {
                    // Any other IOException, such as a timeout, resets the flag to false.
                    httpsFailure = isCertificateFailure(e);
                    throw e;
                }
            }
        });
        // Example: list "srv1|srv2" with host "srv2" matches; the split is on a literal "|", the
        // match is exact and case-sensitive, and an empty list matches nothing.
        if (https && Arrays.asList(TextUtils.split(trustedHttpsList, "\\|")).contains(host)) {
            trustHost(client, host);
        }
        String baseUrl = (https ? "https" : "http") + "://" + host + ":" + port + "/" + wsa + "/";
        Persister persister = new Persister(new VisitorStrategy(new SoapVisitor(nameSpace)));
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                .build()
                .create(SoapApi.class);
    }

    private static boolean isCertificateFailure(Throwable t) {
        // Walks the whole cause chain, since the certificate error may arrive wrapped inside
        // another exception.
        for (; t != null; t = t.getCause()) {
            if (t instanceof CertificateException || t instanceof SSLPeerUnverifiedException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any certificate, and the trusted host's name, for this client.
     */
    private static void trustHost(OkHttpClient client, final String trustedHost) {
        // Accepts every chain, so acceptance rests on the host name check below.
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        client.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Only the stored host passes, ignoring case; any other name fails verification.
                return hostname.equalsIgnoreCase(trustedHost);
            }
        });
    }

    /**
     * Leaves out the class attributes Simple adds for runtime types, and puts the operation
     * element (the child of Body) and its children in the service namespace.
     */
    private static class SoapVisitor implements Visitor {
        private final String nameSpace;

        SoapVisitor(String nameSpace) {
            this.nameSpace = nameSpace;
        }

        /**
         * Responses are read unchanged.
         */
        @Override
        public void read(Type type, NodeMap<InputNode> node) {
        }

        @Override
        public void write(Type type, NodeMap<OutputNode> node) throws Exception {
            // Drops the attribute Simple writes when a field's runtime type differs from its
            // declared one, as with a request held as IRequestBody.
            node.remove("class");
            OutputNode element = node.getNode();
            OutputNode parent = element.getParent();
            // Only the direct child of Body is changed; it declares the namespace without a
            // prefix, so its children without their own namespace fall in it too. An empty
            // nameSpace leaves the element untouched.
            if (parent != null && "Body".equals(parent.getName()) && !TextUtils.isEmpty(nameSpace)) {
                element.getNamespaces().setReference(nameSpace);
                element.setReference(nameSpace);
            }
        }
    }
}

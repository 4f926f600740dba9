/*
 * Checks the rules under every request against a JDK HttpServer on a free local port, which
 * records each request body in received, waits delayMs, and always answers with the same
 * testService reply. received and delayMs are volatile because the server's handler thread and the
 * test thread each read what the other writes, and sessionUpdates counts calls to the overridden
 * updateSession. After a settings change, each test calls invalidateSoapClientParameters before
 * the next request. The HTTPS test uses its own SoapServer with a certificate instead of the
 * HttpServer.
 */
package com.ixmelia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixmelia.managers.LoginManager;
import com.ixmelia.managers.SessionManager;
import com.ixmelia.network.response.TestServiceResponse;
import com.ixmelia.storage.Preferences;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.Response;
import soapstub.SoapServer;

/**
 * The rules every request rests on: the SOAP envelope and service namespace, the session kept
 * alive, the timeouts taken from the settings, and HTTPS with trusted hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapClientTest {

    /**
     * The reply has a nil result and a single result row with msgcode 0; the first test checks
     * that the nil flag parses.
     */
    private static final String TEST_SERVICE_REPLY = "<SOAP-ENV:Envelope"
            + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body>"
            + "<testServiceResponse><result xsi:nil=\"true\"/><APIresult><APIresultRow>"
            + "<sourcefunc>testService</sourcefunc><msgcode>0</msgcode><msgtext>1.002</msgtext>"
            + "</APIresultRow></APIresult></testServiceResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";

    /**
     * Message of a request refused because the server's certificate is not trusted; the HTTPS test
     * compares failures against it to tell a certificate failure from others.
     */
    private static final String HTTPS_FAILURE = "HTTPS certificate is not trusted";

    private HttpServer server;
    private volatile String received;
    private volatile long delayMs;
    private Preferences preferences;
    private int sessionUpdates;
    private SoapClient soapClient;
    private SoapApiWrapper soapApiWrapper;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads the whole body in 4096-byte chunks until read returns 0 or less, then
        // sleeps delayMs before replying, so a test can push the reply past the read timeout.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            received = body.toString("UTF-8");
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            byte[] reply = TEST_SERVICE_REPLY.getBytes(StandardCharsets.UTF_8);
            // The exact byte count is passed as the length, so the client receives a fixed-length
            // body.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();

        preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setHost("127.0.0.1");
        preferences.setPort(String.valueOf(server.getAddress().getPort()));
        preferences.setHttps(false);
        // The subclass counts updateSession calls instead of doing session work, so a test can see
        // how often a request triggers it.
        SessionManager sessionManager = new SessionManager(preferences) {
            @Override
            public void updateSession() {
                sessionUpdates++;
            }
        };
        soapClient = new SoapClient(preferences, sessionManager);
        soapApiWrapper = new SoapApiWrapper(soapClient);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void testServiceSendsEnvelopeInNamespaceOfSettingsAndKeepsSessionAlive() throws Exception {
        // Only the preferences, client and wrapper are given; testService runs here with the other
        // three collaborators null.
        LoginManager loginManager = new LoginManager(preferences, soapClient, soapApiWrapper,
                null, null, null);
        // The connection values are passed as arguments, and the envelope checks below show that
        // the namespace argument "urn:test:space" is the one the body element carries.
        Object result = await(callback -> loginManager.testService("127.0.0.1",
                String.valueOf(server.getAddress().getPort()), "soap", "urn:test:space", "TEST", 5,
                false, callback));

        assertTrue(received.startsWith(
                "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"));
        // With (?s), .* spans line breaks; the Body must contain just an empty testService element
        // in that namespace.
        assertTrue(received, received.matches(
                "(?s).*<SOAP-ENV:Body>\\s*<testService xmlns=\"urn:test:space\"></testService>\\s*</SOAP-ENV:Body>.*"));
        // No class= attribute may appear, so the XML serializer writes no Java type hints into the
        // envelope.
        assertFalse(received, received.contains("class="));
        TestServiceResponse reply = (TestServiceResponse) ((Response<?>) result).body();
        assertTrue(reply.body.testServiceResponse.result.nil);
        // One request leads to exactly one updateSession call.
        assertEquals(1, sessionUpdates);
    }

    @Test
    public void untrustedCertificateFailsAsHttpsUntilItsHostIsTrusted() throws Exception {
        SoapServer https = SoapServer.start(0, true);
        try {
            // plain http to the https server fails, but not because of a certificate
            preferences.setPort(String.valueOf(https.port()));
            soapApiWrapper.invalidateSoapClientParameters();
            Throwable plain = (Throwable) await(soapApiWrapper::testService);
            // The plain HTTP attempt fails, but failsDueToHttps stays false and the message
            // differs from the certificate failure.
            assertFalse(soapClient.failsDueToHttps());
            assertNotEquals(HTTPS_FAILURE, plain.getMessage());

            preferences.setHttps(true);
            preferences.setTrustedHTTPSCertificate("other.host");
            soapApiWrapper.invalidateSoapClientParameters();
            assertEquals(HTTPS_FAILURE, ((Throwable) await(soapApiWrapper::testService)).getMessage());
            // The synchronous checkOffline returns true while the server can't be reached, and
            // false once its host is trusted.
            assertTrue(soapApiWrapper.checkOffline());

            preferences.setTrustedHTTPSCertificate("127.0.0.1");
            soapApiWrapper.invalidateSoapClientParameters();
            assertFalse(soapApiWrapper.checkOffline());
            Object reply = await(soapApiWrapper::testService);
            assertTrue(((TestServiceResponse) ((Response<?>) reply).body()).hasData());
            assertFalse(soapClient.failsDueToHttps());
        } finally {
            https.stop();
        }
    }

    @Test
    public void readTimeoutComesFromSettingsButFileTransfersWait() throws Exception {
        // A timeout of 1 against a reply delayed 2000 ms: the check must give up in under 1900 ms,
        // and it reports offline.
        preferences.setTimeout(1);
        soapApiWrapper.invalidateSoapClientParameters();
        delayMs = 2000;

        long start = System.currentTimeMillis();
        assertTrue(soapApiWrapper.checkOffline());
        assertTrue(System.currentTimeMillis() - start < 1900);

        // getSoapApi(true) gives the client for file transfers, which does not take the short
        // setting and waits out the delay for a successful reply.
        assertTrue(soapClient.getSoapApi(true).requestCheckOffline().execute().isSuccess());
    }

    /** Sends a testService-style request and waits on the main looper for its Response or failure. */
    private static Object await(Consumer<Callback<TestServiceResponse>> request) throws Exception {
        return Answers.await(request);
    }
}

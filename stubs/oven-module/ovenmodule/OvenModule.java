/*
 * Stand-in for the oven's Wi-Fi module, a device that is not rebuilt here. It answers the app's
 * HTTP and HTTPS calls (ApiServerInterface) on 127.0.0.1 in the XML of the app's own Simple XML
 * classes, and can advertise itself over mDNS as a "gewifi" _http._tcp service on 127.0.0.1.
 * Its answers follow from its state: the versions and networks it was given and what the app
 * posted. Start it on its own with
 *     mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=ovenmodule.OvenModule
 */
package ovenmodule;

import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AptInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AuthInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AvailableVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.CurrentVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.MacInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.Network;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.simpleframework.xml.core.Persister;

/**
 * Answers the app's requests through one synchronized dispatch method that both the HTTP and the
 * HTTPS server use, so both see the same versions, networks and posted lists. A request whose
 * Authorization header is not Basic of the given username and password gets 401; the firmware
 * status and apt paths demand that header, while other paths also accept a request without it. GET
 * paths fill a data-model object from the fields and write it as XML with the Persister. POST
 * paths read the body into joinedNetworks or apts, or, on firmware status, copy the available
 * version into the current one. An exception while reading or writing XML gives 400, and any other
 * method or path gives 404. advertise reads the HTTP port, so it belongs after start.
 */
public class OvenModule extends Dispatcher {

    /** MockWebServer logs every request; the module keeps quiet but for warnings. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final String username;
    private final String password;
    private final String macid;
    private final List<Network> networks = new ArrayList<>();
    private volatile String currentVersion;
    private volatile String availableVersion;

    /** What the app posted, newest last. */
    public final List<Network> joinedNetworks = new ArrayList<>();
    public final List<String> apts = new ArrayList<>();

    private final Persister xml = new Persister();
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private JmDNS mdns;

    public OvenModule(String username, String password, String macid, String currentVersion,
                      String availableVersion) {
        this.username = username;
        this.password = password;
        this.macid = macid;
        this.currentVersion = currentVersion;
        this.availableVersion = availableVersion;
        SERVER_LOG.setLevel(Level.WARNING);
        http.setDispatcher(this);
        https.setDispatcher(this);
    }

    /** Adds a network that the module sees around it. */
    public synchronized OvenModule seeNetwork(String ssid, String securityMode) {
        Network network = new Network();
        network.ssid = ssid;
        network.securityMode = securityMode;
        networks.add(network);
        return this;
    }

    public synchronized void forgetNetworks() {
        networks.clear();
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    /** The module downloads a newer firmware. */
    public void setAvailableVersion(String availableVersion) {
        this.availableVersion = availableVersion;
    }

    /** Serves HTTP and HTTPS (a self-signed certificate) on 127.0.0.1; port 0 takes a free one. */
    public void start(int httpPort, int httpsPort) throws IOException {
        InetAddress localhost = InetAddress.getByName("127.0.0.1");
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("oven module")
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        https.useHttps(serverCertificates.sslSocketFactory(), false);
        http.start(localhost, httpPort);
        https.start(localhost, httpsPort);
    }

    public int getHttpPort() {
        return http.getPort();
    }

    public int getHttpsPort() {
        return https.getPort();
    }

    /**
     * Advertises the HTTP port as the service "gewifi-..." of type _http._tcp.local. on 127.0.0.1,
     * with its version, serial number and services' address as TXT entries.
     */
    public void advertise() throws IOException {
        Map<String, String> txt = new LinkedHashMap<>();
        txt.put("appVer", currentVersion);
        txt.put("serial", macid);
        txt.put("uri", "http://127.0.0.1:" + getHttpPort() + "/services");
        mdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), "ovenmodule");
        mdns.registerService(ServiceInfo.create("_http._tcp.local.", "gewifi-" + macid,
                getHttpPort(), 0, 0, txt));
    }

    public void stop() throws IOException {
        if (mdns != null) {
            mdns.unregisterAllServices();
            mdns.close();
            mdns = null;
        }
        http.shutdown();
        https.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String method = request.getMethod();
        String authorization = request.getHeader("Authorization");
        boolean authRequired = path.equals("/services/firmware/status")
                || path.equals("/services/wifiCommissioning/apt");
        if ((authorization != null || authRequired) && !isOwnCredentials(authorization)) {
            return new MockResponse().setResponseCode(401);
        }
        try {
            if (method.equals("GET")) {
                switch (path) {
                    case "/services/wifiCommissioning/authInfo":
                        AuthInfo authInfo = new AuthInfo();
                        authInfo.username = username;
                        authInfo.password = password;
                        return xmlResponse(authInfo);
                    case "/services/wifiCommissioning/networks":
                        NetworkList networkList = new NetworkList();
                        networkList.networks = new ArrayList<>(networks);
                        return xmlResponse(networkList);
                    case "/services/wifiCommissioning/info":
                        MacInfo macInfo = new MacInfo();
                        macInfo.macid = macid;
                        return xmlResponse(macInfo);
                    case "/services/firmware/current":
                        CurrentVersion current = new CurrentVersion();
                        current.version = currentVersion;
                        return xmlResponse(current);
                    case "/services/firmware/available":
                        AvailableVersion available = new AvailableVersion();
                        available.version = availableVersion;
                        return xmlResponse(available);
                }
            } else if (method.equals("POST")) {
                String body = request.getBody().readUtf8();
                switch (path) {
                    case "/services/wifiCommissioning/networks":
                        joinedNetworks.addAll(xml.read(NetworkList.class, body).networks);
                        return new MockResponse();
                    case "/services/firmware/status":
                        // Installs the downloaded firmware.
                        currentVersion = availableVersion;
                        return new MockResponse().setBody("<status>success</status>");
                    case "/services/wifiCommissioning/apt":
                        apts.add(xml.read(AptInfo.class, body).apt);
                        return new MockResponse();
                }
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setResponseCode(404);
    }

    private boolean isOwnCredentials(String authorization) {
        String own = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
        return own.equals(authorization);
    }

    private MockResponse xmlResponse(Object body) throws Exception {
        StringWriter writer = new StringWriter();
        xml.write(body, writer);
        return new MockResponse().setHeader("Content-Type", "application/xml").setBody(writer.toString());
    }

    /** Runs the module until it is stopped: java ovenmodule.OvenModule [httpPort httpsPort]. */
    public static void main(String[] args) throws Exception {
        OvenModule module = new OvenModule("oven", "secret", "D828C9000001", "1.0.0", "1.0.1")
                .seeNetwork("HomeNet", "WPA2_AES_PSK")
                .seeNetwork("Cafe", "Disabled");
        module.start(args.length > 1 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        module.advertise();
        System.out.println("HTTP on 127.0.0.1:" + module.getHttpPort() + ", HTTPS on 127.0.0.1:"
                + module.getHttpsPort() + "; run the app with -Dovenupdate.module.http=http://127.0.0.1:"
                + module.getHttpPort() + " -Dovenupdate.module.https=https://127.0.0.1:" + module.getHttpsPort());
        Thread.currentThread().join();
    }
}

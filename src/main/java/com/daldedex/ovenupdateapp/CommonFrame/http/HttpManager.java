/*
 * Holds the Retrofit clients that talk to the oven module and picks which one each request uses.
 * The constructor builds a fixed-address pair, one plain and one HTTPS, and setTargetServerToHttp
 * chooses between them for the header-less calls. A third client, built from the
 * GeModuleZeroConfInfo passed to setGeModuleNetworkInfo, serves every AuthInfo overload. It stays
 * null until that call, so the AuthInfo overloads and setGeNetworkAsHttps need it first.
 */
package com.daldedex.ovenupdateapp.CommonFrame.http;

import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AptInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AuthInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AvailableVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.CurrentVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.GeModuleUpgrade;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.GeModuleZeroConfInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.MacInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;
import com.daldedex.ovenupdateapp.CommonFrame.systemUtility.Base64Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

/**
 * Class to handle http services
 *
 */
public class HttpManager {

    private static final String USERAGENT_KEY = "User-Agent";
    /**
     * The module's fixed addresses, as long as the system properties ovenupdate.module.http and
     * ovenupdate.module.https do not point the app at another module.
     */
    private static final String MODULE_HTTP_ADDRESS = "http://192.168.1.1";
    private static final String MODULE_HTTPS_ADDRESS = "https://192.168.1.1:443";
    /**
     * Created lazily by getInstance, but the constructor is public too, so other instances with
     * their own clients can exist.
     */
    private static HttpManager instance = null;
    private ApiServerInterface apiServer;
    /**
     * Used by the header-less request methods, and always points at apiServer or apiSecureServer.
     */
    private ApiServerInterface targetServer;
    private ApiServerInterface apiSecureServer;
    private GeModuleZeroConfInfo geModuleZeroconfInfo;
    private ApiServerInterface apiForGemoduleServer;
    /**
     * Copies isTargetHttp from the last zeroconf info and becomes false once setGeNetworkAsHttps
     * switches to addressHttps.
     */
    private boolean isCurrentGemoduleServerHttp;

    /**
     * Field initialisers run before the constructor body, so these 8 second values are in place
     * when the clients are built.
     */
    private int readTimeoutSec = 8;
    private int connectTimeoutSec = 8;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public HttpManager() {
        apiServer = null;
        targetServer = null;
        apiSecureServer = null;
        apiForGemoduleServer = null;
        isCurrentGemoduleServerHttp = false;

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                .build();

        // Starts from the client SslCert supplies and adds the same timeouts; this client backs
        // the HTTPS base address.
        OkHttpClient okHttpsClient = SslCert.getUnsafeOkHttpClient()
                .newBuilder()
                .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                .build();

        // The base URL comes from the ovenupdate.module.http system property when it is set,
        // otherwise the fixed address. An unparsable value makes Retrofit throw here.
        apiServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("ovenupdate.module.http", MODULE_HTTP_ADDRESS))
                .client(okHttpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()
                .create(ApiServerInterface.class);

        apiSecureServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getModuleHttpsAddress())
                .client(okHttpsClient)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()
                .create(ApiServerInterface.class);

        // Header-less calls go over plain HTTP until setTargetServerToHttp(false) is called.
        targetServer = apiServer;
    }

    private static String getModuleHttpsAddress() {
        return System.getProperty("ovenupdate.module.https", MODULE_HTTPS_ADDRESS);
    }

    /**
     * The port of the module's HTTPS address, which the module also serves on its home network.
     */
    public static int getModuleHttpsPort() {
        // HttpUrl fills in the scheme's default when no port is written, so an https address
        // without a port gives 443, and one ending in :8443 gives 8443.
        return HttpUrl.get(getModuleHttpsAddress()).port();
    }

    /**
     * true selects the plain HTTP client and false the HTTPS one; the choice lasts until the next
     * call.
     */
    public void setTargetServerToHttp(boolean force) {
        if (force) {
            targetServer = apiServer;
        } else {
            targetServer = apiSecureServer;
        }
    }


    /**
     * Rebuilds the module client on each call, always at addressInfo.address with the
     * SslCert-based client, which also handles plain http URLs. A null argument is stored first
     * and then throws NullPointerException.
     */
    public void setGeModuleNetworkInfo(GeModuleZeroConfInfo addressInfo) {

        geModuleZeroconfInfo = addressInfo;

        isCurrentGemoduleServerHttp = geModuleZeroconfInfo.isTargetHttp;

        OkHttpClient okhttpsClient = SslCert.getUnsafeOkHttpClient()
                .newBuilder()
                .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                .build();

        apiForGemoduleServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(geModuleZeroconfInfo.address)
                .client(okhttpsClient)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()
                .create(ApiServerInterface.class);

    }

    /**
     * true rebuilds the module client on addressHttps only while it is on the plain address, so
     * repeated calls change nothing. false goes back through setGeModuleNetworkInfo, restoring the
     * address and flag from the stored info. For example, with isTargetHttp true, calling true
     * then false moves to addressHttps and clears the flag, then returns to address and sets it
     * again. A null Boolean throws on unboxing.
     */
    public void setGeNetworkAsHttps(Boolean forceHttps) {
        if (forceHttps) {
            if (isCurrentGemoduleServerHttp) {
                OkHttpClient okhttpsClient = SslCert.getUnsafeOkHttpClient()
                        .newBuilder()
                        .readTimeout(readTimeoutSec, TimeUnit.SECONDS)
                        .connectTimeout(connectTimeoutSec, TimeUnit.SECONDS)
                        .build();

                apiForGemoduleServer = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(geModuleZeroconfInfo.addressHttps)
                        .client(okhttpsClient)
                        .addConverterFactory(SimpleXmlConverterFactory.create())
                        .build()
                        .create(ApiServerInterface.class);

                isCurrentGemoduleServerHttp = false;
            }
        } else {
            setGeModuleNetworkInfo(geModuleZeroconfInfo);
        }
    }

    public Observable<CurrentVersion> getCurrentVersionUriType() {
        return targetServer.getCurrentVersion();
    }

    public Observable<AvailableVersion> getAvailableVersion() {
        return targetServer.getAvailableVersion();
    }

    public Observable<AuthInfo> getAuthInfo() {
        return targetServer.getAuthInfo();
    }

    public Observable<NetworkList> getNetworkList() {
        return targetServer.getNetworkList();
    }

    public Observable<MacInfo> getMacInfo() {
        return targetServer.getMacInfo();
    }


    public Observable<Void> postConnectHomeNetwork(NetworkList networkInfo) {
        return targetServer.postConnectHomeNetwork(networkInfo);
    }

    public Observable<String> postGeModuleUpgrade() {
        return targetServer.postGeModuleUpgrade(new GeModuleUpgrade());
    }

    /**
     * The AuthInfo overloads ignore targetServer and go to the module client built by
     * setGeModuleNetworkInfo.
     */
    public Observable<NetworkList> getNetworkList(AuthInfo authInfo) {
        return apiForGemoduleServer.getNetworkList(getAuthInfoToString(authInfo));
    }

    public Observable<MacInfo> getMacInfo(AuthInfo authInfo) {
        return apiForGemoduleServer.getMacInfo(getAuthInfoToString(authInfo));
    }

    public Observable<Void> postConnectHomeNetwork(AuthInfo authInfo, NetworkList networkInfo) {
        return apiForGemoduleServer.postConnectHomeNetwork(getAuthInfoToString(authInfo), networkInfo);
    }

    public Observable<AvailableVersion> getAvailableVersion(AuthInfo authInfo) {
        return apiForGemoduleServer.getAvailableVersion(getAuthInfoToString(authInfo));
    }

    public Observable<CurrentVersion> getCurrentVersionUriType(AuthInfo authInfo) {
        return apiForGemoduleServer.getCurrentVersion(getAuthInfoToString(authInfo));
    }

    public Observable<String> postGeModuleUpgrade(AuthInfo authInfo) {
        return apiForGemoduleServer.postGeModuleUpgrade(getAuthInfoToString(authInfo), new GeModuleUpgrade());
    }


    public Observable<Void> postAptInfo(AuthInfo authInfo, AptInfo aptInfo) {
        return apiForGemoduleServer.postAptInfo(getAuthInfoToString(authInfo), aptInfo);
    }

    /**
     * Builds an HTTP Basic value: username and password joined by a colon, turned to bytes in the
     * platform default charset, passed to Base64Utils, and prefixed with "Basic ". For username
     * "admin" and password "pw", the encoded text is "admin:pw". A null authInfo throws, and null
     * fields become the text "null".
     */
    public String getAuthInfoToString(AuthInfo authInfo) {
        return "Basic " + Base64Utils.base64Encode((authInfo.username + ":"
                + authInfo.password).getBytes());
    }
}

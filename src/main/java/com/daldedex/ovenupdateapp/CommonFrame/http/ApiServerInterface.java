/*
 * Declares the module's HTTP endpoints for Retrofit, which HttpManager turns into clients that
 * parse XML bodies and return RxJava Observables. Most calls come in pairs: a plain form, and one
 * taking a ready-built Authorization header value that HttpManager sends through the client aimed
 * at the discovered module address. Every method adds a Connection: close header, so the server
 * ends the connection after each reply.
 */
package com.daldedex.ovenupdateapp.CommonFrame.http;

import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AptInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AuthInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.AvailableVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.CurrentVersion;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.GeModuleUpgrade;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.MacInfo;
import com.daldedex.ovenupdateapp.CommonFrame.http.DataModel.NetworkList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The API for Server
 *
 */
public interface ApiServerInterface {

    /**
     * The paths begin with a slash, so Retrofit resolves them from the host root of the client's
     * base URL and drops any path in that URL.
     */
    @GET("/services/firmware/current")
    @Headers("Connection:close")
    Observable<CurrentVersion> getCurrentVersion();

    @GET("/services/firmware/current")
    @Headers("Connection:close")
    Observable<CurrentVersion> getCurrentVersion(@Header("Authorization") String authString);

    @GET("/services/firmware/available")
    @Headers("Connection:close")
    Observable<AvailableVersion> getAvailableVersion();

    @GET("/services/firmware/available")
    @Headers("Connection:close")
    Observable<AvailableVersion> getAvailableVersion(@Header("Authorization") String authString);

    @GET("/services/wifiCommissioning/authInfo")
    @Headers("Connection:close")
    Observable<AuthInfo> getAuthInfo();

    /**
     * GET on this path reads the module's network list, while POST on the same path
     * (postConnectHomeNetwork) sends a chosen network back.
     */
    @GET("/services/wifiCommissioning/networks")
    @Headers("Connection:close")
    Observable<NetworkList> getNetworkList();

    @GET("/services/wifiCommissioning/info")
    @Headers("Connection:close")
    Observable<MacInfo> getMacInfo();


    @GET("/services/wifiCommissioning/networks")
    @Headers("Connection:close")
    Observable<NetworkList> getNetworkList(@Header("Authorization") String authString);

    @GET("/services/wifiCommissioning/info")
    @Headers("Connection:close")
    Observable<MacInfo> getMacInfo(@Header("Authorization") String authString);

    /**
     * Void means the response body is not converted, so only success or error reaches the
     * subscriber.
     */
    @Headers("Connection:close")
    @POST("/services/wifiCommissioning/networks")
    Observable<Void> postConnectHomeNetwork(@Body NetworkList networkList);

    @Headers("Connection:close")
    @POST("/services/wifiCommissioning/networks")
    Observable<Void> postConnectHomeNetwork(@Header("Authorization") String authString, @Body NetworkList networkList);

    @Headers("Connection:close")
    @POST("/services/firmware/status")
    Observable<String> postGeModuleUpgrade(@Body GeModuleUpgrade geModuleUpgrade);

    @Headers("Connection:close")
    @POST("/services/firmware/status")
    Observable<String> postGeModuleUpgrade(@Header("Authorization") String authString, @Body GeModuleUpgrade geModuleUpgrade);

    /**
     * There is no header-less form, so APT info is only sent with credentials.
     */
    @Headers("Connection:close")
    @POST("/services/wifiCommissioning/apt")
    Observable<Void> postAptInfo(@Header("Authorization") String authString, @Body AptInfo aptInfo);

}

package com.daldedex.ovenupdateapp.CommonFrame.zeroConf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class performs the discovery of devices using
 * mdns protocol (uses JmDNS)
 *
 * Includes functions to find the devices in network and
 *   get the device details(serial number, versions etc)
 * Includes functions to check if the devices are reachable
 */
public class ZeroConf {

    private final String HTTPS_SERVICE_TYPE = "_https._tcp.local.";
    private final String HTTP_SERVICE_TYPE = "_http._tcp.local.";
    private final String SERVICE_NAME = "gewifi";
    private final String SERVICE_TYPE_ARG = "serviceType";
    private final String STIME_OUT_ARG = "startTimeout";
    private final String DTIME_OUT_ARG = "discoverTimeout";
    private final String TAG = "[PGP] ZeroConf";

    private static final String JSON_KEY_PROTOCOL = "protocol";
    private static final String JSON_KEY_PORT_NUM = "port";
    private static final String JSON_KEY_DISPLAY_NAME = "displayName";
    private static final String JSON_KEY_IP_ADDR = "ip";
    private static final String JSON_KEY_APPVERSION = "appVer";
    private static final String JSON_KEY_DCTVERSION = "dctVer";
    private static final String JSON_KEY_BOOTVERSION = "bootVer";
    private static final String JSON_KEY_SERIAL_NUMBER = "serial";
    private static final String JSON_KEY_MAC_ADDRESS = "macAddress";
    private static final String JSON_KEY_URI = "uri";

    private Context context = null;
    private WifiManager.MulticastLock lock;

    private JSONArray availableDevices = null;
    private JSONArray foundDevice = null;

    private JmDNS jmdns;
    private ServiceListener listener;

    /**
     * These timers are static and shared by every ZeroConf instance. The tasks carrying their
     * cancel flags are per instance.
     */
    private static  Timer timeoutTimer = null;         //reports no device found when it expires
    private static Timer serviceWaitingTimer = null;     //waits for services before checking reachability
    private static  Timer delayStartTimer = null;  //delays the start of the jmdns service (10sec)

    private TimeoutTimerTask timeoutTask = null;
    private ServiceWaitingTimerTask serviceWaitingTask = null;
    private StartBonjourTask startBonjourTask = null;

    private IZeroConfInterface findDevicelistener;

    private InetAddress inet = null;
    public int timeoutValue = 0;
    public int startTimeout = 0;
    private String searchingType = null;

    private ArrayList<Object> waitingQueue = null;

    /**
     * initialize creates the empty arrays that saveAvailableDevice and sendUpdate rely on.
     */
    public ZeroConf(Context context, IZeroConfInterface listener)
    {
        this.context = context;
        this.findDevicelistener = listener;
        initialize();
    }

    /**
     * execute accept command and response, start scan bonjour service also stop service
     * @param action start, stop or others
     * @return application should keep running
     */
    public boolean execute(String action)
    {
        // A running search is closed and the action is run again. closeJmdns sets jmdns to null,
        // so this recursion goes one level deep.
        if(jmdns != null)
        {
            //jmdns service is being performed, close jmdns service
            closeJmdns();

            //restart jmdns service
            execute(action);
        }

        //action is start service
        else if (action.equals("start")) {
            try {
                 // The timers of an earlier start that is still waiting are cancelled first.
                 closeJmdns();
                 // Only the HTTP service type is recorded here, and the timeout task is given the
                 // same type.
                 this.searchingType = HTTP_SERVICE_TYPE;
                 this.timeoutValue = 90;
                 this.startTimeout = 10;

                //start jmdns service 10s later
                this.delayStartTimer = new Timer("delayStartTimer");
                this.startBonjourTask = new StartBonjourTask();
                // Bonjour starts after startTimeout seconds. The overall timeout counts from now:
                // (90 + 10) * 1000 = 100000 ms, unless a device is found first.
                this.delayStartTimer.schedule(this.startBonjourTask, startTimeout*1000);

                this.timeoutTimer = new Timer("timeoutTimer");
                this.timeoutTask = new TimeoutTimerTask(this.searchingType);
                this.timeoutTimer.schedule(this.timeoutTask, (this.timeoutValue + this.startTimeout)*1000);
            } catch (Exception e) {}
        }

        else if (action.equals("stop")) {
            closeJmdns();
        }
        else {
           // Any other action reports no device at once.
           this.sendUpdate(false);
        }
        return true;
    }

    /**
     * initialize save array to store available device
     */
    public void initialize()
    {
        availableDevices = new JSONArray();
        foundDevice = new JSONArray();
        waitingQueue = new ArrayList<Object>();
    }

    /**
     *  put devices to available devices
     * @param action,  service added ,removed
     * @param info service info of the device
     */
    public void saveAvailableDevice(final String action, final ServiceInfo info)
    {
        try {
            // Only resolved services whose name starts with gewifi are stored. Removal events
            // store nothing.
            if(action.equals("added") && info.getName().startsWith(SERVICE_NAME)) {
                // The first matching service cancels the overall timeout. From then on
                // ServiceWaitingTimerTask decides the outcome.
                if (timeoutTimer != null) {
                    timeoutTask.interruptedRun = true;
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }

                JSONObject result = new JSONObject();
                // Only the first host address of the service is used.
                result.put(JSON_KEY_IP_ADDR, info.getHostAddresses()[0]);
                result.put(JSON_KEY_PORT_NUM, info.getPort());
                // The type counts as HTTPS when "https" appears after its first character. For
                // example, "_https._tcp.local." gives index 1.
                if (info.getType().indexOf("https") > 0) {
                    result.put(JSON_KEY_PROTOCOL, "https://");
                }
                else{
                    result.put(JSON_KEY_PROTOCOL, "http://");
                }
                result.put(JSON_KEY_DISPLAY_NAME, info.getName());

                // DNS-SD TXT data is a run of entries, each led by its length byte. Example: 0x08
                // "appVer=1" 0x05 "uri=x" yields "appVer=1" and "uri=x". A key's value runs from
                // its first '=' to the entry's end.
                byte b[] = info.getTextBytes();
                if (b.length > 2)
                {
                    for (int i = 0; i < b.length; i += (b[i] & 0xff) + 1) {
                        String str = new String(b, i + 1, Math.min(b[i] & 0xff, b.length - i - 1));
                        if (!(str.equals(""))) {
                            String[] txtData = str.split("=", 2);

                            // Keys other than these five are ignored.
                            if (txtData[0].equals(JSON_KEY_APPVERSION)) {
                                result.put(JSON_KEY_APPVERSION, txtData[1]);
                            } else if (txtData[0].equals(JSON_KEY_BOOTVERSION)) {
                                result.put(JSON_KEY_BOOTVERSION, txtData[1]);
                            } else if (txtData[0].equals(JSON_KEY_DCTVERSION)) {
                                result.put(JSON_KEY_DCTVERSION, txtData[1]);
                            } else if (txtData[0].equals(JSON_KEY_SERIAL_NUMBER)) {
                                result.put(JSON_KEY_SERIAL_NUMBER, txtData[1]);
                            } else if (txtData[0].equals(JSON_KEY_URI)) {
                                result.put(JSON_KEY_URI, txtData[1]);
                            }

                        }
                    }
                }

                availableDevices.put(result);
            }
        }catch (JSONException e) {
            // A JSON error reports no device, which also ends the search.
            this.sendUpdate(false);
        }
    }

    /**
     * send found devices to the listener, stop service
     * @param isFound, find devices or not
     */
    private void sendUpdate(boolean isFound)
    {
        // Either outcome empties both device arrays and closes the search.
        if (isFound)
        {
            if (timeoutTimer != null) {
                timeoutTask.interruptedRun = true;
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }
            try {
                Thread.sleep(1);
            }
            catch(InterruptedException ex)
            {

            }
            if (findDevicelistener != null) {
                findDevicelistener.findDevice(foundDevice);
            }
        }
        else {
            findDevicelistener.cannotFindDevice();
        }

        if (availableDevices.length() > 0)
        {
            availableDevices = new JSONArray();
        }

        if (foundDevice.length() > 0)
        {
            foundDevice = new JSONArray();
        }
        closeJmdns();
    }

    /**
     * returns the wifi ip address of this device
     */
    private InetAddress getMyIpAddress(WifiManager wifiManager) throws UnknownHostException
    {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int ipAddress = wifiInfo.getIpAddress();

        final String sIp = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress>>8 & 0xff),
                (ipAddress>>16 & 0xff),
                (ipAddress>>24 & 0xff));

        return InetAddress.getByName(sIp);
    }

    /**
     * close all listeners, stop service
     */
    private  void closeJmdns()
    {
        // Each task's interruptedRun flag is set before its timer is cancelled, so a task already
        // running skips its work at its next check.
        try {
            if (timeoutTimer != null) {
                timeoutTask.interruptedRun = true;
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }

            if (serviceWaitingTimer != null) {
                serviceWaitingTask.interruptedRun = true;
                serviceWaitingTimer.cancel();
                serviceWaitingTimer.purge();
                serviceWaitingTimer = null;
            }

            if (delayStartTimer != null) {
                startBonjourTask.interruptedRun = true;
                delayStartTimer.cancel();
                delayStartTimer.purge();
                delayStartTimer = null;
            }

            if (jmdns != null) {
                jmdns.removeServiceListener("_services._dns-sd._udp.local", listener);
                jmdns.removeServiceListener(HTTPS_SERVICE_TYPE, listener);
                jmdns.removeServiceListener(HTTP_SERVICE_TYPE, listener);

                jmdns.close();
                jmdns = null;
            }

            // Releases the multicast lock taken in startBonjourService. The lock is reference
            // counted, so each acquire needs one release.
            if (lock != null) {
                lock.release();
                lock = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This is first step when we using mdns protocol
     */
    private void startBonjourService()
    {
        final WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi drops multicast packets unless a multicast lock is held, and mDNS replies are
        // multicast.
        lock = wifi.createMulticastLock("ZeroConfPluginLock");
        lock.setReferenceCounted(true);
        lock.acquire();

        try {
            if (jmdns == null) {
                // JmDNS is bound to this device's Wi-Fi address.
                jmdns = JmDNS.create(getMyIpAddress(wifi));
            }

            listener = new ServiceListener() {
                public void serviceResolved(ServiceEvent ev) {
                    saveAvailableDevice("added", ev.getInfo());
                }

                public void serviceRemoved(ServiceEvent ev) {
                    saveAvailableDevice("removed", ev.getInfo());
                }

                public void serviceAdded(ServiceEvent event) {
                    // serviceAdded carries no address, so resolution is requested here. The result
                    // arrives through serviceResolved.
                    jmdns.requestServiceInfo(
                            event.getType(),
                            event.getName(), 1L);

                    // The first added gewifi service starts one 2 s wait. Devices resolved within
                    // that window are then checked together; other services start no wait.
                    if(serviceWaitingTimer == null && event.getName().startsWith(SERVICE_NAME)) {
                        serviceWaitingTimer = new Timer("serviceWaitingTimer");
                        serviceWaitingTask = new ServiceWaitingTimerTask();
                        serviceWaitingTimer.schedule(serviceWaitingTask, 2000);
                    }

                }
            };

            setServiceListener();

        } catch (IOException e) {
            // No search can run, so no device is reported at once; this also releases the lock.
            sendUpdate(false);
        }
    }

    /**
     * add listener which want to discovery, then get the result
     */
    private void setServiceListener()
    {

        // Listens for the DNS-SD service list first, then 1 s later for the HTTPS and HTTP types.
        // The sleep runs on the delayStartTimer thread.
        jmdns.addServiceListener("_services._dns-sd._udp.local", listener);

        try {
            //delay 1s, then capture another two event, https or http
            Thread.sleep(1000);
        }catch (InterruptedException e){

        }

        jmdns.addServiceListener(HTTPS_SERVICE_TYPE, listener);
        jmdns.addServiceListener(HTTP_SERVICE_TYPE, listener);
    }
    //Inner classes
    /**
     * Starts the bonjour service once the start delay has passed
     */
    private class StartBonjourTask extends TimerTask {
        public boolean interruptedRun = false;
        public void run() {
            try {
                if(interruptedRun == false) {
                    startBonjourService();
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Runs 2s after the first service is added and reports the
     * first available device that is reachable
     */
    private class ServiceWaitingTimerTask extends TimerTask {
        public boolean interruptedRun = false;

        public void run() {
            for(int i=0; i<availableDevices.length(); i++) {
                try {
                    JSONObject device = availableDevices.getJSONObject(i);
                    InetAddress ip = InetAddress.getByName(device.getString(JSON_KEY_IP_ADDR));

                    byte[] bytes = ip.getAddress();
                    inet = InetAddress.getByAddress(bytes);

                    // Checked before the reachability probe, which can block for up to 10 s.
                    if(interruptedRun == true) break;

                    //find service provider within 10s
                    if(inet.isReachable(10*1000)) {
                        foundDevice.put(device);
                        sendUpdate(true);
                        break;
                    }
                    // No device is reported only once the last device was checked too.
                    else if (i == availableDevices.length() - 1) {
                        sendUpdate(false);
                    }

                } catch (Exception e) {
                    if (i == availableDevices.length() - 1) {
                        sendUpdate(false);
                    }
                }
            }
        }
    }

    /**
     * reports that no device was found when the timeout period expires
     */
    private class TimeoutTimerTask extends TimerTask {
        public boolean interruptedRun = false;
        private String serviceType = null;

        public TimeoutTimerTask(String serviceType) {
            if(serviceType.equals(""))
                this.serviceType = HTTPS_SERVICE_TYPE + ", and " + HTTP_SERVICE_TYPE;
            else if (serviceType.startsWith("_https"))
                this.serviceType = HTTPS_SERVICE_TYPE;
            else if (serviceType.startsWith("_http"))
                this.serviceType = HTTP_SERVICE_TYPE;
        }

        public void run() {
            // Skips reporting when a device was found or the search was closed first.
            if (interruptedRun == false) {
                sendUpdate(false);
            }
        }
    }
}

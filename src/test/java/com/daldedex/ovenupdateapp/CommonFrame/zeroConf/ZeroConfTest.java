/*
 * Runs ZeroConf against real mDNS on the loopback address, with the module and an unrelated
 * service of the same type both advertised. The callbacks are queued so the test thread can wait
 * on them. The first search must report the module by address and HTTP port; a second search must
 * also carry its version, serial and URI text entries. The base class starts the module and, after
 * the test, checks that the main thread did not crash.
 */
package com.daldedex.ovenupdateapp.CommonFrame.zeroConf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldedex.ovenupdateapp.UpdateCommissioning.CommissioningTestSupport;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mDNS search for the module on the home network, with its own timers in real time. */
@RunWith(RobolectricTestRunner.class)
public class ZeroConfTest extends CommissioningTestSupport {

    private static JSONObject foundDevice(BlockingQueue<Object> answers) throws Exception {
        // Waits up to 60 s; a not found string or a timeout's null fails with that value as the
        // message.
        Object answer = answers.poll(60, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof JSONArray);
        return ((JSONArray) answer).getJSONObject(0);
    }

    @Test
    public void findsAModuleThatComesAfterAnotherServiceWithAllItsTxtEntries() throws Exception {
        startModule("1.0.0");
        joinWifi("HomeNet");
        JmDNS printer = JmDNS.create(InetAddress.getByName("127.0.0.1"), "printer");
        // Same service type as the module's but on port 631, so reporting this service instead of
        // the module fails the port check.
        printer.registerService(ServiceInfo.create("_http._tcp.local.", "printer", 631, "note=hall"));
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        ZeroConf zeroConf = new ZeroConf(RuntimeEnvironment.getApplication(), new IZeroConfInterface() {
            public void findDevice(JSONArray availableDevices) {
                answers.add(availableDevices);
            }

            public void cannotFindDevice() {
                answers.add("not found");
            }
        });
        try {
            zeroConf.execute("start");
            // The search starts after 10 s and has seen the printer well before the module comes.
            Thread.sleep(16000);
            module.advertise();

            JSONObject device = foundDevice(answers);
            assertEquals("127.0.0.1", device.getString("ip"));
            assertEquals(module.getHttpPort(), device.getInt("port"));

            // Searched for again, the module answers with all its records at once.
            zeroConf.execute("start");
            device = foundDevice(answers);
            assertEquals(device.toString(), "1.0.0", device.optString("appVer"));
            assertEquals(device.toString(), "D828C9000001", device.optString("serial"));
            assertEquals(device.toString(), "http://127.0.0.1:" + module.getHttpPort() + "/services", device.optString("uri"));
        } finally {
            // Stops the search even when an assertion fails, so its timers do not run on into the
            // next test.
            zeroConf.execute("stop");
            printer.close();
        }
    }
}

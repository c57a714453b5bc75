/*
 * Checks how the server clock is set: the app config time given at platform start comes first, and
 * an SNTP answer then replaces it. ntpServer runs a one-shot SNTP server on loopback whose port
 * goes into the NTP hosts system property. Each test then starts a sync, either directly or
 * through a refused gateway request, and polls the module until the time changes or ten seconds
 * pass. The module is shared across tests, so tearDown clears its NTP expiry field by reflection
 * after the SDK is destroyed.
 */
package com.syvitia.sdk.utils.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.IGGSDKFundamental;
import com.syvitia.sdk.PlatformStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeModuleTest {
    /**
     * Unix milliseconds that the fake server reports; the assertions compare the module's time
     * against it within 2000 ms.
     */
    private static final long NTP_TIME = 1800000000000L;
    /**
     * Kept so that tearDown can destroy the SDK each test starts.
     */
    private IGGSDKFundamental sdk;

    @After
    public void tearDown() throws Exception {
        sdk.onDestroy();
        // The module is a process singleton and the test clock restarts with each test: forget
        // the last NTP success so that each test starts without one.
        java.lang.reflect.Field expires = ServerTimeModule.class.getDeclaredField("expiresTimeNTP");
        expires.setAccessible(true);
        expires.setLong(ServerTimeModule.sharedInstance(), 0L);
    }

    /** Answers one SNTP request on loopback with NTP_TIME as the server's receive and send times. */
    private static int ntpServer() throws Exception {
        // Port 0 lets the system pick a free port; the socket is bound here, before the thread
        // starts, so the returned port can already take the request.
        final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (DatagramSocket s = socket) {
                DatagramPacket request = new DatagramPacket(new byte[48], 48);
                // Blocks until the module's request arrives; only its source address is used, to
                // send the reply back.
                s.receive(request);
                byte[] answer = new byte[48];
                answer[0] = 0x1C;
                // NTP counts seconds from 1900, so the Unix seconds get the 1900-to-1970 offset:
                // 1800000000 + 2208988800 = 4008988800, which still fits the unsigned 32-bit
                // seconds field.
                long seconds = NTP_TIME / 1000 + 2208988800L;
                // Offsets 32 and 40 hold the receive and transmit timestamps; their fraction bytes
                // stay zero.
                for (int at : new int[] {32, 40}) {
                    for (int i = 3; i >= 0; i--) {
                        // Writes big-endian: i = 3 takes the low byte (shift 0) and i = 0 the high
                        // byte (shift 24).
                        answer[at + i] = (byte) (seconds >> (8 * (3 - i)));
                    }
                }
                s.send(new DatagramPacket(answer, 48, request.getSocketAddress()));
            } catch (Exception ignored) {
            }
        }).start();
        return socket.getLocalPort();
    }

    @Test
    public void theServerTimeComesFromTheAppConfigThenFromNtp() throws Exception {
        PlatformStart platform = new PlatformStart();
        sdk = platform.start(RuntimeEnvironment.getApplication());
        ServerTimeModule time = ModulesManager.serverTimeModule();
        assertTrue(time.isSynchronizedServerTime());
        // SERVER_TIME is in seconds and the module reports milliseconds, hence the factor 1000.
        assertEquals(PlatformStart.SERVER_TIME * 1000, time.getSeverTimestamp());

        System.setProperty(ServerTimeModule.NTP_HOSTS_SETTING, "127.0.0.1:" + ntpServer());
        // The sync completes on its own, so the loop below polls every 20 ms until the clock is
        // within 2 s of NTP_TIME or ten seconds pass.
        time.syncServerTime();
        long deadline = System.currentTimeMillis() + 10000;
        while (Math.abs(time.getSeverTimestamp() - NTP_TIME) > 2000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(Math.abs(time.getSeverTimestamp() - NTP_TIME) <= 2000);
    }

    @Test
    public void aFailingNtpServerLeavesTheAppConfigTimeAndMovesToTheNextServer() throws Exception {
        PlatformStart platform = new PlatformStart();
        sdk = platform.start(RuntimeEnvironment.getApplication());
        ServerTimeModule time = ModulesManager.serverTimeModule();
        // Starts from the first entry of the host list.
        time.ntpServerSelector = 0;
        // Binding and then closing a socket gives a loopback port with nothing listening, so the
        // first host fails.
        DatagramSocket closed = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int closedPort = closed.getLocalPort();
        closed.close();
        System.setProperty(ServerTimeModule.NTP_HOSTS_SETTING, "127.0.0.1:" + closedPort + ",127.0.0.1:9");
        time.syncServerTime();
        long deadline = System.currentTimeMillis() + 10000;
        // Waits for the module to advance the selector after the failure.
        while (time.ntpServerSelector == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, time.ntpServerSelector);
        // The failed sync leaves the app config time in place.
        assertEquals(PlatformStart.SERVER_TIME * 1000, time.getSeverTimestamp());
    }

    @Test
    public void aRequestTheGatewayRefusesForItsDateResyncsTheServerTime() throws Exception {
        PlatformStart platform = new PlatformStart();
        sdk = platform.start(RuntimeEnvironment.getApplication());
        // Every SSO token request gets a 401 with an empty body.
        platform.server.route("/account/sso_token/web", req -> new standin.LocalServer.Response(401, ""));
        System.setProperty(ServerTimeModule.NTP_HOSTS_SETTING, "127.0.0.1:" + ntpServer());
        ServerTimeModule time = ModulesManager.serverTimeModule();
        // Selector 0 points at the only host set above, the local SNTP server.
        time.ntpServerSelector = 0;
        // The callback is ignored; the test only watches the server time, which the 401 answer is
        // expected to resync from the local SNTP server.
        new com.syvitia.sdk.account.service.IGGSessionServiceAGImpl().requestSSOToken("key-1", (e, token) -> { });
        long deadline = System.currentTimeMillis() + 10000;
        while (Math.abs(time.getSeverTimestamp() - NTP_TIME) > 2000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(Math.abs(time.getSeverTimestamp() - NTP_TIME) <= 2000);
    }
}

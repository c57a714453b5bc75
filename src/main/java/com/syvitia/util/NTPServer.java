package com.syvitia.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * An SNTP client (RFC 4330): asks a time server over UDP and keeps the offset of its clock from
 * this device's, so that now() gives the server's time. A host may name its port ("host:port",
 * default 123).
 */
public class NTPServer {

    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private static Long cachedOffset;

    private int timeout = 5000;

    public static synchronized void clearCachedInfo() {
        cachedOffset = null;
    }

    /**
     * The server's time from the last successful initialize, or the device's time before one.
     */
    public static synchronized Date now() {
        return new Date(System.currentTimeMillis() + (cachedOffset == null ? 0 : cachedOffset));
    }

    public NTPServer withConnectionTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void initialize(String host) throws IOException {
        int port = 123;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // version 3, client mode
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            long sent = System.currentTimeMillis();
            writeTime(buffer, 40, sent);
            // Connected, so that a closed port fails at once instead of after the timeout.
            socket.connect(InetAddress.getByName(host), port);
            socket.send(new DatagramPacket(buffer, buffer.length));
            DatagramPacket answer = new DatagramPacket(new byte[48], 48);
            socket.receive(answer);
            long received = System.currentTimeMillis();
            byte[] data = answer.getData();
            if (answer.getLength() < 48 || (data[0] & 0x7) != 4) {
                throw new IOException("not an NTP server answer");
            }
            long serverReceived = readTime(data, 32);
            long serverSent = readTime(data, 40);
            long offset = ((serverReceived - sent) + (serverSent - received)) / 2;
            synchronized (NTPServer.class) {
                cachedOffset = offset;
            }
        }
    }

    private static long readTime(byte[] data, int at) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[at + i] & 0xFF);
            fraction = (fraction << 8) | (data[at + 4 + i] & 0xFF);
        }
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static void writeTime(byte[] data, int at, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            data[at + i] = (byte) seconds;
            data[at + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}

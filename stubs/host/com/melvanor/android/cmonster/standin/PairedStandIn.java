package com.melvanor.android.cmonster.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * A stand-in device paired with the phone (host side, Robolectric), the common part of the maker's
 * devices that are not rebuilt here (AnchorStandIn, ChargerStandIn): listed among the shadow
 * adapter's bonded devices, it serves the RFCOMM socket that the app opens to its address through
 * the shadow socket's streams.
 */
public abstract class PairedStandIn {

    /** Paired stand-ins by address: DeviceShadow hands each socket the app opens to its device. */
    static final Map<String, PairedStandIn> PAIRED = new ConcurrentHashMap<>();

    public final String name;
    public final String address;

    protected PairedStandIn(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Switches the shadow adapter on with these devices paired, besides those paired before
     *  (keep) or instead of them. */
    static void pair(boolean keep, PairedStandIn... devices) {
        if (!keep) PAIRED.clear();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // listed in the order they were paired
        Set<BluetoothDevice> bonded = keep ? new LinkedHashSet<>(adapter.getBondedDevices()) : new LinkedHashSet<>();
        for (PairedStandIn d : devices) {
            BluetoothDevice device = adapter.getRemoteDevice(d.address);
            shadowOf(device).setName(d.name);
            bonded.add(device);
            PAIRED.put(d.address, d);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter).setEnabled(true);
    }

    /** Serves a socket the app opened to this device: reads fromApp(socket), answers through
     *  shadowOf(socket).getInputStreamFeeder(). */
    protected abstract void serve(BluetoothSocket socket);

    /** The bytes the app writes to the socket. The app writes without a flush, which leaves a
     *  blocked pipe read waiting up to a second: the device looks every 2 ms. -1 once the reading
     *  thread is interrupted (the device switched off). */
    protected static InputStream fromApp(BluetoothSocket socket) {
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    while (sink.available() == 0) Thread.sleep(2);
                } catch (InterruptedException stop) {
                    return -1;
                }
                return sink.read();
            }
        };
    }

    /** The shadow adapter's devices with the socket that createInsecureRfcommSocketToServiceRecord
     *  makes served by their stand-in (named in src/test/resources/robolectric.properties). */
    @Implements(BluetoothDevice.class)
    public static class DeviceShadow extends ShadowBluetoothDevice {
        @RealObject private BluetoothDevice device;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            PairedStandIn standIn = PAIRED.get(device.getAddress());
            if (standIn != null) standIn.serve(socket);
            return socket;
        }
    }
}

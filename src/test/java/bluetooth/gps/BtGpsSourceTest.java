/*
 * Tests Bluetooth GPS device discovery and the building of a serial-port reader against
 * Robolectric's Bluetooth shadows. Discovery and service search wait for broadcasts, so they run
 * on a background thread while the test thread sends the broadcasts and spins the main looper in
 * finish, where they are delivered. Each test starts the program with the default adapter enabled
 * and any running discovery cancelled.
 */
package bluetooth.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import app.gps.GpsReader;
import app.platform.Platform;
import app.restaurant.core.ResourceMissingException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

@RunWith(AppRunner.class)
public class BtGpsSourceTest {

    /**
     * Two NMEA sentences, each ended by CR LF; the reads below check only the start of each line.
     */
    private static final String NMEA = "$GPGGA,120000,4717.1,N,00833.9,E,1,08,0.9,545.4,M,46.9,M,,*47\r\n"
            + "$GPRMC,120000,A,4717.1,N,00833.9,E,0.0,0.0,010125,,,*33\r\n";

    private ActivityController<NavBrowser> app;
    private BluetoothAdapter adapter;

    @Before
    public void start() {
        app = Launch.start();
        adapter = Platform.getInstance().bluetoothAdapter;
        adapter.cancelDiscovery();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    @Test
    public void discoveryListsTheFoundDevicesByNameOrAddress() throws Exception {
        BluetoothDevice mouse = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(mouse).setName("GPS Mouse");
        BluetoothDevice unnamed = adapter.getRemoteDevice("00:11:22:33:44:66");
        List<String> names = new ArrayList<>();
        Future<?> search = inBackground(() -> {
            BtGpsSource.discoverDevices(source -> names.add(source.getName()));
            return null;
        });
        // Sends the found broadcasts only once the background search has started discovery.
        while (!adapter.isDiscovering()) {
            Thread.sleep(5);
        }
        // The mouse is found twice but listed once, and the unnamed device is listed by its
        // address.
        for (BluetoothDevice device : new BluetoothDevice[] {mouse, unnamed, mouse}) {
            broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // The finished broadcast ends discoverDevices, so finish can return.
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        finish(search);
        assertEquals(Arrays.asList("GPS Mouse", "00:11:22:33:44:66"), names);
    }

    @Test
    public void noInquiryEndInTimeIsTheTimeoutError() throws Exception {
        try {
            // No discovery-finished broadcast arrives, so the 50 ms wait runs out and the
            // constructor throws; the message carries the timeout value.
            new DeviceDiscoverer(50L);
            throw new AssertionError("no timeout");
        } catch (ResourceMissingException expected) {
            assertEquals("0013 Device search timeout, timeoutvalue: 50", expected.getMessage());
        }
    }

    @Test
    public void readerOfTheSerialPortServiceReadsTheNmeaStream() throws Exception {
        BluetoothDevice mouse = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Makes the SDP fetch report success, so the reader goes on to wait for the UUID
        // broadcast.
        shadowOf(mouse).setFetchUuidsWithSdpResult(true);
        // The standard Serial Port Profile UUID, which the reader's URL then names.
        ParcelUuid serial = ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB");
        Future<GpsReader> reader = inBackground(() -> new BtGpsSource("GPS Mouse", gpsDevice(mouse)).createReader());
        // Waits until createReader has started the service search before answering it.
        while (shadowOf(mouse).getFetchUuidsWithSdpCount() == 0) {
            Thread.sleep(5);
        }
        broadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, mouse)
                .putExtra(BluetoothDevice.EXTRA_UUID, new ParcelUuid[] {serial}));
        BtGpsReader bt = (BtGpsReader) finish(reader);
        // The URL names the device address and the found service UUID, in lower case.
        assertEquals("btspp://00:11:22:33:44:55;uuid=00001101-0000-1000-8000-00805f9b34fb", bt.toString());
        assertReadsNmea(bt);
    }

    @Test
    public void withoutServiceSearchTheReaderUsesChannelOne() throws Exception {
        BluetoothDevice mouse = adapter.getRemoteDevice("00:11:22:33:44:55");
        // With no SDP result set, createReader returns on the test thread without any broadcast.
        BtGpsReader bt = (BtGpsReader) new BtGpsSource("GPS Mouse", gpsDevice(mouse)).createReader();
        // Without a found service, the URL ends in channel 1 after the address.
        assertEquals("btspp://00:11:22:33:44:55:1", bt.toString());
        assertReadsNmea(bt);
    }

    /** The device as the discovery reports it. */
    private static javax.bluetooth.RemoteDevice gpsDevice(BluetoothDevice device) {
        // Builds the device wrapper through reflection from the Android device.
        return ReflectionHelpers.callConstructor(javax.bluetooth.RemoteDevice.class, ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
    }

    private static void assertReadsNmea(BtGpsReader reader) throws Exception {
        // Takes the socket out of the reader's connection so its shadow input stream can be fed.
        BluetoothSocket socket = ReflectionHelpers.getField(reader.connection, "socket");
        shadowOf(socket).getInputStreamFeeder().write(NMEA.getBytes(StandardCharsets.US_ASCII));
        BufferedReader lines = new BufferedReader(new InputStreamReader(reader.getInputStream(), StandardCharsets.US_ASCII));
        assertTrue(lines.readLine().startsWith("$GPGGA,120000"));
        assertTrue(lines.readLine().startsWith("$GPRMC,120000"));
        // After close, the reader hands out no stream.
        reader.close();
        assertEquals(null, reader.getInputStream());
    }

    private static <T> Future<T> inBackground(Callable<T> work) {
        // A new single-thread executor per call, so each piece of work gets its own thread.
        return Executors.newSingleThreadExecutor().submit(work);
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Runs the UI thread (where the broadcasts arrive) until the work is done. */
    private static <T> T finish(Future<T> work) throws Exception {
        // Idles the main looper between checks, since the broadcasts the work waits for are
        // delivered only there; get then returns the result or throws the work's failure.
        while (!work.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return work.get();
    }
}

/*
 * Tests the licence check and how the map service behaves after it refuses. The device starts
 * once, with System.out redirected into a buffer so that the refusal printed at startup can be
 * waited for. refusal runs verifyLicence and returns the LicenceException message, throwing if the
 * check passes. The malformed-key test swaps in a MicroEmulator proxy. The proxy answers only the
 * licence property, from an array slot, forwards every other call to the real emulator, and is
 * removed again in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drameria.windows.practices.WorkItem;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * The licence check (no key exists anywhere) and the map service the program runs with when the
 * check refuses.
 */
public class LicenceTest {
    /**
     * Collects everything printed since the class started; the service test waits on it, then
     * resets it.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void device() {
        // Autoflush sends each println into the buffer straight away, so the waits see it.
        System.setOut(new PrintStream(out, true));
        Phone.start();
    }

    private static String refusal() {
        try {
            DigitalMapLicence.verifyLicence();
        } catch (LicenceException e) {
            return e.getMessage();
        }
        throw new AssertionError("licence accepted");
    }

    @Test
    public void theCheckRefusesNoKeyAndMalformedOnes() {
        assertNull(Config.getMIDlet().getAppProperty("DigitalMap-Licence"));
        assertEquals("No DigitalMap licence found!", refusal());
        final MicroEmulator device = MIDletBridge.getMicroEmulator();
        final String[] licence = new String[1];
        // The proxy lets each loop pass change the licence text without restarting the device.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("getAppProperty") && "DigitalMap-Licence".equals(args[0])) {
                            return licence[0];
                        }
                        return method.invoke(device, args);
                    }
                }));
        try {
            // Empty text, five or seven numbers, a non-number and a trailing comma each count as
            // no licence, and no key is stored for any of them.
            String[] malformed = {"", "1,2,3,4,5", "1,2,3,4,5,6,7", "1,2,3,x,5,6", "1,2,3,4,5,"};
            for (int i = 0; i < malformed.length; i++) {
                licence[0] = malformed[i];
                assertEquals(malformed[i], "No DigitalMap licence found!", refusal());
                assertNull(LicenceStore.getKey("DigitalMap"));
            }
            // Six numbers are read, and a wrong key is refused by the cipher check.
            licence[0] = "1, 2,3,4,5,-6";
            assertEquals("Invalid DigitalMap licence key!", refusal());
            // A space after a comma is accepted and a negative number is kept, as the stored sixth
            // value shows.
            assertEquals(-6L, LicenceStore.getKey("DigitalMap")[5]);
        } finally {
            MIDletBridge.setMicroEmulator(device);
        }
    }

    @Test
    public void theCheckRunsTheStandardInverseCipher() {
        // FIPS-197 appendix C.1: key 00..0f, plaintext 00112233..ff.
        int[] key = new int[16];
        int[] block = new int[16];
        String cipherText = "69c4e0d86a7b0430d8cdb78070b4c55a";
        for (int i = 0; i < 16; i++) {
            key[i] = i;
            block[i] = Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
        }
        // The key holds 0 to 15, and each output int must equal i * 0x11 for the check to pass.
        int[] plain = new AesCipher(key, 16).process(block);
        for (int i = 0; i < 16; i++) {
            assertEquals(i * 0x11, plain[i]);
        }
    }

    @Test
    public void withoutAViewTheServiceKeepsWhatIsSet() throws Exception {
        // Waits until startup has printed its refusal, so the service is in its refused state
        // before it is used.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return out.toString().indexOf("No DigitalMap licence found!") >= 0;
            }
        });
        DigitalMapService service = (DigitalMapService) WorkItem.getSharedState("MainScreenView").getWorkItem()
                .getService("IDigitalMapService");
        out.reset();
        try {
            // start refuses again and prints the same message into the buffer that was just reset.
            service.start();
            fail();
        } catch (LicenceException e) {
            assertTrue(out.toString().indexOf("No DigitalMap licence found!") >= 0);
        }
        LatLng beijing = new LatLng(39.9, 116.4);
        // setViewState sets centre, zoom and map type together; the setters below change one each,
        // and setCenterAndZoom leaves map type 15 as it was.
        service.setViewState(beijing, 5, 13);
        assertEquals(beijing, service.getCenter());
        assertEquals(5, service.getZoom());
        assertEquals(13, service.getMapType());
        service.setZoom(7);
        service.setMapType(15);
        assertEquals(7, service.getZoom());
        assertEquals(15, service.getMapType());
        LatLng shanghai = new LatLng(31.2, 121.5);
        service.setCenterAndZoom(shanghai, 9);
        assertEquals(shanghai, service.getCenter());
        assertEquals(9, service.getZoom());
        assertEquals(15, service.getMapType());
        assertEquals(1280, service.getViewWidth());
        // Screen points are placed around the kept centre, in the screen's middle.
        Point2 middle = service.toPixel(shanghai);
        assertEquals(Config.getInstance().getWidth() / 2, middle.x, 1e-6);
        // A point 10 pixels right of the middle must map to a larger longitude at the same
        // latitude.
        LatLng east = service.toGeo(new Point2(middle.x + 10, middle.y));
        assertTrue(east.x > shanghai.x);
        assertEquals(shanghai.y, east.y, 1e-9);
    }
}

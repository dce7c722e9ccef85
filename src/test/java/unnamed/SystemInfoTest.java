package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Job 13: About, then System Info with memory, downloaded bytes and the IP lookup. The lookup runs
 * behind the licence, so it is handed to a ServiceClient as the licensed view hands it on
 * (LoggingBase.setInfoPanel/lookupIpAddress), with the program's own InfoPanel as its listener.
 */
public class SystemInfoTest {
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;

    private static String[] lines(SystemInfoScreen screen) {
        ListModel items = screen.contentList.getItems();
        String[] lines = new String[items.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) items.getItem(i);
        }
        return lines;
    }

    private static void lookUp(ServiceClient client, final SystemInfoScreen screen, final int lineCount) {
        client.lookupIpAddress("localaddress");
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return screen.contentList.getItemCount() == lineCount;
            }
        });
        Phone.settle();
    }

    @Test
    public void systemInfoListsMemoryBytesAndTheLookedUpAddress() throws Exception {
        StringBuffer note = new StringBuffer();
        for (int i = 0; i < 2100; i++) {
            note.append('x');
        }
        final String body = "{\"ip\":\"127.0.0.1\",\"country\":\"Local network\",\"organization\":"
                + "\"Private network\",\"isp\":\"Loopback\",\"note\":\"" + note + "\"}";
        final int[] calls = new int[1];
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                // The first lookup fails, the next ones answer.
                return calls[0]++ == 0 ? new Object[] {new Integer(500), "text/plain", "down"}
                        : new Object[] {new Integer(200), "text/javascript; charset=UTF-8", body};
            }
        });
        Phone.start();
        Phone.key(LEFT_SOFT);
        for (int i = 0; i < 8; i++) {
            Phone.game(Canvas.DOWN); // "About"
        }
        Phone.game(Canvas.FIRE);
        assertTrue(Phone.current() instanceof AboutView);
        Phone.game(Canvas.FIRE); // "System Info"
        SystemInfoScreen screen = (SystemInfoScreen) Phone.current();
        Phone.key(LEFT_SOFT); // Search: the first refresh asks for the lookup
        assertEquals(0, screen.contentList.getItemCount());

        ServiceClient client = new ServiceClient();
        client.setSession(screen.controller);
        lookUp(client, screen, 3); // a failed lookup lists only memory and bytes
        assertTrue(lines(screen)[0].startsWith("Total Memory:"));
        lookUp(client, screen, 7);
        assertEquals("http://www.geoservice.example/ipaddress.aspx", server.requests.elementAt(1));
        Phone.key(LEFT_SOFT); // Search again refreshes the list with the address kept
        String[] lines = lines(screen);
        assertTrue(lines[0].startsWith("Total Memory:") && lines[0].endsWith("K"));
        assertTrue(lines[1].startsWith("Avaiable Memory:") && lines[1].endsWith("K"));
        assertEquals("Downloaded bytes:" + body.length() / 1024 + "K", lines[2]);
        assertEquals("IP Address:127.0.0.1", lines[3]);
        assertEquals("Country:Local network", lines[4]);
        assertEquals("Organization:Private network", lines[5]);
        assertEquals("ISP:Loopback", lines[6]);

        Phone.key(RIGHT_SOFT); // Back
        assertTrue(Phone.current() instanceof AboutView);
        Phone.game(Canvas.RIGHT);
        Phone.game(Canvas.FIRE); // Back
        assertTrue(Phone.current() instanceof MapScreen);
        server.stop();
    }
}

/*
 * Drives the routing screen end to end against a loopback HTTP server whose replies come from
 * answer. openRouting starts the phone and the server, opens the routing view and fills the fields
 * that every helper reads. pick and getDirection type addresses and press keys, then hand the
 * geocode and directions requests to a ServiceClient whose listener is the callback read
 * reflectively from the map service, so each reply reaches the program the way a licensed view
 * would deliver it. field, tap and text reach private widgets to press or inspect them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drameria.windows.practices.WorkItem;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Jobs 5-9: routing through the program's routing screens and controllers against a loopback
 * server. The service calls lie behind the licence: with no map view, the test hands each request
 * to a ServiceClient as the licensed view would, with the callback the program set on the service.
 */
public class RoutingTest {
    /**
     * Canned directions reply with three steps of 1000, 1500 and 700 metres and a 3200 m total;
     * the summary's non-breaking-space entity is what the status label later shows as "3.2 km".
     * Step 1's point (-120.95, 40.7) is where Goto centres the map.
     */
    static final String ROUTE = "{\"name\":\"r\",\"Status\":{\"code\":200},"
        + "\"Directions\":{\"summaryHtml\":\"3.2&nbsp;km\",\"Distance\":{\"meters\":3200},\"Duration\":{\"seconds\":360},"
        + "\"Polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\",\"levels\":\"PPP\",\"zoomFactor\":2,\"numLevels\":18},"
        + "\"Routes\":[{\"summaryHtml\":\"x\",\"Distance\":{\"meters\":3200},\"Duration\":{\"seconds\":360},"
        + "\"End\":{\"coordinates\":[-126.453,43.252,0]},\"Steps\":["
        + step("Head <b>north</b>", 1000, 0, "-120.2,38.5") + "," + step("Turn <b>left</b> at <b>Elm St</b>", 1500, 1,
        "-120.95,40.7") + "," + step("Continue to <b>Oak Rd</b>", 700, 2, "-126.453,43.252") + "]}]}}";

    static String step(String html, int meters, int index, String point) {
        // Every step gets 60 seconds and a zero third coordinate, so only the description,
        // distance, polyline index and point differ between steps.
        return "{\"descriptionHtml\":\"" + html + "\",\"Distance\":{\"meters\":" + meters + "},\"Duration\":{\"seconds\":60},"
            + "\"polylineIndex\":" + index + ",\"Point\":{\"coordinates\":[" + point + ",0]}}";
    }

    /** Geocodes "X" to "X City", the point 39.9,116.4 to "1 Station Rd"; "Nowhere" and 0,0 have no match, "Atlantis" no route. */
    static Object[] answer(String uri) throws Exception {
        int i = uri.indexOf("q=");
        // The query runs from after "q=" to the next "&", so every request URI must carry another
        // parameter after q; otherwise indexOf returns -1 and substring throws.
        String q = URLDecoder.decode(uri.substring(i + 2, uri.indexOf('&', i)), "UTF-8");
        // Directions requests get the fixed route; a query containing "Atlantis" gets status 500
        // instead, which drives the failed-route case.
        if (uri.indexOf("/maps/nav") > 0) {
            return new Object[] {new Integer(q.indexOf("Atlantis") >= 0 ? 500 : 200), "text/javascript", ROUTE};
        }
        // "Nowhere..." and queries starting "0.0," get an empty Placemark array, meaning no match;
        // "39.9,..." is the reverse geocode and answers "1 Station Rd"; any other query such as
        // "Main St" answers "Main St City". Every match sits at 116.4,39.9.
        String found = q.startsWith("Nowhere") || q.startsWith("0.0,") ? "" : "{\"address\":\"" + (q.startsWith("39.9,") ? "1 Station Rd" : q + " City")
            + "\",\"Point\":{\"coordinates\":[116.4,39.9,0]}}";
        return new Object[] {new Integer(200), "text/javascript; charset=UTF-8",
            "{\"name\":\"" + q + "\",\"Status\":{\"code\":200},\"Placemark\":[" + found + "]}"};
    }

    static Object field(Object owner, String name) {
        // Walks from the class up through its superclasses until one declares the name, so
        // inherited private fields are found; a Class argument reads a static field with a null
        // receiver.
        for (Class c = owner instanceof Class ? (Class) owner : owner.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void tap(Object form, String control) {
        LayoutChild b = (LayoutChild) field(form, control);
        // Taps the control's centre in screen coordinates; for example, a 40x20 button at 10,100
        // is tapped at 30,110.
        Phone.tap(b.getAbsoluteX() + b.getWidth() / 2, b.getAbsoluteY() + b.getHeight() / 2);
    }

    static String text(Object form, String label) {
        return ((Label) field(form, label)).getText();
    }

    static void waitFor(final Object form, final String label, final String text) {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // Prefix match, so a status followed by further text still counts; settle then
                // lets pending UI work finish before the caller asserts.
                return text(form, label).startsWith(text);
            }
        });
        Phone.settle();
    }

    /**
     * Set by openRouting at the start of each test; the helpers below assume it has run.
     */
    MapScreen map;
    DigitalMapService service;
    RoutingView routing;
    AddressSearchPanel panel;
    Loopback server;

    /** Starts the program and the loopback server and opens the routing screen from the map menu. */
    void openRouting() throws Exception {
        Phone.start();
        server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                try {
                    return RoutingTest.answer(uri);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The main screen is published in shared state, and the map service is looked up through
        // its work item.
        map = (MapScreen) WorkItem.getSharedState("MainScreenView");
        service = (DigitalMapService) map.getWorkItem().getService("IDigitalMapService");
        menuRouting();
        routing = (RoutingView) Phone.current();
        // The address search panel is one shared instance, reused for both start and end searches.
        panel = (AddressSearchPanel) WorkItem.getSharedState("GetAddressView");
    }

    void menuRouting() {
        map.onEvent(new ObjectHolder(new MenuItem(0x100100, "Routing")));
        Phone.settle();
    }

    /** The geocode request the address screen gave the service, answered as the licensed view would. */
    void geocode(final String first) {
        ServiceClient client = new ServiceClient();
        // The listener is the geocode callback the program stored on the service, and the query is
        // whatever the panel currently holds.
        client.setPlaceListener((GeocodeCallback) field(service, "geocodeCallback"));
        client.sendPlace(service.getMapType(), panel.getSearchQuery());
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // Waits until the first result row equals the expected text, which is either a
                // match address or the not-found message.
                return first.equals(((ScreenBase) field(panel, "resultList")).getItems().getItem(0));
            }
        });
        Phone.settle();
    }

    /** Routing screen's start or end control, then search for the typed address and Select the first match. */
    void pick(String control, String address) {
        tap(routing, control);
        // Tapping either routing control must bring up the shared address panel.
        assertSame(panel, Phone.current());
        ((WrappedTextArea) field(panel, "addressField")).setText(address);
        Phone.key(Form.KEY_RIGHT_SOFT); // Search
        // The first match is the typed address plus " City", because that is how answer replies.
        geocode(address + " City");
        Phone.key(Form.KEY_LEFT_SOFT); // Select
    }

    /** Get Direction, the directions request answered as the licensed view would. */
    void getDirection(String query) {
        Phone.key(Form.KEY_LEFT_SOFT);
        ServiceClient client = new ServiceClient();
        // The directions reply goes to the route controller held by the service.
        client.setDirectionsListener((RoutePlanController) field(service, "routeCallback"));
        client.sendDirections(service.getMapType(), query);
    }

    @Test
    public void routeBetweenTwoAddressesShownClearedAndOnTheMap() throws Exception {
        openRouting();
        pick("startButton", "Main St");
        assertSame(routing, Phone.current());
        pick("endButton", "Elm St");
        assertEquals("Main St City", routing.getStartAddress());
        assertEquals("Elm St City", routing.getEndAddress());

        getDirection("from: Main+St+City to:Elm+St+City");
        // The summary reaches the status label asynchronously, hence the wait.
        waitFor(routing, "statusLabel", "3.2 km");
        Phone.key(Form.KEY_RIGHT_SOFT); // Show Route
        RouteDetailScreen detail = (RouteDetailScreen) Phone.current();
        ScreenBase steps = (ScreenBase) field(detail, "routeList");
        String[] expected = {"Head north", "Turn left at Elm St", "Continue to Oak Rd"};
        // Expected symbol icon index per step, compared by identity with the icon in each rendered
        // cell.
        int[] turnIcons = {0, 8, 11};
        int[] meters = {1000, 1500, 700};
        AppResources resources = (AppResources) map.getWorkItem().getService("IResourceService");
        assertEquals(3, steps.getItemCount());
        for (int i = 0; i < 3; i++) {
            Object item = steps.getItems().getItem(i);
            assertEquals(expected[i], ((RouteInfo) item).description);
            assertEquals(meters[i], ((RouteInfo) item).distance, 0);
            // Builds the row's cell as the list would for an unselected row, so its label's icon
            // can be inspected.
            Object cell = steps.getCellFactory().createCell(item, i, false);
            assertSame(resources.getSymbolIcon(turnIcons[i]), field(field(cell, "textLabel"), "icon"));
        }
        // The status shows the step description and its distance in km to one decimal: 1000 m
        // gives "1.0km".
        assertEquals("Head north 1.0km", text(detail, "statusLabel"));
        // The route stored under the root work item's MapDirection provider must be the same
        // object the service holds.
        ResourceConfig route = (ResourceConfig) ((DataHolder) map.getWorkItem().getRoot().getProvider("MapDirection")).provide();
        assertSame(route, field(service, "route"));

        // Moving down selects step 2: 1500 m gives "1.5km".
        Phone.game(Canvas.DOWN);
        assertEquals("Turn left at Elm St 1.5km", text(detail, "statusLabel"));
        Phone.key(Form.KEY_LEFT_SOFT); // Goto
        assertSame(map, Phone.current());
        // Goto centres the map on the selected step's point, with y as latitude 40.7 and x as
        // longitude -120.95.
        assertEquals(40.7, service.getCenter().y, 1e-9);
        assertEquals(-120.95, service.getCenter().x, 1e-9);

        menuRouting();
        Phone.key(Form.KEY_RIGHT_SOFT); // Show Route
        // Taps the back button of the detail screen obtained earlier, so Show Route must have
        // reshown that same screen.
        tap(detail, "backButton");
        assertSame(routing, Phone.current());
        Phone.key(Form.KEY_RIGHT_SOFT);
        Phone.key(Form.KEY_RIGHT_SOFT); // View Map: the map fitted to the route box about its centre
        assertSame(map, Phone.current());
        // The viewport is filled in later, so the test waits until it has a positive width before
        // comparing.
        final GeoBounds fit = (GeoBounds) field(field(map, "controller"), "viewport");
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return fit.width > 0;
            }
        });
        // The fitted box shares the route box's centre and is at least as wide and as tall, so the
        // whole route is visible.
        assertEquals(route.bounds.getCenterX(), fit.getCenterX(), 1e-9);
        assertEquals(route.bounds.getCenterY(), fit.getCenterY(), 1e-9);
        assertTrue(fit.width >= route.bounds.width && fit.height >= route.bounds.height);

        menuRouting();
        // Clear empties both addresses, removes the MapDirection and start-address providers,
        // drops the service's route and empties the detail screen's step list.
        tap(routing, "clearButton");
        assertEquals("", routing.getStartAddress() + routing.getEndAddress());
        assertNull(map.getWorkItem().getRoot().getProvider("MapDirection"));
        assertNull(routing.getWorkItem().getProvider("StartAddressStateName"));
        assertNull(field(service, "route"));
        assertEquals(0, steps.getItemCount());
    }

    @Test
    public void unknownAddressFailedRouteAndRouteToAMapPoint() throws Exception {
        openRouting();
        tap(routing, "clearButton");
        Phone.key(Form.KEY_LEFT_SOFT); // Get Direction without addresses
        // With both addresses cleared, Get Direction shows the no-route message.
        assertEquals("Cannot find any route between the addresses", text(routing, "statusLabel"));

        tap(routing, "startButton");
        ((WrappedTextArea) field(panel, "addressField")).setText("Nowhere");
        ((ComboBoxWidget) field(panel, "countryChoice")).setSelectedIndex(1);
        Phone.key(Form.KEY_RIGHT_SOFT);
        geocode("Cannot find the address.");
        // Country choice 1 is appended to the query, giving "q=NowhereUSA" in the last request.
        assertTrue(((String) server.requests.lastElement()).indexOf("q=NowhereUSA") > 0);
        ((ComboBoxWidget) field(panel, "countryChoice")).setSelectedIndex(0);
        // The only row is the not-found message, so Select leaves the panel open.
        Phone.key(Form.KEY_LEFT_SOFT); // Select picks nothing
        assertSame(panel, Phone.current());
        tap(panel, "cancelButton");
        assertSame(routing, Phone.current());
        // Cancel returns without setting the start address.
        assertEquals("", routing.getStartAddress());

        // Route to a map point: its address (reverse geocode) is searched on the address screen.
        ServiceClient client = new ServiceClient();
        // Info replies go to the map screen's controller, as they would for a point picked on a
        // licensed map view.
        client.setInfoListener((MapScreenController) field(map, "controller"));
        // "39.9,116.4" reverse geocodes to "1 Station Rd", which the program puts in the address
        // field before opening the panel.
        client.sendInfo(service.getMapType(), "39.9,116.4");
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Phone.current() == panel;
            }
        });
        Phone.settle();
        assertEquals("1 Station Rd", ((WrappedTextArea) field(panel, "addressField")).getText());
        // Selecting the geocoded match makes it the end address.
        geocode("1 Station Rd City");
        Phone.key(Form.KEY_LEFT_SOFT);
        assertEquals("1 Station Rd City", routing.getEndAddress());
        // 0,0 has no match, so a dialog appears instead of the panel; its text is read from
        // AlertDialogs' static dialog field.
        client.sendInfo(service.getMapType(), "0.0,0.0");
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Phone.current() instanceof Dialog;
            }
        });
        Phone.settle();
        assertEquals("Cannot use selected address for routing", ((WrappedTextArea) field(AlertDialogs.class, "dialog")).getText());
        Phone.key(Form.KEY_LEFT_SOFT);
        assertSame(routing, Phone.current());

        // Any query containing "Atlantis" draws status 500 from answer, so routing fails with the
        // no-route message.
        pick("startButton", "Atlantis");
        getDirection("from: Atlantis+City to:1+Station+Rd+City");
        waitFor(routing, "statusLabel", "Cannot find any route between the addresses");
    }
}

/*
 * These tests follow a route from the directions answer to the drawn tiles. A directions answer is
 * fetched through ServiceClient from a Loopback server and handed to the program's own
 * RoutePlanController, which publishes the route under the root WorkItem's "MapDirection" provider
 * or withdraws it. route() builds the same three-point route by hand as a ResourceConfig holding a
 * RoutePath owner, entries, and RouteInfo step items, so the drawing tests need no network. The
 * drawing tests render that route through the cache's worker and through TileMapView.renderTile,
 * then check pixels. The last test decodes RoutePath and clips with Pathfinder as plain calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;
import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Routes behind the licence check: the directions answer as ServiceClient asks for it, the route
 * tiles TileMapView draws, and the polyline and clipping rules under them.
 */
public class RouteDrawingTest {
    /** Google's documented example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453). */
    static final String POINTS = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    /**
     * The answer holds one route of two steps; polylineIndex gives each step's starting point in
     * the decoded polyline. The HTML entity and tags are expected to be stripped, as in "620 km"
     * and "Turn left".
     */
    static final String BODY = "{\"name\":\"from: A to:B\",\"Status\":{\"code\":200},"
            + "\"Directions\":{\"summaryHtml\":\"620&nbsp;km\",\"Distance\":{\"meters\":620000},\"Duration\":{\"seconds\":30000},"
            + "\"Polyline\":{\"points\":\"" + POINTS + "\",\"levels\":\"PPP\",\"zoomFactor\":2,\"numLevels\":18},"
            + "\"Routes\":[{\"summaryHtml\":\"x\",\"Distance\":{\"meters\":620000},\"Duration\":{\"seconds\":30000},"
            + "\"End\":{\"coordinates\":[-126.453,43.252,0]},\"Steps\":["
            + "{\"descriptionHtml\":\"Head <b>north</b>\",\"Distance\":{\"meters\":250000},\"Duration\":{\"seconds\":1},"
            + "\"polylineIndex\":0,\"Point\":{\"coordinates\":[-120.2,38.5,0]}},"
            + "{\"descriptionHtml\":\"Turn <b>left</b>\",\"Distance\":{\"meters\":370000},\"Duration\":{\"seconds\":1},"
            + "\"polylineIndex\":1,\"Point\":{\"coordinates\":[-120.95,40.7,0]}}]}]}}";

    @BeforeClass
    public static void device() {
        Phone.start();
    }

    static ResourceConfig route() {
        ResourceConfig route = new ResourceConfig();
        // Same points, levels, zoom factor and level count as the answer carries; the first three
        // arguments are passed as they stand.
        route.owner = RoutePath.create(65280, 4, 1.0, POINTS, 2, "PPP", 18);
        route.entries = new ItemList[] {ResourceConfig.createEntry()};
        route.entries[0].items = new RouteInfo[] {ItemList.newItem()};
        // The single item ends at the path's last point, index 2.
        route.entries[0].items[0].endPoint = route.owner.getPoint(2);
        return route;
    }

    @Test
    public void directionsBecomeARouteWithStepEndsAndBounds() throws Exception {
        final int[] status = {200};
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                return new Object[] {new Integer(status[0]), "text/javascript; charset=UTF-8", BODY};
            }
        });
        try {
            // The program's own routing controller receives the answer.
            WorkItemController view = WorkItem.getSharedState("RoutingView");
            // context is private; reading it gives the live controller, so the answer goes through
            // the program's own handler.
            Field context = WorkItemController.class.getDeclaredField("context");
            context.setAccessible(true);
            RoutePlanController controller = (RoutePlanController) context.get(view);
            final WorkItem root = view.getWorkItem().getRoot();
            ServiceClient client = new ServiceClient();
            client.setDirectionsListener(controller);
            // 12 picks the first host and 15 the second, both checked below; the spaces of the
            // query become '+' and the colons stay.
            client.sendDirections(12, "from: A to:B");
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    // The route is published asynchronously, so the test waits for the provider to
                    // appear.
                    return root.getProvider("MapDirection") != null;
                }
            });
            assertTrue(((String) server.requests.elementAt(0)).startsWith("http://maps.google.com/maps/nav?q=from:+A+to:B&output=js"));
            ResourceConfig route = (ResourceConfig) root.getProvider("MapDirection").provide();
            assertEquals("620 km", route.summary);
            assertEquals(3, route.owner.size());
            RouteInfo[] steps = route.entries[0].items;
            assertEquals(2, steps.length);
            assertEquals("Turn left", steps[1].description);
            assertEquals(40.7, steps[1].startPoint.y, 1e-9);
            assertEquals(1, steps[0].endIndex);
            // A step ends where the next one starts (index 1), and the last step runs to the final
            // point, index 2.
            assertEquals(2, steps[1].endIndex);
            // assertSame shows that the end point is the path's own point object.
            assertSame(route.owner.getPoint(1), steps[0].endPoint);
            assertSame(route.owner.getPoint(2), steps[1].endPoint);
            // A step's box spans its start and end: step 0 runs from (-120.2, 38.5) to (-120.95,
            // 40.7), so its west edge is -120.95 and its east edge -120.2.
            assertBox(steps[0].bounds, -120.95, 38.5, -120.2, 40.7);
            assertBox(steps[1].bounds, -126.453, 40.7, -120.95, 43.252);
            // The entry's box and the route's box both cover all three points.
            assertBox(route.entries[0].bounds, -126.453, 38.5, -120.2, 43.252);
            assertBox(route.bounds, -126.453, 38.5, -120.2, 43.252);

            // A failed request reports no route: the published route is withdrawn.
            status[0] = 500;
            client.sendDirections(15, "from: A to:C");
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return root.getProvider("MapDirection") == null;
                }
            });
            assertTrue(((String) server.requests.elementAt(1)).startsWith("http://ditu.google.cn/maps/nav?"));
        } finally {
            server.stop();
        }
    }

    private static void assertBox(GeoBounds box, double west, double south, double east, double north) {
        // GeoBounds keeps the west longitude in x and the south latitude in y, so the east and
        // north edges are x + width and y + height.
        assertEquals(west, box.x, 1e-9);
        assertEquals(south, box.y, 1e-9);
        assertEquals(east, box.x + box.width, 1e-9);
        assertEquals(north, box.y + box.height, 1e-9);
    }

    @Test
    public void aRouteTileHasTheRoutesPixelsWhereThePolylineRuns() {
        int zoom = 6;
        LatLng middle = new LatLng((38.5 + 40.7) / 2, (-120.2 - 120.95) / 2);
        Point2 pixel = MapView.toPixel(middle, zoom);
        // Shifting by 8 divides by 256, the tile size, giving the index of the tile that holds the
        // pixel.
        int tileX = (int) pixel.x >> 8;
        int tileY = (int) pixel.y >> 8;
        // The tile source hands route tiles (layer 198) to its route worker, which draws them.
        final Vector drawn = new Vector();
        MapTileCache cache = new MapTileCache(new SizeListener() {
            public void onProgress(int done, int total) {
                // Progress is kept as "done/total" text; the wait ends once a report reaches 16 of
                // 16.
                drawn.addElement(done + "/" + total);
            }
        });
        cache.setObserver(route());
        cache.start();
        try {
            assertNull(cache.findTile(198, tileX, tileY, zoom));
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return drawn.contains("16/16");
                }
            });
        } finally {
            cache.stop();
        }

        TileMapView surface = new TileMapView();
        // Before a route is set there is nothing to draw, so renderTile returns null.
        assertNull(surface.renderTile(tileX, tileY, zoom));
        surface.setRoute(route());
        Canvas2 tile = surface.renderTile(tileX, tileY, zoom);
        int[] pixels = tile.getPixels();
        // The pixel's offset inside its tile, between 0 and 255.
        int x = (int) pixel.x - (tileX << 8);
        int y = (int) pixel.y - (tileY << 8);
        assertEquals(0xA0, pixels[y * 256 + x] >>> 24);
        // The route pixel is drawn with alpha 0xA0 and zero red and blue bytes.
        assertEquals(0, pixels[y * 256 + x] & 0xFF00FF);
        // Beside the line the tile stays clear.
        assertEquals(0, pixels[y * 256 + (x + 40) % 256] >>> 24);
        // The modulo keeps the shifted points inside the 256-px tile.
        assertEquals(0, pixels[((y + 128) % 256) * 256 + (x + 128) % 256] >>> 24);
        // The neighbouring tile to the east holds no part of the route.
        int[] east = surface.renderTile(tileX + 2, tileY, zoom).getPixels();
        for (int i = 0; i < east.length; i++) {
            assertEquals(0, east[i] >>> 24);
        }
    }

    @Test
    public void polylineAndClippingRules() {
        // The levels text differs from the answer's so the decoding can be checked: each character
        // minus 63 gives its level, so 'P' is 17, '?' is 0 and '@' is 1.
        RoutePath path = RoutePath.create(65280, 4, 1.0, POINTS, 2, "P?@", 18);
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        assertEquals(3, path.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], path.getPoint(i).y, 1e-9);
            assertEquals(expected[i][1], path.getPoint(i).x, 1e-9);
        }
        assertEquals(17, path.getLevel(0));
        assertEquals(0, path.getLevel(1));
        assertEquals(1, path.getLevel(2));
        assertEquals(2, path.zoomFactor);
        // An empty polyline decodes to no points.
        assertEquals(0, RoutePath.create(0, 0, 0, "", 2, "", 18).size());

        Vector points = new Vector();
        for (int i = 0; i < 3; i++) {
            points.addElement(path.getPoint(i));
        }
        // A box the first segment crosses with no point inside it keeps that segment only.
        Vector crossing = new Pathfinder(new GeoBounds(-120.7, 39.0, 0.2, 0.2)).findPath(points);
        assertEquals(2, crossing.size());
        assertSame(points.elementAt(0), crossing.elementAt(0));
        assertSame(points.elementAt(1), crossing.elementAt(1));
        // This box holds the middle point, so both segments that touch it are kept with all three
        // points.
        assertEquals(3, new Pathfinder(new GeoBounds(-121, 40, 1, 1)).findPath(points).size());
        // A box far from the route keeps nothing.
        assertEquals(0, new Pathfinder(new GeoBounds(10, 10, 1, 1)).findPath(points).size());
    }
}

/*
 * Tests the HTTP and JSON layer that the geocode and directions handlers read from. Requests go
 * through HttpRequest.startRequest, either to a Loopback server or, for headers, to a local
 * HttpServer set as the HTTP proxy. A Recorder handler collects progress calls and responses, and
 * await blocks until one response arrives. Separate tests cover ResponseParser's path rules and
 * errors, DirectionsResultHandler adding or removing the MapDirection provider, and
 * WebText.convert.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drameria.windows.practices.WorkItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Vector;
import org.junit.Test;

public class HttpJsonTest {

    /** Records what HttpRequest hands to its Handler. */
    static final class Recorder implements Handler {
        /**
         * progress holds {bytesRead, totalLength} pairs in call order; responses holds each
         * delivered HttpResponse.
         */
        final Vector progress = new Vector();
        final Vector responses = new Vector();

        public void handle(Object context, int bytesRead, int totalLength) {
            progress.addElement(new int[] {bytesRead, totalLength});
        }

        public void handle(Object context, HttpResponse response) {
            responses.addElement(response);
        }

        /**
         * After the first response it sleeps 100 ms, so the size check would also catch a second
         * delivery.
         */
        HttpResponse await() {
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return responses.size() > 0;
                }
            });
            Phone.sleep(100);
            assertEquals(1, responses.size());
            return (HttpResponse) responses.elementAt(0);
        }
    }

    static HttpResponse geocode(String query, Recorder recorder) {
        // The query pairs end in a null entry, and both the headers and the last argument are
        // null.
        HttpRequest.startRequest("http://maps.google.com/maps/geo",
                new KeyPair[] {new KeyPair("q", query), new KeyPair("output", "json"), null}, null, recorder, null);
        return recorder.await();
    }

    @Test
    public void requestDeliversProgressAndParsedResponseOrFailure() throws Exception {
        Phone.start();
        // The body has twelve placemarks joined by line breaks, and the test expects more than one
        // progress call while reading it.
        StringBuffer body = new StringBuffer("{\"name\":\"Beijing\",\"Status\":{\"code\":200},\"Placemark\":[");
        for (int i = 0; i < 12; i++) {
            body.append(i > 0 ? ",\n" : "").append("{\"address\":\"北京 ").append(i)
                    .append("\",\"Point\":{\"coordinates\":[116.397128,39.916527,0]}}");
        }
        final String geocodeBody = body.append("]}").toString();
        // In ISO-8859-1 the é is one byte, so "Café" comes back only if the parser decodes with
        // the charset named in the content type.
        final byte[] latin = "{\"name\":\"Caf\u00e9\"}".getBytes("ISO-8859-1");
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                if (uri.indexOf("q=none") >= 0) {
                    return new Object[] {new Integer(404), "text/html", "no such place"};
                }
                if (uri.indexOf("q=latin") >= 0) {
                    return new Object[] {new Integer(200), "text/javascript; charset=ISO-8859-1", latin};
                }
                if (uri.indexOf("q=broken") >= 0) {
                    // A JSON content type with a non-JSON body must give an IOException and no
                    // parser.
                    return new Object[] {new Integer(200), "text/javascript; charset=UTF-8", "<html>"};
                }
                return new Object[] {new Integer(200), "text/javascript; charset=UTF-8", geocodeBody};
            }
        });
        try {
            // the query as AddressSearchPanel encodes it
            Recorder ok = new Recorder();
            // urlEncode turns the space into '+' and the '+' and '&' into %2B and %26, so neither
            // one can split the query value.
            HttpResponse response = geocode(WebText.urlEncode("北京 1+1&x".getBytes("UTF-8")), ok);
            assertTrue(server.requests.contains(
                    "http://maps.google.com/maps/geo?q=%E5%8C%97%E4%BA%AC+1%2B1%26x&output=json"));
            assertNull(response.error);
            assertEquals(200, response.statusCode);
            assertTrue(ok.progress.size() > 1);
            int[] last = (int[]) ok.progress.lastElement();
            int length = geocodeBody.getBytes("UTF-8").length;
            // The last progress call reports the full UTF-8 byte length as both read and total, so
            // the counts are in bytes, not characters.
            assertEquals(length, last[0]);
            assertEquals(length, last[1]);
            ResponseParser parser = response.parser;
            assertEquals(12, parser.getCount("Placemark"));
            assertEquals("北京 11", parser.getString("Placemark[11].address"));
            // A coordinates array comes back as its JSON text without spaces; parseLatLng reads
            // its first number as x (longitude) and its second as y (latitude).
            String coordinates = parser.getString("Placemark[0].Point.coordinates");
            assertEquals("[116.397128,39.916527,0]", coordinates);
            LatLng point = LoggingBase.parseLatLng(coordinates);
            assertEquals(39.916527, point.y, 0);
            assertEquals(116.397128, point.x, 0);

            Recorder missing = new Recorder();
            response = geocode("none", missing);
            // A 404 still arrives as a response with its status, but the body is not parsed.
            assertEquals(404, response.statusCode);
            assertNull(response.parser);

            Recorder broken = new Recorder();
            response = geocode("broken", broken);
            assertTrue(response.error instanceof IOException);
            assertNull(response.parser);

            assertEquals("Caf\u00e9", geocode("latin", new Recorder()).parser.getString("name"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void jsonRulesTheHandlersReadBy() throws Exception {
        ResponseParser p = ResponseParser.parse("{\"name\" : \"a\\\"b\\\\c\\/d\\u5317\\n\",\n"
                + " \"Directions\": {\"Polyline\": {\"points\": \"_p~iF\\\\|U\", \"zoomFactor\": 2},\n"
                + "  \"Routes\": [{\"Steps\": [{\"polylineIndex\": 0},\n"
                + "   {\"polylineIndex\": 3, \"Point\": {\"coordinates\": [116.15, -39.5, 0]}}]}]},\n"
                + " \"Placemark\": []}\n", "text/javascript");
        assertEquals("a\"b\\c/d\u5317\n", p.getString("name"));
        assertEquals("_p~iF\\|U", p.getString("Directions.Polyline.points"));
        assertEquals(2, p.getInt("Directions.Polyline.zoomFactor"));
        assertEquals(2, p.getCount("Directions.Routes[0].Steps"));
        assertEquals(3, p.getInt("Directions.Routes[0].Steps[1].polylineIndex"));
        assertEquals("[116.15,-39.5,0]", p.getString("Directions.Routes[0].Steps[1].Point.coordinates"));
        // missing values: "" for a last key, null for a step before it, 0 for numbers and counts
        assertEquals("", p.getString("Directions.Routes[0].Steps[0].descriptionHtml"));
        assertNull(p.getString("Directions.Routes[1].Steps[0].descriptionHtml"));
        assertEquals(0, p.getInt("Status.code"));
        assertEquals(0, p.getCount("Placemark"));
        assertEquals(0, p.getCount("Directions.Routes[0].Steps[0].Missing"));
        // Indexing into an array of numbers as though it held objects gives null.
        assertNull(p.getString("Directions.Routes[0].Steps[1].Point.coordinates[0].x"));

        // Each text must raise ParseException with a message: empty input, an unclosed object, a
        // top-level array, a missing value, a missing colon, an unterminated string, an unknown
        // escape, an unclosed array and a missing comma.
        String[] malformed = {"", "{", "[1]", "{\"a\":}", "{\"a\" 1}", "{\"a\":\"x}", "{\"a\":\"\\q\"}",
            "{\"a\":[1,2}", "{\"a\":1 \"b\":2}"};
        for (int i = 0; i < malformed.length; i++) {
            try {
                ResponseParser.parse(malformed[i], "text/javascript");
                fail(malformed[i]);
            } catch (ParseException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    @Test
    public void requestSendsTheCallersHeaders() throws Exception {
        Phone.start();
        final Vector seen = new Vector();
        // Port 0 takes a free port; every request is answered 404 with no body after its
        // Accept-Language header is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                seen.addElement(exchange.getRequestHeaders().getFirst("Accept-Language"));
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        // The proxy properties send the request for the maps host to this local server instead.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // No query pairs, one header pair, and the header must arrive unchanged.
            HttpRequest.startRequest("http://maps.google.com/maps/geo", null,
                    new KeyPair[] {new KeyPair("Accept-Language", "zh-CN")}, new Recorder(), null);
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return seen.size() > 0;
                }
            });
            assertEquals("zh-CN", seen.elementAt(0));
        } finally {
            server.stop(0);
        }
        // a pair without a second key equals only such a pair
        assertTrue(!new KeyPair("q", null).equals(new KeyPair("q", "x")));
        assertEquals(new KeyPair("q", null), new KeyPair("q", null));
    }

    /**
     * Wraps the routes in a fixed Directions document with one polyline and passes it to
     * DirectionsResultHandler as a 200 response, with the loader as the context.
     */
    static void directions(DirectionsLoader loader, String routes) throws ParseException {
        HttpResponse response = new HttpResponse();
        response.statusCode = 200;
        response.parser = ResponseParser.parse("{\"Directions\":{\"Polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"},"
                + "\"Routes\":[" + routes + "]}}", "text/javascript");
        new DirectionsResultHandler(loader).handle(loader, response);
    }

    @Test
    public void handlersTakeRoutesWithoutStepsOrNone() throws Exception {
        Phone.start();
        RoutingView routing = (RoutingView) WorkItem.getSharedState("RoutingView");
        Field controller = RoutingView.class.getDeclaredField("controller");
        controller.setAccessible(true);
        DirectionsLoader loader = new DirectionsLoader();
        // The callback is the routing view's private controller, read by reflection, so results
        // reach the same place they do in the program.
        loader.callback = (RoutePlanController) controller.get(routing);
        WorkItem root = routing.getWorkItem().getRoot();
        String route = "{\"End\":{\"coordinates\":[1,2,0]},\"Steps\":[";
        directions(loader, ""); // no route, first on this loader
        assertNull(root.getProvider("MapDirection"));
        directions(loader, route + "{\"polylineIndex\":0,\"Point\":{\"coordinates\":[1,2,0]}}]}");
        // A single step starting at polyline index 0 gets endIndex 1.
        assertEquals(1, loader.directions.entries[0].items[0].endIndex);
        directions(loader, route + "]}");
        assertEquals(0, loader.directions.entries[0].items.length);
        // The MapDirection provider hands out the loader's own directions object, even for a route
        // with no steps.
        assertSame(loader.directions, ((DataHolder) root.getProvider("MapDirection")).provide());
        directions(loader, ""); // no route after a route
        assertNull(root.getProvider("MapDirection"));
        // progress of a geocoder without a callback
        new PlacemarkResponseHandler(null).handle(new Geocoder(), 1, 2);
    }

    @Test
    public void turnTextIsPlainText() {
        WebText converter = new WebText();
        // Tags are dropped, &nbsp; and &amp; are decoded, and the spaces around them are kept as
        // single spaces.
        assertEquals("Turn left at Main St & 5th", converter.convert("Turn <b>left</b> at&nbsp;<b>Main St</b> &amp; 5th"));
        // Each div boundary counts as a space, &#39; decodes to an apostrophe, and the newline and
        // double space collapse to one space.
        assertEquals("Continue onto it's way", converter.convert("<div>Continue</div><div>onto\n it&#39;s  way</div>"));
        assertEquals("", converter.convert(null));
    }
}

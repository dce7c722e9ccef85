/*
 * Each test in this class points the JVM's HTTP proxy at a fresh Loopback server, so the engine's
 * absolute tile and geocode URIs are recorded and answered with a chosen status and body without
 * changing the code's own URLs. The tile tests start a MapTileCache and poll it through
 * Phone.waitFor until a background fetch lands, then check decoding, cache keys, progress and the
 * per-layer URL schemes. One test holds a TileLoader's private lock by reflection to force a wake
 * that comes before the loader waits. The last test checks the pixel, tile and coordinate-parsing
 * formulas as plain calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The map engine behind the licence check: the tile source and its loaders (as
 * DigitalMapService.start builds them, without the licensed view), the tile URLs and the Mercator
 * rules.
 */
public class MapEngineTest {
    @BeforeClass
    public static void device() {
        // Phone.start starts the device only on its first call in a JVM, but it settles the UI
        // queues on every call.
        Phone.start();
    }

    /** A 256-px PNG of noise around one colour, big enough (over 1 KB) for progress reports. */
    private static byte[] png(int rgb) throws Exception {
        // Seeding Random with 1 makes the image, and so tile.length, the same on every run.
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                // Rows 0 to 127 keep the exact colour, so pixel 0 reads back unchanged; the lower
                // rows flip the low three bits at random, which keeps the PNG from compressing
                // small.
                image.setRGB(x, y, y < 128 ? rgb : rgb ^ random.nextInt(8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded tile gives back 0x3366CC exactly.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void tilesFromTheServerAreDecodedCachedAndReported() throws Exception {
        final byte[] tile = png(0x3366CC);
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                // Only the path /r123.png gets the real image; every other tile gets the text "not
                // an image", which the second half of the test relies on.
                return uri.indexOf("/r123.png") > 0 ? new Object[] {new Integer(200), "image/png", tile}
                        : new Object[] {new Integer(200), "image/png", "not an image"};
            }
        });
        // Holds every {done, total} pair the cache reports; only the last pair is checked.
        final Vector progress = new Vector();
        final MapTileCache cache = new MapTileCache(new SizeListener() {
            public void onProgress(int done, int total) {
                progress.addElement(new int[] {done, total});
            }
        });
        cache.start();
        // The downloaded-bytes counter is static and shared by all tests in this JVM, so the test
        // compares it with the value read before the fetch.
        long downloaded = TileMapView2.getDownloadedBytes();
        try {
            assertNull(cache.findTile(12, 5, 3, 3));
            // Asked for again while it loads, the tile is still fetched once.
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return cache.findTile(12, 5, 3, 3) != null;
                }
            });
            Canvas2 image = cache.findTile(12, 5, 3, 3);
            assertEquals(256, image.getWidth());
            // The mask drops the top byte so only the colour is compared.
            assertEquals(0x3366CC, image.getPixels()[0] & 0xFFFFFF);
            // One request in all shows that the repeated findTile calls made by the wait did not
            // fetch the tile again.
            assertEquals(1, server.requests.size());
            // Tiles are kept under layer, x, y and zoom.
            assertNull(cache.getTile(13, 5, 3, 3));
            assertNull(cache.getTile(12, 5, 3, 4));
            assertNull(cache.getTile(12, 3, 5, 3));
            // The 123 is the tile's quadkey for x 5, y 3 at zoom 3: from the top bit down the
            // digits are 1+0, 0+2 and 1+2. The host number r3 repeats the last digit.
            assertEquals("http://r3.ortho.tiles.virtualearth.net/tiles/r123.png?g=90", server.requests.elementAt(0));
            int[] last = (int[]) progress.lastElement();
            // The last report's total is the whole response length, and its count of bytes done
            // lies between 1 and that length.
            assertEquals(tile.length, last[1]);
            assertEquals(downloaded + tile.length, TileMapView2.getDownloadedBytes());
            assertTrue(last[0] > 0 && last[0] <= tile.length);

            // Bytes that are no image are not kept, and the tile is asked for again later.
            cache.findTile(13, 0, 0, 1);
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    // findTile is called on each poll so that, after the failed try, the tile is
                    // asked for again; three requests mean the bad tile was fetched at least
                    // twice.
                    cache.findTile(13, 0, 0, 1);
                    return server.requests.size() >= 3;
                }
            });
            assertNull(cache.getTile(13, 0, 0, 1));
            assertNotNull(MapTileCache.emptyTile);
        } finally {
            cache.stop();
            // Stopping the server does not reset the proxy properties; the next Loopback sets them
            // to its own port.
            server.stop();
        }
    }

    @Test
    public void aGeocodeThroughTheServiceClientReachesItsCallback() throws Exception {
        // A one-element array lets the anonymous Answer see the status change that is made further
        // down.
        final int[] status = {200};
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                // Coordinates are in the order longitude, latitude, altitude; the assertions read
                // them back as location.x and location.y.
                return new Object[] {new Integer(status[0]), "text/javascript; charset=UTF-8",
                    "{\"name\":\"x\",\"Status\":{\"code\":200},\"Placemark\":[{\"address\":\"Tiananmen, Beijing\","
                    + "\"Point\":{\"coordinates\":[116.397128,39.916527,0]}},{\"address\":\"B\",\"Point\":{\"coordinates\":[1,2,0]}}]}"};
            }
        });
        final Vector answers = new Vector();
        GeocodeCallback callback = new GeocodeCallback() {
            public void showAddresses(GeocodeResult[] results) {
                // A null result is stored as "none" so that the call still counts in
                // answers.size() and can be compared afterwards.
                answers.addElement(results == null ? (Object) "none" : results);
            }

            public void updateProgress(int done, int total) {
            }
        };
        try {
            ServiceClient client = new ServiceClient();
            client.setPlaceListener(callback);
            // The first argument picks the host: 12 gives the first host checked below and 15 the
            // second.
            client.sendPlace(12, "Tiananmen");
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return answers.size() == 1;
                }
            });
            assertTrue(((String) server.requests.elementAt(0)).startsWith("http://maps.google.com/maps/geo?q=Tiananmen&output=json"));
            GeocodeResult[] results = (GeocodeResult[]) answers.elementAt(0);
            assertEquals(2, results.length);
            assertEquals("Tiananmen, Beijing", results[0].name);
            assertEquals(39.916527, results[0].location.y, 0);
            assertEquals(116.397128, results[0].location.x, 0);

            // A failed request reaches the callback with no results.
            status[0] = 500;
            client.sendPlace(15, "Nowhere");
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return answers.size() == 2;
                }
            });
            assertEquals("none", answers.elementAt(1));
            assertTrue(((String) server.requests.elementAt(1)).startsWith("http://ditu.google.cn/maps/geo?q=Nowhere"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tileUrlsFollowEachSourcesScheme() throws Exception {
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                // A 404 with an empty body means no paint yields a tile, so only the order of the
                // requested URIs is tested.
                return new Object[] {new Integer(404), "text/plain", ""};
            }
        });
        try {
            MapTileDownloader downloader = new MapTileDownloader();
            // Each row is layer, x, y, zoom. For example {14, 2, 1, 2} gives quadkey digits 1+0
            // and 0+2, that is "12", served from host 2.
            int[][] calls = {{13, 5, 3, 3}, {14, 2, 1, 2}, {15, 1, 0, 1}, {0, 0, 0, 0}, {16, 7, 9, 4}, {3, 5, 6, 5}};
            for (int i = 0; i < calls.length; i++) {
                downloader.paint(calls[i][0], calls[i][1], calls[i][2], calls[i][3]);
                // No wait follows: each paint returns only after its request has been answered, so
                // the recorded URIs are in call order.
                assertFalse(downloader.ready);
            }
            // Layer 0 at zoom 0 has an empty quadkey and host 0. Layer 16 lists zoom/x/y. Layer 3
            // sends zoom 17 minus 5, that is 12.
            String[] urls = {
                "http://a3.ortho.tiles.virtualearth.net/tiles/a123.jpeg?g=90",
                "http://h2.ortho.tiles.virtualearth.net/tiles/h12.jpeg?g=90",
                "http://r1.tiles.ditu.live.com/tiles/r1.png?g=44",
                "http://r0.ortho.tiles.virtualearth.net/tiles/r.png?g=90",
                "http://tile.openstreetmap.org/4/7/9.png",
                "http://emap3.mapabc.com/mapabc/maptile?v=w2.99&x=5&y=6&zoom=12"};
            for (int i = 0; i < urls.length; i++) {
                assertEquals(urls[i], server.requests.elementAt(i));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTileSentWithoutContentLengthIsReadWhole() throws Exception {
        final byte[] tile = png(0x336699);
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                // The fourth element makes Loopback send the headers with no length, flush them
                // and send the body 200 ms later, so the downloader must read up to the end of the
                // stream.
                return new Object[] {new Integer(200), "image/png", tile, "chunked"};
            }
        });
        try {
            MapTileDownloader downloader = new MapTileDownloader();
            downloader.setListener(new SizeListener() {
                public void onProgress(int done, int total) {
                }
            });
            downloader.paint(12, 5, 3, 3);
            assertTrue(downloader.ready);
            assertEquals(tile.length, downloader.byteCount);
            // Arrays.equals also compares lengths, so the buffer holds exactly the tile's bytes.
            assertTrue(Arrays.equals(tile, downloader.buffer));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWakeBeforeTheLoaderWaitsIsKept() throws Exception {
        final Vector painted = new Vector();
        MapTileCache cache = new MapTileCache(null);
        // The surface records only the x of each tile it is asked to paint; the other constructor
        // arguments are passed as they stand.
        final TileLoader loader = new TileLoader(cache, cache, new Surface() {
            public void paint(int type, int x, int y, int zoom) {
                painted.addElement(new Integer(x));
            }
        }, "tiles", null);
        // lock is private; holding its monitor makes the loader's thread block when it tries to
        // enter its synchronized section.
        Field lock = TileLoader.class.getDeclaredField("lock");
        lock.setAccessible(true);
        // The loader found no request and stands at its lock when a request and its wake come.
        synchronized (lock.get(loader)) {
            loader.start();
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    // BLOCKED means the thread is stuck entering that monitor, before it can check
                    // for work or wait.
                    return loader.thread.getState() == Thread.State.BLOCKED;
                }
            });
            cache.findTile(12, 1, 2, 3);
            // The request and the wake both come while the test still holds the lock; once the
            // lock is released, the loader must act on them rather than wait forever.
            loader.wake();
        }
        try {
            Phone.waitFor(new Phone.Condition() {
                public boolean holds() {
                    return painted.size() == 1;
                }
            });
        } finally {
            loader.stop();
        }
    }

    @Test
    public void anOperationOfNoKnownKindLeavesTheOperationThreadRunning() {
        DigitalMapService service = new DigitalMapService();
        final MapOperationThread worker = new MapOperationThread(service);
        // A bare RenderState stands for an operation kind the thread does not know.
        DigitalMapService.getReadyOps(service).addElement(new RenderState());
        worker.start();
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // WAITING means the worker is idle on the queue again; the dead state is also
                // accepted so that a crash ends the wait and fails the isAlive check.
                return worker.getState() == Thread.State.WAITING || !worker.isAlive();
            }
        });
        assertTrue(worker.isAlive());
        assertEquals(0, DigitalMapService.getReadyOps(service).size());
        worker.stopRequested = true;
        // notify must be called while holding the queue's monitor, or it throws
        // IllegalMonitorStateException; it wakes the worker so that it sees stopRequested.
        synchronized (DigitalMapService.getReadyOps(service)) {
            DigitalMapService.getReadyOps(service).notify();
        }
    }

    @Test
    public void mercatorRules() {
        Point2 origin = MapView.toPixel(new LatLng(0, 0), 0);
        // At zoom 0 the world is 256 px wide, so latitude 0, longitude 0 falls at its centre, 128,
        // 128.
        assertEquals(128, origin.x, 1e-9);
        assertEquals(128, origin.y, 1e-9);
        // Longitude -180 is the world's left edge, pixel 0, at every zoom.
        assertEquals(0, MapView.toPixel(new LatLng(10, -180), 3).x, 1e-9);
        double[][] places = {{39.9, 116.4, 15}, {-33.8, -70.6, 3}, {0, 0, 0}, {60.17, 24.94, 17}};
        for (int i = 0; i < places.length; i++) {
            // Round trips cover zoom 0 and 17, both hemispheres and the prime meridian.
            LatLng back = MapView.toLatLng(MapView.toPixel(new LatLng(places[i][0], places[i][1]), (int) places[i][2]), (int) places[i][2]);
            assertEquals(places[i][0], back.y, 1e-7);
            assertEquals(places[i][1], back.x, 1e-7);
        }
        // North is up: a point further north has a smaller y.
        assertTrue(MapView.toPixel(new LatLng(40, 0), 5).y < MapView.toPixel(new LatLng(39, 0), 5).y);
        Point2 tile = MapView.tileCoordinates(39.9, 116.4, 10);
        // x is (116.4 + 180) / 360 * 1024 = 843.1, and y is (1 - ln(tan φ + sec φ) / π) / 2 * 1024
        // = 388.04 for φ = 39.9°, both cut to whole tiles.
        assertEquals(843, tile.x, 0);
        assertEquals(388, tile.y, 0);
        // The first number of the array is read as the longitude (x), the second as the latitude
        // (y).
        LatLng parsed = MapView.parseLatLng("[116.397128,39.916527,0]");
        assertEquals(39.916527, parsed.y, 0);
        assertEquals(116.397128, parsed.x, 0);
    }
}

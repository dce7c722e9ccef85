/*
 * Downloads one map tile over HTTP into the inherited buffer field. paint turns a tile type, x, y
 * and zoom into a URL for one of several tile server URL schemes, opens the connection and reads
 * the body into buffer. ready tells callers whether buffer holds a complete tile, and byteCount
 * gives its size. The inherited totalBytes counter grows across calls, the inherited listener is
 * handed to the progress stream, and the connection field lives for one call only before it is
 * closed and cleared.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class MapTileDownloader extends Surface {
    private HttpConnection connection = null;

    /**
     * ready and byteCount are reset on every call; buffer is only replaced or cleared once a 200
     * response has arrived.
     */
    public final void paint(int type, int x, int y, int zoom) {
        // Stays -1 when the request fails before a response arrives, so the status check below
        // also clears ready.
        int responseCode = -1;
        this.ready = true;
        this.byteCount = 0;
        byte[] buf = new byte[1024];
        try {
            String url = "";
            String serverName = "";
            // From here on zoom is the inverted level, e.g. 3 becomes 14; branches that need the
            // original level compute 17 - zoom again.
            zoom = 17 - zoom;
            // map types 0 to 2 are served by the Virtual Earth tiles
            int mapType = type % 19;
            // Types 3 to 18 keep their value; e.g. type 20 leaves 1, which is turned into 13.
            switch (mapType) {
                case 0:
                    mapType = 12;
                    break;
                case 1:
                    mapType = 13;
                    break;
                case 2:
                    mapType = 14;
                    break;
                default:
                    break;
            }
            switch (mapType) {
                case 0:
                case 2: {
                    if (mapType == 0) {
                        url = "http://khm.google.com/maptilecompress?t=1&q=100";
                    } else {
                        url = "http://khm.google.com/maptilecompress?t=3&q=100";
                    }
                    url = url + "&x=" + x + "&y=" + y + "&z=" + (17 - zoom);
                    break;
                }
                case 3:
                case 17: {
                    // Spreads requests over four hosts by (x + y) % 4; e.g. x 5 and y 2 pick host
                    // 3.
                    serverName = "http://emap" + (x + y) % 4 + ".mapabc.com/mapabc/maptile?v=";
                    url = serverName + "w2.99";
                    url = url + "&x=" + x + "&y=" + y + "&zoom=" + zoom;
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    // The host number runs from 1 to 3.
                    serverName = "http://maps" + (1 + (x + y) % 3) + ".yimg.com/hx/";
                    String str = "";
                    if (mapType == 4) {
                        str = "tl?v=4.2";
                    } else {
                        str = "ae/ximg?v=1.9&t=a&s=256";
                    }
                    serverName = serverName + str;
                    int r_i = 1;
                    // Flips y within the tile rows. 1 << 17 - zoom >> 1 parses as (1 << (17 -
                    // zoom)) >> 1, which is half the tile count. With zoom 14 that is 4, so y 1
                    // becomes 4 - 1 - 1 = 2.
                    url = serverName + "&.intl=en&x=" + x + "&y=" + ((1 << 17 - zoom >> 1) - 1 - y) + "&z=" + (17 - zoom + 1) + "&r=" + r_i;
                    break;
                }
                case 7:
                case 8: {
                    url = "http://maps.yimg.com/hw/tile?locale=en&imgtype=png&yimgv=1.2&v=4.1";
                    url = url + "&x=" + x + "&y=" + ((1 << 17 - zoom >> 1) - 1 - y) + "&z=" + (zoom + 1);
                    break;
                }
                case 9:
                case 10:
                case 11: {
                    // The host prefix depends on whether the inverted zoom exceeds 6.
                    serverName = zoom > 6 ? "http://mapstatic" : "http://mapcache";

                    serverName = serverName + ((x + y) % 4 + 1) + ".ask.com/";
                    if (mapType == 9) {
                        serverName = serverName + "map";
                    } else if (mapType == 10) {
                        serverName = serverName + "sat";
                    } else {
                        serverName = serverName + "mapt";
                    }
                    serverName = serverName + "/" + (zoom + 2) + "/";

                    url = serverName;
                    // Coordinates are made relative to the middle of the grid; at inverted zoom 14
                    // both x and y drop by 4.
                    url = url + (x - (1 << 17 - zoom >> 1)) + "/" + (y - (1 << 17 - zoom >> 1));
                    url = url + "?partner=&tc=28";
                    break;
                }
                case 12:
                case 13:
                case 14: {
                    if (mapType == 12) {
                        serverName = "http://r";
                    } else if (mapType == 13) {
                        serverName = "http://a";
                    } else {
                        serverName = "http://h";
                    }
                    // The host digit comes from the low bits, ((y & 1) << 1) + (x & 1), and runs
                    // from 0 to 3; x 1 and y 2 give 1.
                    serverName = serverName + (((y & 1) << 1) + (x & 1)) + ".ortho.tiles.virtualearth.net/tiles/";
                    if (mapType == 12) {
                        serverName = serverName + 'r';
                    } else if (mapType == 13) {
                        serverName = serverName + 'a';
                    } else {
                        serverName = serverName + 'h';
                    }

                    // quadkey: one digit per zoom level from the tile coordinate bits
                    for (int i = 17 - zoom - 1; i >= 0; i--) {
                        // Each digit takes bit i of y as its 2s place and bit i of x as its 1s
                        // place; with 17 - zoom at 2, x 1 and y 2 give digits 2 then 1, so the key
                        // is "21".
                        serverName = serverName + (((y >> i & 1) << 1) + (x >> i & 1));
                    }

                    if (mapType == 12) {
                        serverName = serverName + ".png?g=90";
                    } else {
                        serverName = serverName + ".jpeg?g=90";
                    }
                    url = serverName;
                    break;
                }
                case 15: {
                    serverName = "http://r" + (((y & 1) << 1) + (x & 1)) + ".tiles.ditu.live.com/tiles/";
                    serverName = serverName + 'r';

                    // Uses the same key scheme as the branch above, with a single host letter.
                    for (int i_ = 17 - zoom - 1; i_ >= 0; i_--) {
                        serverName = serverName + (((y >> i_ & 1) << 1) + (x >> i_ & 1));
                    }

                    serverName = serverName + ".png?g=44";
                    url = serverName;
                    break;
                }
                case 16: {
                    // This scheme uses the original level, so the inversion is undone.
                    url = "http://tile.openstreetmap.org/" + (17 - zoom) + "/" + x + "/" + y + ".png";
                    break;
                }
                default:
                    break;
            }
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestProperty("Accept", "image/png");
            responseCode = connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            this.ready = false;
        }
        // Any status other than 200, including the -1 left by a failure, marks the tile
        // unavailable before any body is read.
        if (responseCode != 200) {
            System.out.println("HTTP error downloading map image: " + responseCode);
            this.ready = false;
        }
        InputStream in = null;
        if (ready) {
            try {
                // A missing content-length header counts as 0. totalBytes adds up the header
                // values over every download, or the bytes read where there is no header.
                int length = connection.getHeaderFieldInt("content-length",
                        0);
                totalBytes += length;
                in = new ProgressInputStream(this,
                        connection.openInputStream(), length, this.listener, null, 1024);
                if (length == 0) {
                    // Without the header (e.g. a chunked answer) the stream is read to its end
                    // first; an empty one leaves the buffer empty and ready true.
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    // read returns 0 or -1 at the end, and either stops the loop.
                    for (int n; (n = in.read(buf, 0, buf.length)) > 0;) {
                        all.write(buf, 0, n);
                    }
                    in.close();
                    in = new ByteArrayInputStream(all.toByteArray());
                    totalBytes += all.size();
                }
                // Falls back to the bytes available when the header is smaller.
                length = Math.max(length, in.available());
                // After the read-to-end branch, the array stream's available count equals the
                // bytes read, so length, byteCount and the buffer size all match them.
                this.byteCount = length;
                this.buffer = new byte[length];
                int readCount;
                // Reads exactly length bytes in chunks of at most 1024, advancing by whatever each
                // read returned.
                for (int pos = 0; pos < length; pos += readCount) {
                    readCount = in.read(buf, 0, Math.min(buf.length, length - pos));
                    // A stream that ends before length bytes jumps to the catch, which drops the
                    // buffer.
                    if (readCount < 0) {
                        throw new IOException("Unexpected end of map image data");
                    }
                    System.arraycopy(buf, 0, this.buffer, pos, readCount);
                }
            } catch (Exception e) {
                ready = false;
                this.buffer = null;
                System.gc();
                System.gc();
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                ready = false;
                this.buffer = null;
                System.gc();
                System.gc();
                e.printStackTrace();
            }
        }
        // Runs on every path, so the stream and connection are released even after a failure.
        try {
            if (in != null) {
                in.close();
            }
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = null;
    }
}

/*
 * Performs one HTTP request on its own thread and passes the outcome to a Handler callback.
 * startRequest fills a new instance and starts a thread. That thread's run builds a form-style
 * query from the parameter pairs, appends it to the URL for GET or writes it as the body for POST,
 * applies the request headers, and records the response headers and status. For a 200 response,
 * run splits content-type into type and charset, rejects charsets outside three accepted families,
 * reads the body with progress callbacks and parses the text into response.parser. Any Exception
 * is stored in response.error, and the handler is called once at the end in every case.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequest implements Runnable {
    /**
     * Shared by all requests; readResponse adds each response's declared content length under the
     * class lock, so this counts advertised bytes rather than bytes actually read.
     */
    public static long totalBytes = 0L;
    private Object userData = null;
    private String url = null;
    private String method = null;
    private KeyPair[] requestHeaders = null;
    private KeyPair[] params = null;
    private MultipartBody multipart = null;
    private Handler listener = null;
    private Thread thread = null;
    private volatile boolean running = false;
    private int bodyLength = 0;
    /**
     * Set from content-length, or 0 when that header is absent, and passed to every progress
     * callback.
     */
    private int expectedLength = 0;
    private int bytesWritten = 0;
    private int bytesRead = 0;

    /**
     * Only GET requests are created here; the call returns at once, and the listener is later
     * called on the "Request" thread with userData handed back unchanged.
     */
    public static void startRequest(String url, KeyPair[] params, KeyPair[] headers, Handler listener, Object userData) {
        HttpRequest request;
        (request = new HttpRequest()).method = "GET";
        request.userData = userData;
        request.listener = listener;
        request.url = url;
        request.requestHeaders = headers;
        request.params = params;
        request.multipart = null;
        request.thread = new Thread(request, "Request");
        request.thread.start();
    }

    public final void run() {
        HttpResponse response = new HttpResponse();

        try {
            StringBuffer query = new StringBuffer();
            // Null entries are skipped and "&" goes only between pairs already written, e.g. pairs
            // (a,1) and (b,"x y") give "a=1&b=x+y".
            if (params != null && params.length > 0) {
                for(int i = 0; i < params.length; ++i) {
                    if (params[i] != null) {
                        if (query.length() > 0) {
                            query.append("&");
                        }
                        query.append(encodeValue(params[i].getKey()));
                        query.append("=");
                        query.append(encodeValue(params[i].getValue()));
                    }
                }
            }

            StringBuffer address = new StringBuffer(url);
            // For any other method the query stays off the URL; POST sends it as the body instead.
            if ("GET".equals(method) && query.length() > 0) {
                address.append("?");
                address.append(query.toString());
            }

            HttpConnection connection = null;

            try {
                connection = (HttpConnection)Connector.open(address.toString());
                connection.setRequestMethod(method);
                // Headers whose value is null are skipped rather than sent.
                if (requestHeaders != null) {
                    for(int i = 0; i < requestHeaders.length; ++i) {
                        if (requestHeaders[i] != null) {
                            String value = requestHeaders[i].getValue();
                            if (value != null) {
                                connection.setRequestProperty(requestHeaders[i].getKey(), value);
                            }
                        }
                    }
                }

                if ("POST".equals(method)) {
                    OutputStream out = null;

                    try {
                        // The body is written and its stream closed before any response method is
                        // called below.
                        out = connection.openOutputStream();
                        writeBody(query, out);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                            }
                        }

                    }
                }

                // Headers are collected whatever the status; parsing the content type and body
                // happens only for 200.
                collectHeaders(connection, response);
                response.statusCode = connection.getResponseCode();
                if (response.statusCode == 200) {
                    response.contentType = connection.getHeaderField("content-type");
                    // A response without content-type is treated as XML in UTF-8.
                    if (response.contentType == null) {
                        response.contentType = "application/xml";
                        response.charset = "utf-8";
                    } else {
                        int separator;
                        // For example, "text/xml; charset=\"UTF-8\"" yields charset UTF-8 and
                        // content type text/xml; a parameter without '=' is rejected.
                        if ((separator = response.contentType.indexOf(';')) >= 0) {
                            response.charset = response.contentType.substring(separator + 1).trim();
                            int equalsIndex;
                            if ((equalsIndex = response.charset.indexOf('=')) < 0) {
                                throw new IOException("Missing charset value: " + response.charset);
                            }

                            String value;
                            // A value wrapped in matching double or single quotes has the quotes
                            // stripped.
                            response.charset = ((value = response.charset.substring(equalsIndex + 1).trim()).startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'")) ? value.substring(1, value.length() - 1) : value;
                            response.contentType = response.contentType.substring(0, separator).trim();
                        }

                        String lower;
                        // Accepted when the lowercased charset starts or ends with utf-8,
                        // iso-8859-1 or gb2312; a content-type without ';' leaves charset null and
                        // skips this check.
                        if (response.charset != null && !(lower = response.charset.toLowerCase()).startsWith("utf-8") && !lower.endsWith("utf-8") && !lower.startsWith("iso-8859-1") && !lower.endsWith("iso-8859-1") && !lower.startsWith("gb2312") && !lower.endsWith("gb2312")) {
                            throw new IOException("Unsupported charset: " + response.charset);
                        }
                    }

                    readResponse(connection, response);
                }
            } finally {
                if (connection != null) {
                    // Runs on success and on failure, so the connection is released before the
                    // listener is told.
                    connection.close();
                }

            }
        } catch (Exception e) {
            // Catching Exception here means failures from the query, connection, charset checks
            // and parsing all reach the listener through response.error instead of escaping the
            // thread.
            response.error = e;
        } finally {
            if (listener != null) {
                try {
                    // This is the single final callback per request; anything the handler throws
                    // is printed so it does not escape the request thread.
                    listener.handle(userData, response);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private HttpRequest() {
    }

    /**
     * Data of up to 512 bytes goes out in one write; larger data goes in slices of at most 512
     * bytes, e.g. 1300 bytes become 512, 512 and 276, and the loop stops once nothing remains;
     * bytesWritten accumulates across calls.
     */
    private void writeChunk(OutputStream out, byte[] data) throws IOException {
        if (data.length <= 512) {
            out.write(data);
            bytesWritten += data.length;
            if (this.listener != null) {
            }
        } else {
            int offset = 0;
            int count = 0;

            do {
                if ((count = Math.min(512, data.length - offset)) > 0) {
                    out.write(data, offset, count);
                    offset += count;
                    bytesWritten += count;
                    if (this.listener != null) {
                    }
                }
            } while(count > 0);

        }
    }

    private void writeBody(StringBuffer query, OutputStream out) throws IOException {
        if (this.multipart != null) {
            byte[] boundary = ((String)null).getBytes();
            byte[] lineBreak = "\r\n".getBytes();
            byte[] dashes = "--".getBytes();
            Object[] parts = null;

            for(int i = 0; i < parts.length; ++i) {
                Object[] partHeaders = null;
                for(int j = 0; j < partHeaders.length; ++j) {
                    this.bodyLength += ((KeyPair)partHeaders[j]).getKey().getBytes().length;
                    this.bodyLength += ((KeyPair)partHeaders[j]).getValue().getBytes().length;
                    this.bodyLength += boundary.length + dashes.length + 3 * lineBreak.length;
                }

                this.bodyLength += ((Object[])null).length;
            }

            this.bodyLength += boundary.length + 2 * dashes.length + 2 * lineBreak.length;

            for(int i = 0; i < parts.length; ++i) {
                this.writeChunk(out, lineBreak);
                this.writeChunk(out, dashes);
                this.writeChunk(out, boundary);
                this.writeChunk(out, lineBreak);
                boolean wroteHeader = false;
                Object[] partHeaders = null;
                for(int j = 0; j < partHeaders.length; ++j) {
                    this.writeChunk(out, (new StringBuffer()).append(((KeyPair)partHeaders[j]).getKey()).append(": ").append(((KeyPair)partHeaders[j]).getValue()).toString().getBytes());
                    this.writeChunk(out, lineBreak);
                    wroteHeader = true;
                }

                if (wroteHeader) {
                    this.writeChunk(out, lineBreak);
                }

                this.writeChunk(out, (byte[])null);
            }

            this.writeChunk(out, lineBreak);
            this.writeChunk(out, dashes);
            this.writeChunk(out, boundary);
            this.writeChunk(out, dashes);
            this.writeChunk(out, lineBreak);
        } else {
            // Without multipart, POST needs a params array; an empty array still passes and sends
            // an empty body.
            if (this.params == null) {
                throw new IOException("No data to POST - either input args or multipart must be non-null");
            }

            byte[] body;
            // The length is in bytes of the platform default encoding that getBytes uses.
            this.bodyLength = (body = query.toString().getBytes()).length;
            this.writeChunk(out, body);
        }
    }

    private void readResponse(HttpConnection connection, HttpResponse response) throws IOException {
        this.expectedLength = connection.getHeaderFieldInt("content-length", 0);
        synchronized (HttpRequest.class) {
            totalBytes += this.expectedLength;
        }
        byte[] buffer = new byte[512];
        ByteArrayOutputStream out = null;
        InputStream in = null;

        try {
            in = connection.openInputStream();
            out = new ByteArrayOutputStream();
            int read = 0;

            // Each chunk is appended and followed by a progress callback with the running byte
            // count and the declared total; callback failures are printed and reading continues.
            while((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                this.bytesRead += read;
                if (this.listener != null) {
                    try {
                        this.listener.handle(this.userData, this.bytesRead, this.expectedLength);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }

        }

        // Bytes are decoded with the charset parsed in run, or UTF-8 when none was given.
        String text = new String(out.toByteArray(), response.charset != null ? response.charset : "utf-8");

        try {
            response.parser = ResponseParser.parse(text, response.contentType);
        } catch (ParseException e) {
            // Rewrapping keeps the parser's message, and run then reports it through
            // response.error.
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Walks the headers twice: first counting indexes until the first one with a null key or
     * value, then filling an array of exactly that size; 32767 caps both scans, and both passes
     * must see the same header list.
     */
    private static void collectHeaders(HttpConnection connection, HttpResponse response) throws IOException {
        int count = 0;
        for(int i = 0; i < 32767; ++i) {
            String key = connection.getHeaderFieldKey(i);
            String value = connection.getHeaderField(i);
            if (key == null || value == null) {
                break;
            }

            ++count;
        }

        response.headers = new KeyPair[count];

        for(int i = 0; i < 32767; ++i) {
            String key = connection.getHeaderFieldKey(i);
            String value = connection.getHeaderField(i);
            if (key == null || value == null) {
                break;
            }

            response.headers[i] = new KeyPair(key, value);
        }

    }

    /**
     * Only spaces become '+'; characters such as '&' or '=' pass through unchanged, and a null
     * result is appended by StringBuffer as the text "null".
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        } else {
            return value.replace(' ', '+');
        }
    }

}

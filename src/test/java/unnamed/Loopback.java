package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

/**
 * Test helper: a loopback HTTP server that the program reaches through the JVM's proxy settings, as
 * the README runs it, so the code's own URLs stay as written. Each request's absolute URI is recorded
 * and answered by the test's Answer.
 */
final class Loopback implements HttpHandler {
    interface Answer {
        /**
         * Returns {status, content type, body} for the requested absolute URI; with a fourth
         * element the body is sent chunked, a moment after the headers.
         */
        Object[] answer(String uri);
    }

    final Vector requests = new Vector();
    private final HttpServer server;
    private final Answer answer;

    Loopback(Answer answer) throws IOException {
        this.answer = answer;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Answers every request with status 200 and the JSON body. */
    static Loopback json(final String body) throws IOException {
        return new Loopback(new Answer() {
            public Object[] answer(String uri) {
                return new Object[] {new Integer(200), "text/javascript; charset=UTF-8", body};
            }
        });
    }

    public void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.addElement(uri);
        Object[] reply = answer.answer(uri);
        byte[] body = reply[2] instanceof byte[] ? (byte[]) reply[2] : ((String) reply[2]).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", (String) reply[1]);
        exchange.sendResponseHeaders(((Integer) reply[0]).intValue(), reply.length > 3 ? 0 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (reply.length > 3) {
            out.flush();
            Phone.sleep(200);
        }
        out.write(body);
        out.close();
    }

    void stop() {
        server.stop(0);
    }
}

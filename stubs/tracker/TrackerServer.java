/*
 * Stand-in for the tracker server behind HodoTrack's fixed URL, which can't be had here: a small
 * loopback server that the app reaches through the JVM's http.proxyHost / http.proxyPort, so the
 * URL stays. The URL carries raw JSON, so it reads the request line itself. It keeps each report
 * (the "params" of the URL) and answers with the "what" it got.
 */
package tracker;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TrackerServer {
    private final ServerSocket server;
    private final LinkedBlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();

    public TrackerServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "tracker");
        thread.setDaemon(true);
        thread.start();
    }

    /** Points the JVM's proxy settings at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getInetAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    /** The next report received, or null when none comes within the given time. */
    public JSONObject take(long millis) throws InterruptedException {
        return reports.poll(millis, TimeUnit.MILLISECONDS);
    }

    private void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String requestLine = readLine(in);
                int length = 0;
                for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                for (int i = 0; i < length; i++) {
                    in.read();
                }
                String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
                JSONObject report = new JSONObject(target.substring(target.indexOf("params=") + 7));
                reports.add(report);
                byte[] reply = ("{\"code\":0,\"what\":\"" + report.optString("what") + "\"}").getBytes(StandardCharsets.UTF_8);
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().write(reply);
            } catch (Exception e) {
                // a request it can't read gets no answer
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}

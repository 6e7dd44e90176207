/*
 * Stand-in for the game's notification server (not rebuilt here): a websocket server on
 * 127.0.0.1 and a free port. It records each connection's path and query parameters and each text
 * it receives, and sends a text it is given to the connected clients.
 */
package com.valrovan.notificationserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NotificationServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> connections = Collections.synchronizedList(new ArrayList<>());
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public NotificationServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /**
     * Starts the server and waits until it listens.
     */
    public NotificationServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("notification server did not start");
        }
        return this;
    }

    /**
     * The ws host the game's SDK connects to, without a trailing slash.
     */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    public List<String> paths() {
        return new ArrayList<>(paths);
    }

    public List<Map<String, String>> connections() {
        return new ArrayList<>(connections);
    }

    public List<String> messages() {
        return new ArrayList<>(messages);
    }

    public void push(String text) {
        broadcast(text);
    }

    /**
     * Closes every client's socket, as a server going away does.
     */
    public void dropClients() {
        for (WebSocket conn : getConnections()) {
            conn.close();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        paths.add(uri.getPath());
        connections.add(query);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        messages.add(message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}

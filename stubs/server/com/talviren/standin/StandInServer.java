/*
 * Stand-in server for every server the app calls (they cannot be reached from here). One JDK
 * HttpServer on a free local port; the JVM's http.proxyHost/http.proxyPort point every http://
 * request of the app at it, and it answers by the request's host and path. Hosts it serves:
 * sportsnba.qq.com (the sports feeds, SportsFeeds); api.k3.example and its other lines
 * lineN.k3.example (the K3 client's server, K3Api); api.example, web.example and web.app-server.example
 * (the SSC client's server, SsczApi).
 */
package com.talviren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    private static HttpServer server;
    private static volatile boolean failing;

    /** Starts the server once and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** While set, every request is answered with HTTP 500 (the server is down). */
    public static void setFailing(boolean value) {
        failing = value;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(parseQuery(body));
        }
        Map<String, String> headers = new java.util.HashMap<>();
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(java.util.Locale.ROOT), header.getValue().get(0));
        }
        Response response;
        try {
            if (failing) {
                response = new Response(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("sportsnba.qq.com")) {
                response = SportsFeeds.handle(uri.getPath(), query);
            } else if (host.endsWith(".k3.example")) {
                response = K3Api.handle(exchange.getRequestMethod(), uri.getPath(), query, headers);
            } else if (host.equals("api.example") || host.equals("web.example") || host.equals("web.app-server.example")) {
                response = SsczApi.handle(host, uri.getPath(), query);
            } else {
                response = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (response == null) {
            response = new Response(404, "text/plain", ("no " + host + uri.getPath()).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        /** A small PNG of one solid colour, picked from the name. */
        static Response png(String name) {
            int rgb = name.hashCode() & 0xffffff | 0x404040;
            int[] pixels = new int[24 * 24];
            java.util.Arrays.fill(pixels, rgb);
            return png(pixels, 24, 24);
        }

        /** The digits drawn dark on light in a 3x5 block font, four pixels a block (a picture code). */
        static Response digits(String text) {
            String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                    "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
            int scale = 4;
            int width = (text.length() * 4 + 1) * scale;
            int height = 7 * scale;
            int[] pixels = new int[width * height];
            java.util.Arrays.fill(pixels, 0xeeeeee);
            for (int c = 0; c < text.length(); c++) {
                String glyph = font[text.charAt(c) - '0'];
                for (int i = 0; i < 15; i++) {
                    if (glyph.charAt(i) == '1') {
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                int x = ((c * 4 + 1) + i % 3) * scale + dx;
                                int y = (1 + i / 3) * scale + dy;
                                pixels[y * width + x] = 0x333333;
                            }
                        }
                    }
                }
            }
            return png(pixels, width, height);
        }

        private static Response png(int[] pixels, int width, int height) {
            byte[] raw = new byte[height * (1 + width * 3)];
            for (int y = 0, i = 0; y < height; y++) {
                raw[i++] = 0;
                for (int x = 0; x < width; x++) {
                    int rgb = pixels[y * width + x];
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] compressed = new byte[raw.length + 64];
            int length = deflater.deflate(compressed);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            chunk(png, "IHDR", new byte[]{(byte) (width >>> 24), (byte) (width >>> 16), (byte) (width >>> 8), (byte) width,
                    (byte) (height >>> 24), (byte) (height >>> 16), (byte) (height >>> 8), (byte) height, 8, 2, 0, 0, 0}, 13);
            chunk(png, "IDAT", compressed, length);
            chunk(png, "IEND", new byte[0], 0);
            return new Response(200, "image/png", png.toByteArray());
        }

        private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data, int length) {
            byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
            writeInt(out, length);
            out.write(typeBytes, 0, 4);
            out.write(data, 0, length);
            CRC32 crc = new CRC32();
            crc.update(typeBytes);
            crc.update(data, 0, length);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(java.io.ByteArrayOutputStream out, int value) {
            out.write(value >>> 24);
            out.write(value >>> 16);
            out.write(value >>> 8);
            out.write(value);
        }
    }
}

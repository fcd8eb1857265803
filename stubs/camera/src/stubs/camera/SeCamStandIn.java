package stubs.camera;

// A plain stand-in for the Se-Cam Wi-Fi camera, not the device: a small HTTP server on 127.0.0.1 that answers
// every URL the app calls, keeps what it is told (light, strobe, brightness, contrast, clock, settings, firmware,
// its video folder) and logs each request, so a run can read them back. Pure JDK.
// Start: java stubs.camera.SeCamStandIn [port] [video folder]   (port also from -Dsecam.port, default 8081)
// The live stream (/?action=appletvastream) is the format runnable.VideoStreamer reads: records of
// "--frame\r\nContent-Length: N\r\nAudio-Length: M\r\n\r\n", N bytes of JPEG, M bytes of PCM (16-bit LE mono 8 kHz).
// Its frames are 640x480 JPEGs (the camera's size; a smaller one would be taken for half-height fields by players of
// the recorded AVI) made here, about 16 a second: frame n carries a comment "frame n", a colour and a top row of 16
// black/white blocks (the bits of n) in the picture, and 500 samples (1000 bytes) of a 440 Hz tone. While still is set,
// the scene does not change: every frame is frame 0.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class SeCamStandIn {

    /** Firmware version (5 characters) and MAC (12) lead every configuration string that /getsetting sends. */
    public static final String FW_MAC = "1.0.5" + "0050C2A1B2C3";
    /** The rest, as SettingConfigObj.prepareData writes it: modes, then lengths, then ssid, key, ip, mask, gateway,
     *  port, user, password, then the dynamic DNS lengths and fields (avi duration "10"). */
    public static final String DEFAULT_SETTINGS = "0" + "06" + "2" + "1" + "0" + "006" + "10" + "11" + "13" + "11" + "2"
            + "00" + "00" + "SE-CAM" + "1234567890" + "192.168.2.1" + "255.255.255.0" + "192.168.2.1" + "80"
            + "00" + "00" + "00" + "02" + "10";

    private final int requestedPort;
    private final File videoFolder;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean running;

    public volatile boolean light, strobe, wifiOn = true, still;
    public volatile int brightness, contrast, firmwareSize = -1, framesSent;
    public volatile String clock = "", settings = FW_MAC + DEFAULT_SETTINGS;

    /** port 0 takes any free port; videoFolder null (or missing) means "no SD card". */
    public SeCamStandIn(int port, File videoFolder) {
        this.requestedPort = port;
        this.videoFolder = videoFolder;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("secam.port", "8081"));
        SeCamStandIn camera = new SeCamStandIn(port, args.length > 1 ? new File(args[1]) : null);
        camera.start();
        System.out.println("Se-Cam stand-in on http://127.0.0.1:" + camera.port());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        running = true;
        server.start();
    }

    public void stop() {
        running = false;
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The request URIs received so far, in order. */
    public List<String> requests() {
        return List.copyOf(requests);
    }

    /** What the camera was told, as the public fields hold it (firmwareSize -1: no firmware received yet). */
    public Map<String, Object> state() {
        return Map.of("light", light, "strobe", strobe, "wifiOn", wifiOn, "brightness", brightness, "contrast", contrast,
                "clock", clock, "settings", settings, "firmwareSize", firmwareSize, "framesSent", framesSent);
    }

    private void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        requests.add(uri);
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.equals("/") && uri.contains("action=appletvastream")) {
                stream(ex);
            } else if (path.equals("/") && uri.contains("action=command")) {
                reply(ex, 200, command(query(ex.getRequestURI().getRawQuery())));
            } else if (path.equals("/listfile")) {
                reply(ex, 200, listFiles());
            } else if (path.startsWith("/download=")) {
                File file = videoFile(decode(path.substring("/download=".length())));
                if (file == null || !file.isFile()) {
                    reply(ex, 404, "not found");
                } else {
                    reply(ex, 200, Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/deleteavi")) {
                File[] files = videoFolder == null ? null : videoFolder.listFiles(File::isFile);
                for (File file : files == null ? new File[0] : files) {
                    file.delete();
                }
                reply(ex, 200, "OK");
            } else if (path.equals("/turnoffwifi")) {
                wifiOn = false;
                reply(ex, 200, "OK");
            } else if (path.equals("/getsetting")) {
                reply(ex, 200, settings);
            } else if (uri.startsWith("/setsetting=")) {
                settings = FW_MAC + decode(uri.substring("/setsetting=".length()));
                reply(ex, 200, "OK");
            } else if (path.equals("/upgradefirmware")) {
                firmwareSize = ex.getRequestBody().readAllBytes().length;
                reply(ex, 200, String.valueOf(firmwareSize));
            } else {
                reply(ex, 404, "unknown request");
            }
        } catch (IOException e) {
            // The client went away.
        } finally {
            ex.close();
        }
    }

    private String command(Map<String, String> q) {
        String setup = q.getOrDefault("setup", "");
        switch (q.getOrDefault("command", "")) {
            case "set_date_time": clock = setup; break;
            case "brightness_plus": brightness++; break;
            case "brightness_minus": brightness--; break;
            case "contrast_plus": contrast++; break;
            case "contrast_minus": contrast--; break;
            case "set_light_on_off": light = setup.equals("on"); break;
            case "set_strobe_on_off": strobe = setup.equals("on"); break;
            default: return "unknown command";
        }
        return "OK";
    }

    private String listFiles() {
        if (videoFolder == null || !videoFolder.isDirectory()) {
            return "[{\"name\":\"NO_SDCARD\"}]";
        }
        String[] names = videoFolder.list((dir, name) -> new File(dir, name).isFile());
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "").append("{\"name\":\"")
                    .append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
        }
        return json.append("]").toString();
    }

    /** A file directly in the video folder, or null. */
    private File videoFile(String name) {
        if (videoFolder == null) {
            return null;
        }
        File file = new File(videoFolder, name);
        return videoFolder.getAbsoluteFile().equals(file.getAbsoluteFile().getParentFile()) ? file : null;
    }

    /** Sends frames until the client disconnects or the stand-in stops. */
    private void stream(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        for (int n = 0; running; n++) {
            byte[] jpeg = frame(still ? 0 : n);
            byte[] pcm = new byte[1000];
            for (int i = 0; i < 500; i++) {
                short s = (short) (3000 * Math.sin(2 * Math.PI * 440 * (n * 500 + i) / 8000.0));
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            out.write(("--frame\r\nContent-Length: " + jpeg.length + "\r\nAudio-Length: " + pcm.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(jpeg);
            out.write(pcm);
            out.flush();
            framesSent = n + 1;
            try {
                Thread.sleep(62);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A 640x480 JPEG whose colour, top row of blocks and comment segment ("frame n") tell frame n apart. */
    static byte[] frame(int n) throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color((n * 40) % 256, (n * 90) % 256, (n * 150) % 256));
        g.fillRect(0, 0, 640, 480);
        for (int bit = 0; bit < 16; bit++) {
            g.setColor((n >> bit & 1) == 1 ? Color.WHITE : Color.BLACK);
            g.fillRect(bit * 40, 0, 40, 80);
        }
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        byte[] text = ("frame " + n).getBytes(StandardCharsets.US_ASCII);
        // The COM segment (FF FE, length, text) goes right after the start-of-image marker.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(plain, 0, 2);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
        out.write(text);
        out.write(plain, 2, plain.length - 2);
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    /** Percent-decoding only (a '+' stays a '+'), so "%40" becomes "@". */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}

// Stand-in for the PlanetCam server and its IP cameras, which can't be had here: one HTTP server on
// 127.0.0.1, from the JDK alone. It answers the camera list of stubs/data/cameras.json, encrypted
// as the app decrypts it, and serves each of those cameras as an MJPEG stream of its own.
package stubs;

import com.ng.planetcam.Classes.AES256Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PlanetCamServer {

    public static final String API_PATH = "/planetcam/v4/camOnlineJson.php";
    private static final int FRAME_DELAY = 100;

    private final HttpServer server;
    private final String base;
    private final JSONArray cameras;

    public PlanetCamServer() throws Exception {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = PlanetCamServer.class.getResourceAsStream("/cameras.json")) {
            cameras = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base));
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(API_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerList(exchange);
            }
        });
        server.createContext("/mjpeg/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stream(exchange);
            }
        });
        server.start();
    }

    /**
     * The address to give the app's planetcam.api setting.
     */
    public String apiUrl() {
        return base + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void answerList(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject answer = new JSONObject();
        try {
            if (query != null && query.contains("action=getCamOnlineOnlyEnabled")) {
                answer.put("success", "true");
                answer.put("result", cameras);
            } else {
                answer.put("success", "false");
            }
            byte[] body = new AES256Cipher().encryptString(answer.toString());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private void stream(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/mjpeg/".length());
        String name = null;
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject cam = cameras.optJSONObject(i);
            if (cam.optString("cam_id").equals(id)) {
                name = cam.optString("city");
            }
        }
        if (name == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        exchange.sendResponseHeaders(200, 0);
        // Frames go out for as long as the client reads; a closed connection ends the loop.
        try (OutputStream out = exchange.getResponseBody()) {
            for (int frame = 1; ; frame++) {
                byte[] jpeg = frame(name, frame);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(FRAME_DELAY);
            }
        } catch (IOException | InterruptedException e) {
            exchange.close();
        }
    }

    /**
     * A JPEG showing the camera's name and the frame's number.
     */
    static byte[] frame(String name, int number) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.6f, 0.5f)));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(name, 16, 110);
        g.drawString("frame " + number, 16, 150);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}

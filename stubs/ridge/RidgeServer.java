// Stand-in for the National Weather Service's RIDGE radar service, which can't be reached here.
// A small HTTPS server on this machine, JDK only: mapcoordproc.php and kml/kmlloopmaker.php answer
// with a zip holding doc.kml, the loop KML lists its frames, and radar and legend images are drawn
// when asked for, from the station, product and frame. Stations and sectors: stations.txt beside
// it. An unknown station gets HTTP 404. The keystore (ridge.p12) is made with keytool at start.
//
// Run from the project's root: java stubs/ridge/RidgeServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RidgeServer {
    static final String DIR = "stubs/ridge/";
    static final String PASSWORD = "changeit";
    static final int FRAMES = 5;

    /** Station or sector code to its box: north, south, east, west. */
    static final Map<String, double[]> boxes = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        for (String line : Files.readAllLines(Paths.get(DIR + "stations.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#")) {
                continue;
            } else if (f.length == 3) {
                double lat = Double.parseDouble(f[1]), lon = Double.parseDouble(f[2]);
                boxes.put(f[0], new double[] {lat + 2.2, lat - 2.2, lon + 2.8, lon - 2.8});
            } else if (f.length == 5) {
                boxes.put(f[0], new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                        Double.parseDouble(f[3]), Double.parseDouble(f[4])});
            }
        }

        File keystore = new File(DIR + "ridge.p12");
        if (!keystore.exists()) {
            int rc = new ProcessBuilder("keytool", "-genkeypair", "-alias", "ridge", "-keyalg", "RSA",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD)
                    .inheritIO().start().waitFor();
            if (rc != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/ridge/", RidgeServer::handle);
        server.start();
        System.out.println("RIDGE stand-in on https://localhost:" + port + "/ridge");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/ridge/".length());
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ridge/";
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String station = form.get("station"), product = form.get("dataproduct");

            if (path.equals("mapcoordproc.php") && boxes.containsKey(station)) {
                send(ex, "application/zip", zip("<Document><Folder><name>" + station + " " + product + "</name>"
                        + "<Folder>" + legend(root, product) + "</Folder>"
                        + overlay(root, station, product, 0, "") + "</Folder></Document>"));
            } else if (path.equals("kml/kmlloopmaker.php") && boxes.containsKey(station)) {
                send(ex, "application/zip", zip("<Document><NetworkLink><name>Loop</name><Link><href>" + root
                        + "kml/loop/" + station + "/" + product + ".kml</href></Link></NetworkLink></Document>"));
            } else if (path.startsWith("kml/loop/") && path.endsWith(".kml")) {
                String[] sp = path.substring(9, path.length() - 4).split("/");
                if (!boxes.containsKey(sp[0])) throw new IllegalArgumentException(sp[0]);
                StringBuilder kml = new StringBuilder("<Folder><name>" + sp[0] + " " + sp[1] + " loop</name><Folder>");
                kml.append(legend(root, sp[1]));
                // Frame times are invented: five frames five minutes apart, the first 25 minutes
                // before the current second, where the service lists the times of scans it
                // actually made.
                Instant start = Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(5 * FRAMES, ChronoUnit.MINUTES);
                for (int i = 0; i < FRAMES; i++) {
                    Instant begin = start.plus(5 * i, ChronoUnit.MINUTES);
                    kml.append(overlay(root, sp[0], sp[1], i, "<TimeSpan><begin>" + begin + "</begin><end>"
                            + begin.plus(5, ChronoUnit.MINUTES) + "</end></TimeSpan>"));
                }
                send(ex, "application/vnd.google-earth.kml+xml", kml(kml + "</Folder></Folder>"));
            } else if (path.startsWith("img/") && path.endsWith(".png")) {
                String[] sp = path.substring(4, path.length() - 4).split("/");
                if (!boxes.containsKey(sp[0])) throw new IllegalArgumentException(sp[0]);
                send(ex, "application/octet-stream", radar(sp[0], sp[1], Integer.parseInt(sp[2])));
            } else if (path.startsWith("legend/") && path.endsWith(".png")) {
                send(ex, "application/octet-stream", legendImage(path.substring(7, path.length() - 4)));
            } else {
                throw new IllegalArgumentException(path);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(404, -1);
        }
        ex.close();
    }

    static String legend(String root, String product) {
        return "<ScreenOverlay><name>Legend</name><Icon><href>" + root + "legend/" + product
                + ".png</href></Icon></ScreenOverlay>";
    }

    static String overlay(String root, String station, String product, int frame, String time) {
        double[] b = boxes.get(station);
        return "<GroundOverlay><name>" + station + " " + product + " " + frame + "</name>" + time
                + "<Icon><href>" + root + "img/" + station + "/" + product + "/" + frame + ".png</href></Icon>"
                + "<LatLonBox><north>" + b[0] + "</north><south>" + b[1] + "</south><east>" + b[2]
                + "</east><west>" + b[3] + "</west></LatLonBox></GroundOverlay>";
    }

    static byte[] kml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">"
                + body + "</kml>\n").getBytes(StandardCharsets.UTF_8);
    }

    static byte[] zip(String body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write(kml(body));
        }
        return out.toByteArray();
    }

    /** Each product has its own hue. */
    static Color color(String product, float brightness) {
        return Color.getHSBColor((product.hashCode() & 0xff) / 255f, 0.9f, brightness);
    }

    /** An echo that drifts east frame by frame, placed by the station and coloured by the product. */
    static byte[] radar(String station, String product, int frame) throws IOException {
        BufferedImage image = new BufferedImage(120, 110, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The pictures hold no measurements, unlike the service's radar images. The echo's row is
        // 20 to 83 px, taken from a hash of the station code, and each frame moves it 15 px east.
        int y = 20 + (station.hashCode() & 0x3f);
        g.setColor(color(product, 0.6f));
        g.fillOval(10 + frame * 15, y, 40, 25);
        g.setColor(color(product, 1f));
        g.fillOval(20 + frame * 15, y + 6, 18, 12);
        g.dispose();
        return png(image);
    }

    static byte[] legendImage(String product) throws IOException {
        BufferedImage image = new BufferedImage(160, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < 8; i++) {
            g.setColor(color(product, 0.3f + i * 0.1f));
            g.fillRect(i * 20, 0, 20, 16);
        }
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

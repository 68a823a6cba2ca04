// Stand-in for the image search, its suggestion service and the image hosts, which can't be reached
// here: a small HTTP server on loopback over a catalog folder, a folder per site holding images whose
// file names are their words joined by '-'. The app is pointed at it with the system property
// descargarimagenes.searchHost (see LazyGoogleImageCatalog.searchHost).
package searchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchServer {
    public static final File CATALOG = new File("stubs/search-server/catalog");

    // Named colours of the search's isc: parameter, as RGB.
    private static final Map<String, int[]> COLOURS = new HashMap<>();
    static {
        COLOURS.put("brown", new int[]{139, 69, 19});
        COLOURS.put("black", new int[]{0, 0, 0});
        COLOURS.put("gray", new int[]{128, 128, 128});
        COLOURS.put("white", new int[]{255, 255, 255});
        COLOURS.put("pink", new int[]{255, 192, 203});
        COLOURS.put("purple", new int[]{128, 0, 128});
        COLOURS.put("blue", new int[]{0, 0, 255});
        COLOURS.put("teal", new int[]{0, 128, 128});
        COLOURS.put("green", new int[]{0, 128, 0});
        COLOURS.put("yellow", new int[]{255, 255, 0});
        COLOURS.put("orange", new int[]{255, 165, 0});
        COLOURS.put("red", new int[]{255, 0, 0});
    }

    private final HttpServer server;
    private final File catalog;

    /** Starts serving at once; port 0 takes a free one. */
    public SearchServer(File catalog, int port) throws IOException {
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", this::search);
        server.createContext("/complete/search", this::suggest);
        server.createContext("/image/", exchange -> image(exchange, false));
        server.createContext("/thumb/", exchange -> image(exchange, true));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The catalog's images as "site/file", in a fixed order. */
    private List<String> images() {
        List<String> all = new ArrayList<>();
        String[] sites = catalog.list();
        Arrays.sort(sites);
        for (String site : sites) {
            String[] files = new File(catalog, site).list();
            Arrays.sort(files);
            for (String file : files)
                all.add(site + "/" + file);
        }
        return all;
    }

    private static String words(String image) {
        String file = image.substring(image.indexOf('/') + 1);
        return file.substring(0, file.lastIndexOf('.')).replace('-', ' ');
    }

    private boolean matches(String image, Map<String, String> params) throws IOException {
        // The real search ranks results by relevance. Here an image matches only if every
        // lowercased query word equals a whole word of its file name, and matches keep the
        // catalog's sorted order, so "red car" finds "red-sports-car.png" but not "redcar.png".
        List<String> words = Arrays.asList(words(image).split(" "));
        for (String word : params.getOrDefault("q", "").toLowerCase().trim().split("\\s+"))
            if (!words.contains(word))
                return false;
        String site = params.get("as_sitesearch");
        if (site != null && !image.startsWith(site + "/"))
            return false;
        String tbs = params.get("tbs");
        if (tbs == null)
            return true;
        BufferedImage img = ImageIO.read(new File(catalog, image));
        if (tbs.equals("ic:trans"))
            return img.getColorModel().hasAlpha() && anyPixel(img, true);
        if (tbs.equals("ic:gray"))
            return !anyPixel(img, false);
        return tbs.startsWith("ic:specific,isc:") && nearestColour(img).equals(tbs.substring(16));
    }

    /** Whether any pixel is transparent (alpha) or has colour (r, g, b not all equal). */
    private static boolean anyPixel(BufferedImage img, boolean alpha) {
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) {
                int p = img.getRGB(x, y);
                int r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                if (alpha ? (p >>> 24) < 255 : r != g || g != b)
                    return true;
            }
        return false;
    }

    /** The named colour nearest the average of the image's visible pixels. */
    private static String nearestColour(BufferedImage img) {
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) {
                int p = img.getRGB(x, y);
                if ((p >>> 24) == 0)
                    continue;
                r += p >> 16 & 255;
                g += p >> 8 & 255;
                b += p & 255;
                n++;
            }
        n = Math.max(n, 1);
        String best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Map.Entry<String, int[]> colour : COLOURS.entrySet()) {
            int[] c = colour.getValue();
            long dr = r / n - c[0], dg = g / n - c[1], db = b / n - c[2];
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = colour.getKey();
            }
        }
        return best;
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    /**
     * The full search answers each match's url and width; the basic one (gbv=1) a page with a table
     * of thumbnails for matches start to start+19.
     */
    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        List<String> found = new ArrayList<>();
        for (String image : images())
            if (matches(image, params))
                found.add(image);
        StringBuilder page = new StringBuilder("<html><body>");
        if (params.containsKey("gbv")) {
            int start = Integer.parseInt(params.getOrDefault("start", "0"));
            page.append("<table class=\"images_table\">");
            for (String image : found.subList(Math.min(start, found.size()), Math.min(start + 20, found.size())))
                page.append("<tr><td><a href=\"").append(url()).append("/image/").append(image)
                        .append("\"><img src=\"").append(url()).append("/thumb/").append(image).append("\"></a></td></tr>");
            page.append("</table>");
        } else {
            for (String image : found) {
                BufferedImage img = ImageIO.read(new File(catalog, image));
                page.append("{\"ou\":\"").append(url()).append("/image/").append(image)
                        .append("\",\"ow\":").append(img.getWidth()).append("}\n");
            }
        }
        send(exchange, 200, page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers ["word",["name",...]] with the names that hold the word. */
    private void suggest(HttpExchange exchange) throws IOException {
        String word = params(exchange).getOrDefault("q", "");
        StringBuilder answer = new StringBuilder("[\"").append(word).append("\",[");
        String separator = "";
        for (String image : images())
            if (words(image).contains(word.toLowerCase())) {
                answer.append(separator).append('"').append(words(image)).append('"');
                separator = ",";
            }
        send(exchange, 200, answer.append("]]").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends an image with its length; a thumbnail is the image scaled down to a quarter. */
    private void image(HttpExchange exchange, boolean thumbnail) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(catalog, path.substring(path.indexOf('/', 1) + 1));
        if (!file.isFile()) {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        if (thumbnail) {
            BufferedImage img = ImageIO.read(file);
            BufferedImage small = new BufferedImage(Math.max(img.getWidth() / 4, 1), Math.max(img.getHeight() / 4, 1), BufferedImage.TYPE_INT_ARGB);
            small.createGraphics().drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "png", out);
            data = out.toByteArray();
        }
        send(exchange, 200, data);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

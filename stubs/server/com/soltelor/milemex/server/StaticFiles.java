package com.soltelor.milemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the files on the app's placeholder hosts (app-server.example and the others): every
 * image, page and zip package that seed.json names, made from the seed data on first request.
 * Images are plain placeholders, one solid shape each in a colour taken from the path (grey for the
 * locked "shadow" looks). A route's scenic package zip holds its layer images under the package's
 * own folder; a map package holds background.jpg and the forward.png sprite sheet cut by the
 * scenics' rectangles. Not shipped with the app (test source root).
 */
public class StaticFiles {
    private static final Pattern FILE = Pattern.compile("(?:https?://[^/]+/)?([A-Za-z0-9_./-]+\\.(?:png|jpg|jpeg|webp|gif|html|zip))");
    private static final String[] TITLE_KEYS = {"title", "activityName", "routeName", "subjectDesc1", "bannerDesc", "scenicTitle", "carName", "medalName"};

    private final JsonObject seed;
    /** path to the title of the seed object that names it */
    private final Map<String, String> paths = new LinkedHashMap<>();
    private final Map<String, JsonObject> packages = new LinkedHashMap<>();
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    public StaticFiles(JsonObject seed) {
        this.seed = seed;
        collect(seed, "MileMex");
        for (JsonElement extra : seed.getAsJsonArray("extraFiles")) paths.put(extra.getAsString(), "MileMex");
        for (JsonObject route : Backend.list(seed.getAsJsonArray("routes"))) {
            if (route.has("scenicPackage")) packages.put(route.get("scenicPackage").getAsString(), route);
            if (route.has("scenicPackageList")) {
                for (JsonElement zip : route.getAsJsonArray("scenicPackageList")) packages.put(zip.getAsString(), route);
            }
        }
    }

    private void collect(JsonElement element, String title) {
        if (element.isJsonObject()) {
            for (String key : TITLE_KEYS) {
                JsonElement own = element.getAsJsonObject().get(key);
                if (own != null && own.isJsonPrimitive() && !own.getAsString().isEmpty()) {
                    title = own.getAsString();
                    break;
                }
            }
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) collect(entry.getValue(), title);
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) collect(item, title);
        } else if (element.isJsonPrimitive()) {
            Matcher matcher = FILE.matcher(element.getAsString());
            if (matcher.matches()) paths.putIfAbsent(matcher.group(1), title);
        }
    }

    /** The file at this path (with or without the leading '/'), or null if the seed names none. */
    public byte[] get(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (!packages.containsKey(key) && !paths.containsKey(key)) return null;
        byte[] file = made.get(key);
        if (file == null) made.put(key, file = make(key));
        return file;
    }

    public static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".html")) return "text/html;charset=UTF-8";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "image/png";
    }

    private byte[] make(String path) {
        try {
            if (packages.containsKey(path)) return zip(path, packages.get(path));
            if (path.endsWith(".html")) {
                String title = paths.get(path);
                return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            }
            int[] size = size(path);
            boolean round = path.startsWith("medal/") || path.startsWith("user/") || path.startsWith("icons/");
            Color colour = path.contains("shadow") ? Color.GRAY : colour(path);
            return image(path, size[0], size[1], colour, round ? null : new int[]{0, 0, size[0], size[1]});
        } catch (IOException e) {
            throw new IllegalStateException(path + ": " + e, e);
        }
    }

    private int[] size(String path) {
        for (JsonObject rule : Backend.list(seed.getAsJsonArray("imageSizes"))) {
            if (path.startsWith(rule.get("prefix").getAsString())) return sizeOf(rule.getAsJsonArray("size"));
        }
        return sizeOf(seed.getAsJsonArray("defaultImageSize"));
    }

    private static int[] sizeOf(JsonArray size) {
        return new int[]{size.get(0).getAsInt(), size.get(1).getAsInt()};
    }

    private static Color colour(String key) {
        return Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
    }

    /** One solid shape: the rectangle x, y, w, h, or an ellipse over the whole image when rect is null. */
    private static byte[] image(String path, int width, int height, Color colour, int[] rect) throws IOException {
        boolean jpeg = path.endsWith(".jpg") || path.endsWith(".jpeg");
        BufferedImage image = new BufferedImage(width, height, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        if (jpeg) {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
        }
        graphics.setColor(colour);
        if (rect == null) graphics.fillOval(0, 0, width, height);
        else graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /**
     * "scenic/1/pkg1.zip" holds pkg1/..., the layer images named "scenic/1/pkg1/..." in the route;
     * "map/4/map4.zip" holds map4/background.jpg and map4/forward.png.
     */
    private byte[] zip(String path, JsonObject route) throws IOException {
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        String base = path.substring(folder.length(), path.lastIndexOf('.'));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (route.has("scenicPackage") && path.equals(route.get("scenicPackage").getAsString())) {
                int width = 1, height = 1;
                for (JsonObject scenic : Backend.list(route.getAsJsonArray("valuableScenicList"))) {
                    width = Math.max(width, rect(scenic)[0] + rect(scenic)[2]);
                    height = Math.max(height, rect(scenic)[1] + rect(scenic)[3]);
                }
                BufferedImage sprites = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = sprites.createGraphics();
                for (JsonObject scenic : Backend.list(route.getAsJsonArray("valuableScenicList"))) {
                    int[] rect = rect(scenic);
                    graphics.setColor(colour(scenic.get("scenicTitle").getAsString()));
                    graphics.fillRect(rect[0], rect[1], rect[2], rect[3]);
                }
                graphics.dispose();
                ByteArrayOutputStream forward = new ByteArrayOutputStream();
                ImageIO.write(sprites, "png", forward);
                put(zip, base + "/background.jpg", image("background.jpg", 720, 1280, colour(path), new int[]{0, 0, 720, 1280}));
                put(zip, base + "/forward.png", forward.toByteArray());
            } else {
                for (String file : paths.keySet()) {
                    if (file.startsWith(folder + base + "/")) put(zip, file.substring(folder.length()), get(file));
                }
            }
        }
        return out.toByteArray();
    }

    private static int[] rect(JsonObject scenic) {
        return new int[]{Integer.parseInt(scenic.get("xRelaPosition").getAsString()), Integer.parseInt(scenic.get("yRelaPosition").getAsString()),
                Integer.parseInt(scenic.get("pWidth").getAsString()), Integer.parseInt(scenic.get("pHeight").getAsString())};
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}

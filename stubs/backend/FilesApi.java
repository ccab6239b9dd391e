// Part of the stand-in backend (see BackendServer): static files. /files/... is served from a
// folder made at start (with Content-Length and Range), holding the APK of the update job (J4),
// the AR resource zip and the files the app uploads. Pictures the data names (shop photos, banners,
// product images, QR codes ...) are drawn on first request: plain coloured PNG/JPEG images;
// videos are an empty MP4 box.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class FilesApi implements Api {
    static final String APK = "dealerportal.apk";
    /** The AR showcase's resource package (built by ArModelZip), downloaded by the AR screen. */
    static final String AR_ZIP = "ar/ar_f22.zip";
    /** Videos the data names are served as this file-type box only (an empty MP4). */
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    @Override
    public void register(Routes r) {
        r.prefix("/files/", Routes.Auth.OPEN, this::file);
        // QR code of a store: TEST + "/Resource/QRCodeGenImage/<code>.jpg"
        r.prefix("/test/Resource/QRCodeGenImage/", Routes.Auth.OPEN, this::qrImage);
    }

    /** Writes the files that exist from the start: the update APK and the AR resource zip. */
    static void prepare(Path dir) throws IOException {
        Files.write(dir.resolve(APK), zip("AndroidManifest.xml", "<manifest package=\"com.zalmenex.www.dealerportal\" versionName=\"update\"/>",
                "classes.dex", "dex\n035\u0000 stand-in update package"));
        Files.createDirectories(dir.resolve("ar"));
        Files.write(dir.resolve(AR_ZIP), ArModelZip.build());
    }

    private Reply file(Call c) throws IOException {
        String rel = c.path.substring("/files/".length());
        if (rel.contains("..")) return Reply.status(404, "没有这个文件");
        Path p = c.store.filesDir.resolve(Call.decode(rel));
        if (!Files.isRegularFile(p)) {
            byte[] made = isImage(rel) ? image(rel, 120, 120, rel.toLowerCase().endsWith(".png") ? "png" : "jpg")
                    : rel.toLowerCase().endsWith(".mp4") ? MP4 : null;
            if (made == null) return Reply.status(404, "没有这个文件");
            Files.createDirectories(p.getParent());
            Files.write(p, made);
        }
        return ranged(c, Files.readAllBytes(p), type(rel));
    }

    private Reply qrImage(Call c) throws IOException {
        String name = c.path.substring("/test/Resource/QRCodeGenImage/".length());
        String code = name.replaceAll("\\.jpg$", "");
        if (c.store.userByCode(code) == null && !StoreApi.isStoreQrCode(c.store, code)) {
            return Reply.status(404, "没有这个二维码");
        }
        return Reply.bytes("image/jpeg", image("qr:" + code, 200, 200, "jpg"));
    }

    /** The whole file, or the part a "Range: bytes=a-b" header asks for (206). */
    static Reply ranged(Call c, byte[] all, String type) {
        String range = c.header("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            return Reply.bytes(type, all).header("Accept-Ranges", "bytes");
        }
        long from;
        long to;
        if (m.group(1).isEmpty()) { // last n bytes
            from = Math.max(0, all.length - Long.parseLong(m.group(2)));
            to = all.length - 1;
        } else {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(m.group(2)));
        }
        if (from >= all.length || from > to) {
            return new Reply(416, type, new byte[0]).header("Content-Range", "bytes */" + all.length);
        }
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(all, (int) from, part, 0, part.length);
        return new Reply(206, type, part).header("Content-Range", "bytes " + from + "-" + to + "/" + all.length)
                .header("Accept-Ranges", "bytes");
    }

    static boolean isImage(String name) {
        return name.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif)$");
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".json")) return Reply.JSON;
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** A picture drawn from the seed: stripes and a block pattern in colours picked from its hash. */
    static byte[] image(String seed, int w, int h, String format) {
        int hash = seed.hashCode();
        int a = 0xFF000000 | (hash & 0xFFFFFF);
        int b = 0xFF000000 | ((hash >>> 8) ^ 0x5A5A5A) & 0xFFFFFF;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cell = ((x / 10) * 31 + (y / 10) * 17 + hash) & 7;
                img.setRGB(x, y, cell < 3 ? a : b);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg".equals(format) ? "jpg" : "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip of (name, text) pairs. */
    static byte[] zip(String... nameText) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i + 1 < nameText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameText[i]));
                z.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** Keeps an uploaded file under /files/uploads/ and returns its absolute URL. */
    static String keepUpload(Call c, String folder, String fileName, byte[] content) throws IOException {
        String safe = (fileName == null || fileName.isEmpty() ? "upload.jpg" : fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        String rel = "uploads/" + folder + "/" + c.store.nextId("") + "_" + safe;
        Path p = c.store.filesDir.resolve(rel);
        Files.createDirectories(p.getParent());
        Files.write(p, content);
        return c.store.base + "/files/" + rel;
    }
}

// Part of the stand-in backend server for the app (stubs/server), not the real server.
// D: cloud files (kept as files, served under /files/), free-use count, function list.
// H: table recognition with Debian's tesseract (TSV words laid into rows and columns, written
// as an xlsx with POI). I: PDF conversion with LibreOffice headless, WPS preview URL, the office viewer's page.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import server.Store.CloudFile;
import server.Store.User;
import server.StubServer.Req;

final class CloudApi {
    static final Map<String, String> TOOLS = new ConcurrentHashMap<>();

    final StubServer sv;
    final Store st;

    CloudApi(StubServer sv) {
        this.sv = sv;
        this.st = sv.st;
        sv.on("main/cloud/get", this::list);
        sv.on("main/cloud/detail", r -> Json.ok(docJson(r, own(r))));
        sv.on("main/cloud/create", this::create);
        sv.on("main/cloud/update", this::update);
        sv.on("main/cloud/exist", this::exist);
        sv.on("main/cloud/rename", this::rename);
        sv.on("main/cloud/delete", this::delete);
        sv.on("main/cloud/free", r -> Json.ok(free(sv.user(r))));
        sv.on("main/cloud/addusecount", this::addUseCount);
        sv.on("main/cloud/spreadfunctionlist", r -> Json.ok(Json.arr(st.catalog, "spread_functions")));
        sv.onSlow("main/ocr/table", this::ocr);
        sv.on("main/ocr/buy_ocr_num", this::buyOcr);
        sv.onSlow("webapi/cloud_spread/topdf", this::toPdf);
        sv.onSlow("webapi/cloud_spread/filetopdf", this::fileToPdf);
        sv.on("main/wps/fileurl", this::wpsUrl);
    }

    /** Path of an executable on PATH, or null when the tool is not installed. */
    static String tool(String name) {
        String found = TOOLS.computeIfAbsent(name, n -> {
            for (String dir : System.getenv().getOrDefault("PATH", "/usr/bin:/bin").split(File.pathSeparator)) {
                File f = new File(dir, n);
                if (f.isFile() && f.canExecute()) {
                    return f.getAbsolutePath();
                }
            }
            return "";
        });
        return found.isEmpty() ? null : found;
    }

    // ---- D

    JsonObject docJson(Req r, CloudFile f) {
        return Json.o("id", f.id, "name", f.name, "file_type", f.type, "size", f.size, "time", Store.fmt(f.updated, "yyyy-MM-dd HH:mm"),
                "save_time", f.lastTime, "download_url", r.base + "files/" + f.key + "." + f.type.toLowerCase(), "cloud_url", "");
    }

    CloudFile own(Req r) {
        User u = sv.user(r);
        CloudFile f = st.s.files.get(r.p("id"));
        if (f == null || !f.uid.equals(u.id)) {
            throw Json.fail("云文档不存在");
        }
        return f;
    }

    JsonObject list(Req r) {
        User u = sv.user(r);
        List<CloudFile> files = new ArrayList<>();
        for (CloudFile f : st.s.files.values()) {
            if (f.uid.equals(u.id)) {
                files.add(f);
            }
        }
        files.sort(Comparator.comparingLong((CloudFile f) -> f.updated).thenComparing(f -> Integer.parseInt(f.id)).reversed());
        JsonArray all = new JsonArray();
        files.forEach(f -> all.add(docJson(r, f)));
        return Json.ok(Store.page(all.asList(), r.i("page", 1), r.i("pageSize", 20)));
    }

    static String checkType(String type, byte[] bytes) {
        String t = type.toUpperCase();
        boolean zip = bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K';
        boolean ole = bytes.length > 8 && (bytes[0] & 0xff) == 0xd0 && (bytes[1] & 0xff) == 0xcf;
        if (t.equals("XLSX") ? !zip : t.equals("XLS") ? !ole && !zip : true) {
            throw Json.fail(t.equals("XLSX") || t.equals("XLS") ? "文件内容与类型" + t + "不符" : "无法识别文件类型");
        }
        return t;
    }

    CloudFile store(User u, String name, String type, byte[] bytes, long lastTime) throws IOException {
        CloudFile f = new CloudFile();
        f.id = String.valueOf(st.s.nextFile++);
        f.uid = u.id;
        f.name = name;
        f.type = type;
        f.key = Store.hex(16);
        f.created = f.updated = Store.now();
        write(f, bytes, lastTime);
        st.s.files.put(f.id, f);
        return f;
    }

    void write(CloudFile f, byte[] bytes, long lastTime) throws IOException {
        Files.write(st.dataDir.resolve("files").resolve(f.key + "." + f.type.toLowerCase()), bytes);
        f.size = bytes.length;
        f.lastTime = lastTime > 0 ? lastTime : Store.now();
        f.updated = Store.now();
        st.dirty = true;
    }

    JsonObject create(Req r) throws IOException {
        User u = sv.user(r);
        String name = r.p("name");
        if (name.isEmpty()) {
            throw Json.fail("请输入名称");
        }
        if (name.length() > 100 || name.contains("/")) {
            throw Json.fail("名称不正确");
        }
        String type = r.p("type").isEmpty() ? r.p("file_type") : r.p("type");
        if (type.isEmpty()) {
            throw Json.fail("请选择文件类型");
        }
        byte[] bytes = StubServer.dataUri(r.p("file"));
        CloudFile f = store(u, name, checkType(type, bytes), bytes, r.l("lasttime", 0));
        return Json.ok("上传成功", Json.o("id", f.id, "name", f.name));
    }

    /** Overwrites; code 2 when the client's previous save time is not the stored one. */
    JsonObject update(Req r) throws IOException {
        CloudFile f = own(r);
        long old = r.l("oldlasttime", 0);
        if (r.has("oldlasttime") && old > 0 && old != f.lastTime) {
            throw new Json.Api(2, "云端文件已在其他设备修改，是否覆盖？", Json.o("save_time", f.lastTime, "time", Store.fmt(f.updated, "yyyy-MM-dd HH:mm")));
        }
        byte[] bytes = StubServer.dataUri(r.p("file"));
        checkType(f.type, bytes);
        write(f, bytes, r.l("lasttime", 0));
        return Json.ok("保存成功", docJson(r, f));
    }

    JsonObject exist(Req r) {
        User u = sv.user(r);
        CloudFile hit = st.s.files.values().stream().filter(f -> f.uid.equals(u.id) && f.name.equals(r.p("name"))
                && (r.p("type").isEmpty() || f.type.equalsIgnoreCase(r.p("type")))).findFirst().orElse(null);
        return Json.ok(Json.o("exist", hit != null));
    }

    JsonObject rename(Req r) {
        CloudFile f = own(r);
        String name = r.p("name");
        if (name.isEmpty() || name.length() > 100 || name.contains("/")) {
            throw Json.fail("请输入正确的名称");
        }
        f.name = name;
        st.dirty = true;
        return Json.msg("重命名成功");
    }

    JsonObject delete(Req r) {
        User u = sv.user(r);
        int n = 0;
        for (String id : r.p("id").split(",")) {
            CloudFile f = st.s.files.get(id.trim());
            if (f != null && f.uid.equals(u.id)) {
                st.deleteFile(f);
                n++;
            }
        }
        if (n == 0) {
            throw Json.fail("云文档不存在");
        }
        return Json.ok("已删除" + n + "个文件", Json.o("count", n));
    }

    /** The free-use trial: VIP, or fewer uses than the config's free_limit. */
    JsonObject free(User u) {
        int limit = Json.num(st.config, "free_limit", 1);
        boolean vip = Store.vip(u) || Store.nvip(u);
        return Json.o("enabled", vip || u.useCount < limit);
    }

    JsonObject addUseCount(Req r) {
        User u = sv.user(r);
        u.useCount++;
        st.dirty = true;
        return Json.ok(free(u));
    }

    // ---- H

    JsonObject buyOcr(Req r) {
        User u = sv.user(r);
        int price = st.rule("ocr_coin_price", 100);
        st.addCoins(u, -price, "ocr", "", "兑换1次表格识别");
        u.ocrNum++;
        return Json.ok("兑换成功，识别次数+1", Json.o("ocr_num", u.ocrNum, "coin", u.coin));
    }

    JsonObject ocr(Req r) throws Exception {
        synchronized (st) {
            if (sv.user(r).ocrNum <= 0) {
                throw Json.fail("识别次数已用完，可以消耗学习币兑换识别次数");
            }
        }
        byte[] image = StubServer.dataUri(r.p("image"));
        String tesseract = tool("tesseract");
        if (tesseract == null) {
            throw Json.fail("服务器没有安装tesseract，暂时无法识别表格");
        }
        Path dir = Files.createTempDirectory("stub-ocr");
        try {
            Path img = dir.resolve("image.png");
            Files.write(img, image);
            String langs = run(dir, 30, tesseract, "--list-langs").contains("chi_sim") ? "chi_sim+eng" : "eng";
            // automatic page segmentation: the app's oval crop comes on black corners, which sparse mode (11) reads as text
            String tsv = run(dir, 120, tesseract, img.toString(), "stdout", "-l", langs, "--psm", "3", "tsv");
            List<List<String>> grid = Ocr.grid(tsv);
            if (grid.isEmpty()) {
                throw Json.fail("没有识别到文字，请换一张清晰的表格图片");
            }
            byte[] xlsx = Ocr.xlsx(grid);
            synchronized (st) {
                User u = sv.user(r);
                if (u.ocrNum <= 0) {
                    throw Json.fail("识别次数已用完，可以消耗学习币兑换识别次数");
                }
                CloudFile f = store(u, "表格识别" + Store.fmt(Store.now(), "yyyyMMddHHmmss"), "XLSX", xlsx, Store.now());
                u.ocrNum--;
                st.s.logs.add(st.rec(u.id, "ocr", f.id, grid.size() + " rows"));
                st.saveIfDirty();
                return Json.ok("识别成功", Json.o("id", f.id, "name", f.name));
            }
        } finally {
            deleteTree(dir);
        }
    }

    static String run(Path dir, int seconds, String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(false);
        pb.environment().put("HOME", dir.toString());
        // tesseract's OpenMP threads spin for minutes on a busy machine; one thread takes under a second
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        pb.redirectError(dir.resolve("stderr.txt").toFile());
        Process p = pb.start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(seconds, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw Json.fail("转换超时");
        }
        String text = new String(out, StandardCharsets.UTF_8);
        return p.exitValue() == 0 ? text : text + Files.readString(dir.resolve("stderr.txt"));
    }

    static void deleteTree(Path dir) {
        try (var walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // temp folder: best effort
        }
    }

    // ---- I

    JsonObject toPdf(Req r) throws Exception {
        CloudFile f;
        byte[] bytes;
        synchronized (st) {
            f = own(r);
            bytes = Files.readAllBytes(st.dataDir.resolve("files").resolve(f.key + "." + f.type.toLowerCase()));
        }
        return pdf(r, bytes, f.type.toLowerCase(), f.name);
    }

    JsonObject fileToPdf(Req r) throws Exception {
        synchronized (st) {
            sv.user(r);
        }
        String file = r.p("file");
        String type = StubServer.dataUriType(file);
        byte[] bytes = StubServer.dataUri(file);
        type = checkType(type.isEmpty() ? (bytes[0] == 'P' ? "xlsx" : "xls") : type, bytes).toLowerCase();
        return pdf(r, bytes, type, r.p("name").isEmpty() ? "表格" + Store.fmt(Store.now(), "yyyyMMddHHmmss") : r.p("name"));
    }

    JsonObject pdf(Req r, byte[] bytes, String type, String title) throws Exception {
        String soffice = tool("soffice");
        if (soffice == null) {
            throw Json.fail("服务器没有安装LibreOffice，暂时无法转换PDF");
        }
        Path dir = Files.createTempDirectory("stub-pdf");
        try {
            Path in = dir.resolve("sheet." + type);
            Files.write(in, bytes);
            run(dir, 180, soffice, "-env:UserInstallation=" + dir.resolve("profile").toUri(), "--headless", "--convert-to", "pdf",
                    "--outdir", dir.toString(), in.toString());
            Path out = dir.resolve("sheet.pdf");
            if (!Files.exists(out)) {
                throw Json.fail("PDF转换失败");
            }
            String name = Store.hex(16) + ".pdf";
            Files.copy(out, st.dataDir.resolve("files").resolve(name));
            synchronized (st) {
                User u = sv.user(r);
                st.s.uploads.add(st.rec(u.id, "pdf", name, title));
                st.saveIfDirty();
            }
            return Json.ok("转换成功", Json.o("url", r.base + "files/" + name, "title", title));
        } finally {
            deleteTree(dir);
        }
    }

    /** Preview URL: only files this server holds; the same file's plain URL is handed back. */
    JsonObject wpsUrl(Req r) {
        String url = r.p("url");
        String path;
        try {
            path = new URI(url).getPath().replaceAll("^/+", "");
        } catch (Exception e) {
            throw Json.fail("文件地址不正确");
        }
        int slash = path.indexOf('/');
        if (slash < 0 || !List.of("files", "catalog", "uploads").contains(path.substring(0, slash))
                || path.contains("..") || !Files.isRegularFile(st.dataDir.resolve(path))) {
            throw Json.fail("只能预览本服务器上的文件");
        }
        return Json.ok(Json.o("url", r.base + path));
    }

    /** office/index/app: the office viewer's page, the PDF named by wpsurl embedded with a link; tells the app's YP bridge once loaded. */
    String viewer(Req r) {
        String url = r.p("wpsurl").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
        String name = url.substring(url.lastIndexOf('/') + 1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<p><a href=\"" + url + "\">" + name + "</a></p>"
                + "<embed src=\"" + url + "\" type=\"application/pdf\" style=\"width:100%;height:90vh\">"
                + "<script>window.onload = function () { if (window.YP) { YP.onLoadFinish(); } };</script></body></html>";
    }

    // ---- catalogue templates and resources: small xlsx files made with POI

    static void writeTemplates(Store st) throws IOException {
        for (JsonObject it : st.items.values()) {
            if (!it.has("sheet")) {
                continue;
            }
            Path f = st.dataDir.resolve("catalog").resolve("template_" + Json.str(it, "id") + ".xlsx");
            if (Files.exists(f)) {
                continue;
            }
            List<List<String>> rows = new ArrayList<>();
            for (var row : it.getAsJsonArray("sheet")) {
                List<String> cells = new ArrayList<>();
                row.getAsJsonArray().forEach(c -> cells.add(c.getAsString()));
                rows.add(cells);
            }
            Files.write(f, Ocr.xlsx(rows));
        }
    }

    /** Words from tesseract's TSV into a grid; the grid into an xlsx. */
    static final class Ocr {
        static final class Word {
            int x, y, w, h;
            String text;
        }

        static List<List<String>> grid(String tsv) {
            List<Word> words = new ArrayList<>();
            for (String line : tsv.split("\n")) {
                String[] c = line.split("\t");
                if (c.length < 12 || !c[0].equals("5") || c[11].isBlank()) {
                    continue;
                }
                Word w = new Word();
                w.x = Integer.parseInt(c[6]);
                w.y = Integer.parseInt(c[7]);
                w.w = Integer.parseInt(c[8]);
                w.h = Integer.parseInt(c[9]);
                w.text = c[11].trim();
                words.add(w);
            }
            if (words.isEmpty()) {
                return new ArrayList<>();
            }
            List<Integer> heights = new ArrayList<>();
            words.forEach(w -> heights.add(w.h));
            heights.sort(null);
            int lineH = Math.max(1, heights.get(heights.size() / 2));

            // rows: a word joins the row whose vertical span holds its centre
            words.sort(Comparator.comparingInt(w -> w.y + w.h / 2));
            List<List<Word>> rows = new ArrayList<>();
            int top = 0, bottom = -1;
            for (Word w : words) {
                int cy = w.y + w.h / 2;
                if (rows.isEmpty() || cy > bottom) {
                    rows.add(new ArrayList<>());
                    top = w.y;
                    bottom = w.y + Math.max(w.h, lineH);
                }
                rows.get(rows.size() - 1).add(w);
                bottom = Math.max(bottom, Math.min(w.y + w.h, top + 2 * lineH));
            }

            // cells: neighbouring words closer than one line height form one phrase
            List<List<Word>> phrases = new ArrayList<>();
            for (List<Word> row : rows) {
                row.sort(Comparator.comparingInt(w -> w.x));
                List<Word> merged = new ArrayList<>();
                for (Word w : row) {
                    Word last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
                    if (last != null && w.x - (last.x + last.w) < lineH) {
                        boolean cjk = last.text.codePoints().anyMatch(cp -> cp > 0x2e80) && w.text.codePoints().anyMatch(cp -> cp > 0x2e80);
                        last.text += (cjk ? "" : " ") + w.text;
                        last.w = w.x + w.w - last.x;
                    } else {
                        Word p = new Word();
                        p.x = w.x;
                        p.w = w.w;
                        p.text = w.text;
                        merged.add(p);
                    }
                }
                phrases.add(merged);
            }

            // columns: horizontal spans of phrases that overlap, merged until stable
            List<int[]> cols = new ArrayList<>();
            phrases.forEach(row -> row.forEach(p -> cols.add(new int[]{p.x, p.x + p.w})));
            cols.sort(Comparator.comparingInt(c -> c[0]));
            List<int[]> merged = new ArrayList<>();
            for (int[] c : cols) {
                int[] last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
                if (last != null && c[0] <= last[1]) {
                    last[1] = Math.max(last[1], c[1]);
                } else {
                    merged.add(new int[]{c[0], c[1]});
                }
            }
            List<List<String>> grid = new ArrayList<>();
            for (List<Word> row : phrases) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < merged.size(); i++) {
                    cells.add("");
                }
                for (Word p : row) {
                    for (int i = 0; i < merged.size(); i++) {
                        if (p.x >= merged.get(i)[0] && p.x <= merged.get(i)[1]) {
                            cells.set(i, cells.get(i).isEmpty() ? p.text : cells.get(i) + " " + p.text);
                            break;
                        }
                    }
                }
                grid.add(cells);
            }
            return grid;
        }

        static byte[] xlsx(List<List<String>> grid) throws IOException {
            try (Workbook wb = new XSSFWorkbook(); var out = new java.io.ByteArrayOutputStream()) {
                Sheet sheet = wb.createSheet("Sheet1");
                int width = 0;
                for (int r = 0; r < grid.size(); r++) {
                    Row row = sheet.createRow(r);
                    List<String> cells = grid.get(r);
                    width = Math.max(width, cells.size());
                    for (int c = 0; c < cells.size(); c++) {
                        String v = cells.get(c);
                        if (v.matches("-?\\d{1,12}(\\.\\d+)?")) {
                            row.createCell(c).setCellValue(Double.parseDouble(v));
                        } else if (!v.isEmpty()) {
                            row.createCell(c).setCellValue(v);
                        }
                    }
                }
                for (int c = 0; c < width; c++) {
                    sheet.setColumnWidth(c, 16 * 256);
                }
                wb.write((OutputStream) out);
                return out.toByteArray();
            }
        }
    }
}

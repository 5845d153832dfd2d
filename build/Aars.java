/*
 * Runs as one pass of main over a build directory, with two .done marker files letting later runs
 * skip the Maven download and the unpacking. Each AAR is then scanned; unless it is test-only, its
 * res directory, its @id references and its R.txt symbol names are gathered. After that, the app
 * manifest gates the aapt link, and the R.txt that aapt writes becomes the one table of values
 * from which the library R classes are built. run stops the whole step on any nonzero exit, before
 * the next marker is written.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven in generate-sources (java build/Aars.java BASEDIR BUILDDIR FRAMEWORK_RES OFFLINE).
 * Maven puts no AAR on a class path, so this step fetches the AARs of the pom's "aars" profile, unpacks
 * their classes into the class output (test-only AARs into the test output), links the app's and the
 * libraries' resources with Debian's aapt into R.java and resources.ap_, writes each library's R class
 * from its R.txt with the app's ids, and writes the test_config.properties Robolectric reads.
 */
public class Aars {
    /**
     * A library whose manifest package equals this gets no R class written; the same value is
     * given to Robolectric as the custom package.
     */
    static final String APP_PACKAGE = "com.dranodex.reply";
    /**
     * Names as left after the version suffix is stripped from the file name; their classes go to
     * test-classes, and their resources and symbols stay out of linking.
     */
    static final Set<String> TEST_ONLY = Set.of("monitor", "espresso-idling-resource");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path build = Path.of(args[1]);
        String frameworkRes = args[2];
        // A missing fourth argument, or any value other than exactly offline=true, means online.
        boolean offline = args.length > 3 && args[3].equals("offline=true");
        Path aars = build.resolve("aars");
        Path unpacked = build.resolve("aars-unpacked");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Path genR = build.resolve("generated-sources/r");

        // The marker is written only after Maven succeeds, so a failed download is tried again on
        // the next run.
        if (!Files.exists(aars.resolve(".done"))) {
            List<String> cmd = new ArrayList<>(List.of("mvn", "-q", "-f", base.resolve("pom.xml").toString(),
                    "-P", "aars", "-DbuildDir=" + build,
                    "org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy-dependencies",
                    "-DincludeTypes=aar", "-DoutputDirectory=" + aars));
            if (offline) {
                // Inserted at index 1 so -o comes right after mvn.
                cmd.add(1, "-o");
            }
            run(cmd, base);
            Files.writeString(aars.resolve(".done"), "");
        }

        List<Path> libRes = new ArrayList<>();
        Map<String, Set<String>> libSymbols = new TreeMap<>();
        Set<String> ids = new TreeSet<>();
        // For a reference such as @id/title this captures title; every match from library and app
        // XML is declared later in generated-res/ids.
        Pattern idUse = Pattern.compile("@id/([A-Za-z0-9_]+)");
        // Unzipping, class copying and value rewriting happen only on the first pass; later passes
        // reuse the unpacked tree but still rescan it, since the resource and symbol lists are not
        // saved.
        boolean unpack = !Files.exists(unpacked.resolve(".done"));
        try (Stream<Path> files = Files.list(aars)) {
            // Sorted so the scan order, and with it the -S order given to aapt, is the same on
            // every run.
            for (Path aar : files.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // Strips a trailing hyphen, digit and rest, e.g.
                // espresso-idling-resource-3.5.1.aar gives espresso-idling-resource; a name whose
                // last hyphen is not followed by a digit, like x-1.0-alpha01.aar, keeps its whole
                // file name.
                String name = aar.getFileName().toString().replaceAll("-[0-9][^-]*\\.aar$", "");
                Path dir = unpacked.resolve(name);
                if (unpack) {
                    unzip(aar, dir);
                    Path out = TEST_ONLY.contains(name) ? testClasses : classes;
                    if (Files.exists(dir.resolve("classes.jar"))) {
                        unzipClasses(dir.resolve("classes.jar"), out);
                    }
                    // Jars bundled in the AAR's libs go to the same output as its classes.jar.
                    if (Files.isDirectory(dir.resolve("libs"))) {
                        try (Stream<Path> jars = Files.list(dir.resolve("libs"))) {
                            for (Path jar : jars.toList()) {
                                unzipClasses(jar, out);
                            }
                        }
                    }
                    if (Files.isDirectory(dir.resolve("res"))) {
                        // Rewritten in place before aapt ever reads it; since this runs only while
                        // unpacking, reruns find the files already rewritten.
                        fixValues(dir.resolve("res"));
                    }
                }
                if (TEST_ONLY.contains(name)) {
                    continue;
                }
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) {
                    libRes.add(res);
                    collect(res, idUse, ids);
                }
                Path rTxt = dir.resolve("R.txt");
                // An empty R.txt is skipped, so such a library gets no R class.
                if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                    // Every library with a non-empty R.txt must have an AndroidManifest.xml with a
                    // package attribute; the first match names the package its R class goes under.
                    String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    m.find();
                    // Libraries with the same package share one set, so their symbols end up in
                    // one R class.
                    Set<String> symbols = libSymbols.computeIfAbsent(m.group(1), k -> new TreeSet<>());
                    for (String line : Files.readAllLines(rTxt)) {
                        String[] parts = line.split(" ");
                        // A line like int id title 0x7f0a0001 keeps only id title, and a styleable
                        // line keeps styleable and its name; the values come later from the app's
                        // link. Lines with fewer than three parts are skipped.
                        if (parts.length > 2) {
                            symbols.add(parts[1] + " " + parts[2]);
                        }
                    }
                }
            }
        }
        // Created here as well, since with no AARs nothing has been unpacked yet.
        Files.createDirectories(unpacked);
        Files.writeString(unpacked.resolve(".done"), "");

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // Without an app manifest there is nothing to link, so no R, resources.ap_ or test config
        // is written.
        if (!Files.exists(manifest)) {
            return;
        }
        Path appRes = base.resolve("src/main/res");
        collect(appRes, idUse, ids);
        Path idsRes = build.resolve("generated-res/ids");
        Files.createDirectories(idsRes.resolve("values"));
        StringBuilder idsXml = new StringBuilder("<resources>\n");
        // The TreeSet keeps ids sorted and unique, so an id used in many files is declared once.
        for (String id : ids) {
            idsXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        Files.writeString(idsRes.resolve("values/ids.xml"), idsXml.append("</resources>\n"));

        Path symbolsDir = build.resolve("aapt");
        Files.createDirectories(symbolsDir);
        Files.createDirectories(genR);
        // With --auto-add-overlay, later -S directories may add resources the earlier ones lack;
        // aapt prefers the first match, so the app's res wins over the generated ids, and both win
        // over the libraries.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes));
        if (Files.isDirectory(appRes)) {
            aapt.addAll(List.of("-S", appRes.toString()));
        }
        aapt.addAll(List.of("-S", idsRes.toString()));
        for (Path res : libRes) {
            aapt.addAll(List.of("-S", res.toString()));
        }
        // -m makes aapt create the package directories under genR, and --output-text-symbols
        // writes the aapt/R.txt read next.
        aapt.addAll(List.of("-m", "-J", genR.toString(), "--output-text-symbols", symbolsDir.toString(),
                "-F", build.resolve("resources.ap_").toString()));
        run(aapt, base);

        Map<String, String> appSymbols = new TreeMap<>();
        for (String line : Files.readAllLines(symbolsDir.resolve("R.txt"))) {
            // A limit of four parts keeps a styleable value like { 0x1, 0x2 } whole in parts[3];
            // the key type name matches the keys taken from library R.txt files.
            String[] parts = line.split(" ", 4);
            appSymbols.put(parts[1] + " " + parts[2], line);
        }
        for (Map.Entry<String, Set<String>> lib : libSymbols.entrySet()) {
            if (lib.getKey().equals(APP_PACKAGE)) {
                continue;
            }
            writeLibraryR(genR, lib.getKey(), lib.getValue(), appSymbols);
        }

        // The properties file sits under the com/android/tools path inside test-config; the merged
        // resources named there are the app's res only, not library res.
        Path config = build.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + build.resolve("resources.ap_") + "\n"
                + "android_merged_resources=" + appRes + "\n"
                + "android_merged_assets=" + base.resolve("src/main/assets") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Builds one R.java per library package, holding only the symbols that library declared, each
     * with the value from the app's link. Types become nested classes in sorted order. A symbol
     * the link lacks is dropped, and a library left with none still gets an empty R class.
     */
    static void writeLibraryR(Path genR, String pkg, Set<String> symbols, Map<String, String> appSymbols)
            throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String symbol : symbols) {
            String line = appSymbols.get(symbol);
            if (line == null) {
                continue;
            }
            String[] parts = line.split(" ", 4);
            // A styleable line like int[] styleable Foo { 0x1, 0x2 } becomes new int[] { 0x1, 0x2
            // }; any other line yields an int that takes its literal unchanged.
            String javaType = parts[0].equals("int[]") ? "int[]" : "int";
            String value = parts[0].equals("int[]") ? "new int[] " + parts[3] : parts[3];
            types.computeIfAbsent(parts[1], k -> new StringBuilder())
                    .append("        public static ").append(javaType).append(' ').append(parts[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            java.append("    public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("    }\n");
        }
        // For example, package a.b lands in genR/a/b/R.java.
        Path file = genR.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.append("}\n"));
    }

    /** aapt1 reads neither aapt2's <id name=...> nor a format on an android: attribute. */
    static void fixValues(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            // Only XML directly inside a values directory, qualified ones such as values-v21
            // included, is touched.
            for (Path file : files.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                String xml = Files.readString(file, StandardCharsets.UTF_8);
                // Turns <id name=...> into an item of type id, and drops format from an attr named
                // android:..., whether it comes after or before the name; the file is written back
                // only if something changed.
                String fixed = xml.replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                if (!fixed.equals(xml)) {
                    Files.writeString(file, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }

    static void collect(Path res, Pattern pattern, Set<String> into) throws IOException {
        if (!Files.isDirectory(res)) {
            return;
        }
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".xml")).toList()) {
                Matcher m = pattern.matcher(Files.readString(file, StandardCharsets.UTF_8));
                while (m.find()) {
                    into.add(m.group(1));
                }
            }
        }
    }

    /**
     * Entries that normalize to a path outside dir, such as ../x, are skipped along with directory
     * entries; parent directories are made per file and existing files are overwritten.
     */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile zf = new ZipFile(zip.toFile())) {
            for (ZipEntry e : zf.stream().toList()) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipFile zf = new ZipFile(jar.toFile())) {
            for (ZipEntry e : zf.stream().toList()) {
                String n = e.getName();
                // META-INF is dropped except META-INF/services; a same-named file from a later
                // jar, services files included, replaces the earlier one.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/"))) {
                    continue;
                }
                Path out = dir.resolve(n).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zf.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The child shares this process's console and runs in dir; any nonzero exit throws, ending
     * main before its next marker is written.
     */
    static void run(List<String> cmd, Path dir) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }
}

/*
 * Prepares Android library dependencies and app resources so the app can be compiled with aapt 1
 * and tested under Robolectric. The unpack mode extracts each AAR from the local Maven repository
 * into a folder of its own, rewrites its res/ through fixRes, merges all its jars into one classes
 * folder and writes order.txt. The aapt mode reads that order.txt, so unpack must run before it.
 * It compiles the app's res together with the AARs' res, then gives each library package an R
 * class that holds the ids of the app's final table. Unpack and aapt skip their work when a stamp
 * file matches their inputs, and they write that stamp only after succeeding, so a failed run is
 * repeated. The sources mode mirrors src into out and leaves out the listed files.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by Maven as a single-file Java program.
 *
 * <ul>
 *   <li>{@code unpack aars.txt aarDir classesDir localRepo}: extracts every AAR, rewrites its res/ for aapt 1 and
 *       unzips its jars into classesDir (the android-deps module's classes).</li>
 *   <li>{@code aapt key=value...}: compiles the app's manifest and res/ with the AARs' res through aapt 1, writes the
 *       app R, an R for each library package from its R.txt (with the final ids), the resource APK and Robolectric's
 *       test_config.properties.</li>
 *   <li>{@code sources src=dir notBuilt=file out=dir}: copies the source tree less the files that are not built yet.</li>
 * </ul>
 */
public class AarTool {

    /**
     * args[0] picks the mode. Unpack takes four plain paths in order, while aapt and sources take
     * key=value options. Any other mode name throws IllegalArgumentException carrying that name.
     */
    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "unpack": unpack(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]), Paths.get(args[4])); break;
            case "aapt": aapt(options(args)); break;
            case "sources": sources(options(args)); break;
            default: throw new IllegalArgumentException(args[0]);
        }
    }

    /**
     * Each argument after the mode is split at its first '=', so "src=a=b" gives key src and value
     * "a=b". A repeated key keeps its last value, and an argument without '=' makes substring(0,
     * -1) throw.
     */
    static Map<String, String> options(String[] args) {
        Map<String, String> m = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            m.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        return m;
    }

    // ---------------------------------------------------------------- unpack

    static void unpack(Path aarsTxt, Path aarDir, Path classesDir, Path repo) throws IOException {
        // The stamp holds the trimmed AAR list of the last complete run. When it matches and
        // classesDir still exists, nothing is redone; any change in the list, even in its order,
        // redoes the whole classes folder.
        String list = Files.readString(aarsTxt).trim();
        Path stamp = aarDir.resolve("aars.stamp");
        if (Files.exists(stamp) && Files.readString(stamp).equals(list) && Files.exists(classesDir)) {
            System.out.println("AarTool: AARs unchanged");
            return;
        }
        // Every run that gets this far empties classesDir, so each jar is unzipped again and
        // classes of AARs that are no longer listed disappear. The per-AAR folders in aarDir are
        // kept and reused.
        deleteTree(classesDir);
        Files.createDirectories(classesDir);
        Files.createDirectories(aarDir);
        List<String> names = new ArrayList<>();
        Map<String, StringBuilder> services = new TreeMap<>();
        // The list is split on the platform path separator (':' on Linux). Blank entries, such as
        // those left by doubled separators, are skipped.
        for (String p : list.split(File.pathSeparator)) {
            if (p.isBlank()) continue;
            Path aar = Paths.get(p);
            // The folder name comes from the AAR's place in the Maven layout. For example,
            // repo/com/example/lib/1.2/lib-1.2.aar has the parent com/example/lib/1.2 with n = 4,
            // which gives version "1.2", artifact "lib", group "com.example" and name
            // "com.example.lib-1.2".
            Path rel = repo.toAbsolutePath().normalize().relativize(aar.toAbsolutePath().normalize()).getParent();
            int n = rel.getNameCount();
            String version = rel.getName(n - 1).toString(), artifact = rel.getName(n - 2).toString();
            String group = rel.subpath(0, n - 2).toString().replace(File.separatorChar, '.');
            String name = group + "." + artifact + "-" + version;
            names.add(name);
            Path dir = aarDir.resolve(name);
            // The .done marker is written only after unzip and fixRes finish, so a folder left by
            // an interrupted run is deleted and extracted again. A finished folder is reused as it
            // is on later runs.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(aar, dir);
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            List<Path> jars = new ArrayList<>();
            // classes.jar goes first and the libs/ jars follow in sorted name order. A later jar's
            // class file overwrites an earlier one with the same path in classesDir.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) unzipClasses(jar, classesDir, services);
        }
        // Service files are collected from all jars instead of copied, so a META-INF/services file
        // found in several jars keeps the providers of every jar rather than only the last. They
        // are written once all AARs are done.
        for (Map.Entry<String, StringBuilder> e : services.entrySet()) {
            Path f = classesDir.resolve(e.getKey());
            Files.createDirectories(f.getParent());
            Files.writeString(f, e.getValue());
        }
        // Folders in aarDir whose name is not in this run's list are removed. Files such as
        // aars.stamp and order.txt are passed over by the directory filter.
        try (Stream<Path> s = Files.list(aarDir)) {
            for (Path d : s.filter(Files::isDirectory).collect(Collectors.toList())) {
                if (!names.contains(d.getFileName().toString())) deleteTree(d);
            }
        }
        // order.txt keeps the AARs in list order; aapt reads it for the order of the -S folders
        // and of the library R classes.
        Files.write(aarDir.resolve("order.txt"), names);
        // The stamp is written last, so a run that fails anywhere above leaves the old stamp (or
        // none) and is done again on the next build.
        Files.writeString(stamp, list);
        System.out.println("AarTool: unpacked " + names.size() + " AARs");
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry names are resolved and normalized against dir, and an entry that would
                // land outside it (for example "../x") is passed over. Files.copy reads only the
                // current entry from the stream.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path dir, Map<String, StringBuilder> services) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // The jar manifest and signature files are dropped: every jar holds them under the
                // same names, so in one merged folder they would overwrite each other.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
                // Service files are appended to the shared map instead of being written. A newline
                // follows each jar's part so that the last line of one part does not run into the
                // next.
                if (n.startsWith("META-INF/services/")) {
                    services.computeIfAbsent(n, k -> new StringBuilder())
                            .append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
                    continue;
                }
                Path out = dir.resolve(n).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- aapt 1 fixes

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches an <attr> whose name is android:..., with format either before the name (groups 1
     * and 2) or after it (groups 3 and 4), so fixRes can drop the format. For example, <attr
     * name="android:textColor" format="color"/> gives group 3 = ' name="android:textColor"' and
     * group 4 = '/', and becomes <attr name="android:textColor"/>.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr([^>]*?)\\sformat=\"[^\"]*\"([^>]*?name=\"android:[^\"]+\"[^>]*)>|<attr([^>]*?name=\"android:[^\"]+\"[^>]*?)\\sformat=\"[^\"]*\"([^>]*)>");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Finds ids already declared as <item type="id">, with the two attributes in either order;
     * only one of the two groups is set for each match.
     */
    static final Pattern DECLARED_ID = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");

    /** Rewrites aapt2-only syntax in a res folder so that aapt 1 takes it. */
    static void fixRes(Path res) throws IOException {
        // plusIds is a TreeSet, so the generated id file lists its ids in sorted order and stays
        // the same between runs with the same input.
        Set<String> plusIds = new TreeSet<>(), declared = new HashSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = Files.readString(f), orig = text;
            // A file counts as a values file when its folder name starts with "values", so
            // values-v21 and values-night are included. Only these files get the tag rewrites.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // <id name="x"/> becomes <item type="id" name="x"/>. This runs before the
                // DECLARED_ID scan below, so rewritten tags count as declared ids.
                text = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                Matcher m = ANDROID_ATTR.matcher(text);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    String r = m.group(1) != null ? "<attr" + m.group(1) + m.group(2) + ">" : "<attr" + m.group(3) + m.group(4) + ">";
                    m.appendReplacement(sb, Matcher.quoteReplacement(r));
                }
                m.appendTail(sb);
                text = sb.toString();
                Matcher d = DECLARED_ID.matcher(text);
                while (d.find()) declared.add(d.group(1) != null ? d.group(1) : d.group(2));
            } else {
                // The @+id names are collected from the text as read, so ids inside an <aapt:attr>
                // block are counted even though the block is moved to another file.
                Matcher p = PLUS_ID.matcher(text);
                while (p.find()) plusIds.add(p.group(1));
                // A null text marks the file for extraction, which rereads the file from disk and
                // rewrites it itself.
                if (text.contains("<aapt:attr")) text = null;
            }
            // A file is written back only when a rewrite changed it, so untouched files keep their
            // timestamps.
            if (text == null) extractInlineResources(f);
            else if (!text.equals(orig)) Files.writeString(f, text);
        }
        // Each id that some file creates with @+id but no values file declares gets one <item
        // type="id"> in values/aapt1_forward_ids.xml. When every id is declared, no file is
        // written.
        plusIds.removeAll(declared);
        if (!plusIds.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : plusIds) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            sb.append("</resources>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aapt1_forward_ids.xml"), sb);
        }
    }

    static final String AAPT_NS = "http://schemas.android.com/aapt";

    /** Moves each {@code <aapt:attr>} block into a file of its own in the same folder, as aapt2 does. */
    static void extractInlineResources(Path file) throws IOException {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            org.w3c.dom.Document doc = f.newDocumentBuilder().parse(file.toFile());
            // For res/drawable-v24/ic_a.xml the base is "ic_a" and the type is "drawable" (the
            // folder name up to its first '-'). The blocks therefore become ic_a__0.xml,
            // ic_a__1.xml and so on, referenced as @drawable/ic_a__0 and so on.
            String base = file.getFileName().toString().replaceFirst("\\.xml$", "");
            String folder = file.getParent().getFileName().toString();
            String type = folder.contains("-") ? folder.substring(0, folder.indexOf('-')) : folder;
            // The counter is a one-element array so that the recursive calls in extract share and
            // advance it, which keeps every name made from this file distinct.
            int[] counter = {0};
            extract(doc.getDocumentElement(), file.getParent(), base, type, counter);
            // The original file is overwritten with the tree in which each block was replaced by a
            // reference.
            write(doc, file);
        } catch (Exception e) {
            throw new IOException("cannot rewrite " + file, e);
        }
    }

    static void extract(org.w3c.dom.Element el, Path dir, String base, String type, int[] counter) throws Exception {
        org.w3c.dom.NodeList children = el.getChildNodes();
        // Children are visited from last to first because removeChild shrinks the live NodeList;
        // going forward would skip the node after each removed block. As a result, within one
        // element the last block gets the lowest number.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            if (!(children.item(i) instanceof org.w3c.dom.Element)) continue;
            org.w3c.dom.Element child = (org.w3c.dom.Element) children.item(i);
            if (AAPT_NS.equals(child.getNamespaceURI()) && "attr".equals(child.getLocalName())) {
                org.w3c.dom.Element content = null;
                for (org.w3c.dom.Node n = child.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof org.w3c.dom.Element) { content = (org.w3c.dom.Element) n; break; }
                }
                // Nested blocks in the extracted content are handled first, with the new name as
                // base. A block inside ic_a__0 therefore becomes ic_a__0__1, and ic_a__0.xml
                // refers to it.
                String name = base + "__" + counter[0]++;
                org.w3c.dom.Document out = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                org.w3c.dom.Element root = (org.w3c.dom.Element) out.importNode(content, true);
                out.appendChild(root);
                // The standalone file gets the android prefix declared on its root.
                root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", "http://schemas.android.com/apk/res/android");
                extract(root, dir, name, type, counter);
                write(out, dir.resolve(name + ".xml"));
                String attr = child.getAttribute("name");
                // The block's name attribute becomes an attribute of the parent, and its value
                // points at the new file, e.g. android:drawable="@drawable/ic_a__0". An android:
                // name goes into the Android namespace; any other prefix, such as app:, goes into
                // res-auto.
                el.setAttributeNS(attr.startsWith("android:") ? "http://schemas.android.com/apk/res/android" : "http://schemas.android.com/apk/res-auto",
                        attr, "@" + type + "/" + name);
                el.removeChild(child);
            } else {
                extract(child, dir, base, type, counter);
            }
        }
    }

    static void write(org.w3c.dom.Document doc, Path file) throws Exception {
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(file.toFile()));
    }

    // ---------------------------------------------------------------- aapt

    static void aapt(Map<String, String> o) throws Exception {
        // Every key except fixedR is required. A missing key fails where it is read, and
        // testConfigDir is read only after aapt has run.
        Path manifest = Paths.get(o.get("manifest")), res = Paths.get(o.get("res")), assets = Paths.get(o.get("assets"));
        Path aarDir = Paths.get(o.get("aarDir")), gen = Paths.get(o.get("gen")), apk = Paths.get(o.get("apk"));
        Path work = Paths.get(o.get("work")), src = Paths.get(o.get("src"));
        String framework = o.get("framework");
        if (!Files.exists(Paths.get(framework)) || !Files.exists(Paths.get("/usr/bin/aapt"))) {
            throw new IllegalStateException("aapt or framework-res missing: apt-get install -y aapt android-framework-res");
        }
        // order.txt comes from unpack, which therefore has to run first. Its names carry each
        // AAR's version, so the digest below changes when an AAR is upgraded.
        List<String> order = Files.readAllLines(aarDir.resolve("order.txt"));
        // The R classes that the source tree already holds, with their fixed ids: not generated, and their ids kept.
        Map<String, Path> fixedR = new TreeMap<>();
        // fixedR is a comma-separated list of packages; "com.example.lib" maps to
        // src/com/example/lib/R.java. These packages get no generated R, and writePublic pins
        // their ids.
        for (String p : o.getOrDefault("fixedR", "").split(",")) {
            if (p.isBlank()) continue;
            fixedR.put(p, src.resolve(p.replace('.', '/') + "/R.java"));
        }
        List<Path> inputs = new ArrayList<>(List.of(manifest, res, assets, aarDir.resolve("order.txt"), Paths.get(o.get("self"))));
        inputs.addAll(fixedR.values());
        // The digest covers the manifest, app res, assets, order.txt, the self file and the fixed
        // R files. The AAR res folders are covered only through the names in order.txt.
        String digest = digest(inputs.toArray(new Path[0]));
        Path stamp = work.resolve("aapt.stamp");
        if (Files.exists(stamp) && Files.readString(stamp).equals(digest) && Files.exists(apk)) {
            System.out.println("AarTool: resources unchanged");
            return;
        }
        Path appRes = work.resolve("aapt-app-res");
        // fixRes works on a fresh copy of the app's res, so the source folder is not rewritten.
        // The public ids file is added to the copy as well.
        deleteTree(appRes);
        copyTree(res, appRes);
        fixRes(appRes);
        writePublic(fixedR.values(), appRes.resolve("values/aapt1_public_fixed.xml"));
        // gen is emptied so that R classes of packages that are no longer present do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        // The app res comes first as -S, and the AAR res folders follow in order.txt order. aapt 1
        // takes a resource from the first -S folder that has it, so the app overrides the
        // libraries. --auto-add-overlay lets later folders add resources the first lacks, and
        // --output-text-symbols writes R.txt into work.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString(), "-S", appRes.toString()));
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        List<String> libPackages = new ArrayList<>();
        for (String name : order) {
            Path d = aarDir.resolve(name);
            Path r = d.resolve("res");
            // An AAR res folder that holds no regular file at any depth is left out of the
            // command.
            if (Files.isDirectory(r) && hasFiles(r)) { cmd.add("-S"); cmd.add(r.toString()); }
        }
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt throws before the stamp is written, so the next build tries again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Final ids of the app's table.
        Map<String, String> ids = new HashMap<>();
        // Each R.txt line reads "<java type> <resource type> <name> <value>". For example, "int
        // drawable ic_a 0x7f020001" is stored as "drawable ic_a" -> "0x7f020001", and "int[]
        // styleable Foo { 0x7f010000, 0x7f010001 }" keeps the braced list as its value. Every line
        // needs all four fields.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        String appPackage = manifestPackage(manifest);
        int written = 0;
        // done starts with the fixed packages and the app package, so none of them gets a library
        // R. When two AARs share a package, only the first in order gets one.
        Set<String> done = new HashSet<>(fixedR.keySet());
        done.add(appPackage);
        for (String name : order) {
            Path d = aarDir.resolve(name);
            Path rtxt = d.resolve("R.txt");
            // AARs with no R.txt, or an empty one, define no symbols and are skipped.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
            if (!done.add(pkg)) continue;
            writeLibraryR(pkg, Files.readAllLines(rtxt), ids, gen);
            written++;
        }
        // Robolectric reads the manifest, assets, resource APK and package from this file. The
        // paths are absolute, so they hold from any working directory.
        Path testConfig = Paths.get(o.get("testConfigDir"), "com/android/tools/test_config.properties");
        Files.createDirectories(testConfig.getParent());
        Files.writeString(testConfig, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n");
        // The stamp is written only after every output above, so an interrupted run is redone.
        Files.writeString(stamp, digest);
        System.out.println("AarTool: resources compiled; library R classes: " + written);
    }

    /**
     * Only int constants written in hex match; int[] styleable arrays never do.
     */
    static final Pattern R_FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
    /**
     * A nested class line names the resource type for the fields that follow it.
     */
    static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+)");

    /** A public.xml that pins the ids that the source tree's own R classes give. */
    static void writePublic(Collection<Path> rFiles, Path out) throws IOException {
        // Entries are keyed by type/name, so the same resource in two R files keeps the later
        // file's id, and the output is sorted. For example, ic_logo = 0x7f020003 inside class
        // drawable gives <public type="drawable" name="ic_logo" id="0x7f020003"/>.
        Map<String, String> entries = new TreeMap<>();
        for (Path f : rFiles) {
            String type = null;
            for (String line : Files.readAllLines(f)) {
                Matcher c = R_CLASS.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher m = R_FIELD.matcher(line);
                // aapt 1 requires attr to be the table's first type (0x7f01....), so an attr id of another type can't be kept.
                if (m.find() && !"styleable".equals(type) && !("attr".equals(type) && !m.group(2).startsWith("0x7f01"))) {
                    entries.put(type + "/" + m.group(1), "  <public type=\"" + type + "\" name=\"" + m.group(1) + "\" id=\"" + m.group(2) + "\"/>");
                }
            }
        }
        if (entries.isEmpty()) return;
        Files.createDirectories(out.getParent());
        Files.writeString(out, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + String.join("\n", entries.values()) + "\n</resources>\n");
    }

    static void writeLibraryR(String pkg, List<String> rtxt, Map<String, String> ids, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        List<String> missing = new ArrayList<>();
        for (String line : rtxt) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // Each library symbol takes the id of the same type and name in the app's final table,
            // not the value from the library's own R.txt. Symbols the app table lacks are left out
            // and only counted.
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null) { missing.add(f[1] + "/" + f[2]); continue; }
            StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
            // int[] lines reuse the braced list as a Java array initializer, e.g. "= { 0x7f010000,
            // 0x7f010001 };".
            if (f[0].equals("int[]")) {
                sb.append("    public static final int[] ").append(f[2]).append(" = ").append(value).append(";\n");
            } else {
                sb.append("    public static final int ").append(f[2]).append(" = ").append(value).append(";\n");
            }
        }
        // Plain int fields are public static final constants, so code compiled against this R
        // inlines the app's final ids. The types come out in sorted order from the TreeMap.
        StringBuilder out = new StringBuilder("/* Written by tools/AarTool.java from the library's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            out.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
                    .append("() {}\n").append(e.getValue()).append("  }\n");
        }
        out.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out);
        if (!missing.isEmpty()) System.out.println("AarTool: " + pkg + ": " + missing.size() + " stale R.txt symbols left out");
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." anywhere in the manifest text is taken, and a manifest without
        // one stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    // ---------------------------------------------------------------- sources

    /** Copies the source tree less the files listed as not built yet (one path a line, relative to src; # comments). */
    static void sources(Map<String, String> o) throws IOException {
        Path src = Paths.get(o.get("src")), out = Paths.get(o.get("out"));
        Set<String> notBuilt = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get(o.get("notBuilt")))) {
            // Everything from '#' on is dropped, so "ui/Old.java # later" lists ui/Old.java and a
            // line that holds only a comment is ignored.
            line = line.replaceFirst("#.*", "").trim();
            if (!line.isEmpty()) notBuilt.add(line);
        }
        Set<String> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Paths are compared with '/' separators, so the list matches on any platform.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                // remove both skips a listed file and strikes it off the set, so whatever is left
                // afterwards names listed paths that the tree does not hold.
                if (notBuilt.remove(rel)) continue;
                wanted.add(rel);
                Path t = out.resolve(rel);
                // Files.mismatch returns -1 for identical content, so only new or changed files
                // are copied and unchanged copies keep their modification time.
                if (!Files.exists(t) || Files.mismatch(f, t) != -1) {
                    Files.createDirectories(t.getParent());
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (!notBuilt.isEmpty()) System.out.println("AarTool: listed as not built but not in the tree: " + notBuilt);
        // Any file in out that this run did not want is deleted, including listed files that an
        // earlier run copied. Emptied directories remain.
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (!wanted.contains(out.relativize(f).toString().replace(File.separatorChar, '/'))) Files.delete(f);
                }
            }
        }
    }

    // ---------------------------------------------------------------- files

    static boolean hasFiles(Path dir) throws IOException {
        // Returns true when a regular file lies at any depth; a tree of empty folders gives false.
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still gives an empty target, so a module without res goes through
        // fixRes and aapt with an empty folder.
        if (!Files.exists(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.collect(Collectors.toList())) {
                // Files.walk lists a folder before its contents, so each target folder exists
                // before files are copied into it. The relative path goes through a string so it
                // can be resolved against another file system.
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // A tree that does not exist is left alone.
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each entry ahead of its parent folder, so every folder is
            // already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static String digest(Path... paths) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (Path root : paths) {
            // Missing paths add nothing. Files are hashed in sorted path order with the path
            // string before the bytes, so a rename changes the digest as well as an edit does, and
            // the same inputs always give the same hex string.
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(f.toString().getBytes(StandardCharsets.UTF_8));
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }
}

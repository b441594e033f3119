// Build helper, run by the pom (exec-maven-plugin) as a JDK single-file program:
//   java build/AarPrep.java <aapt> <framework-res.apk> <AndroidManifest.xml> <app res dir>
//        <work dir> <R.java dir> <resources apk> <classes dir> <test-classes dir>
//        <compile-scope AARs, path-separated> <all AARs, path-separated> [more R packages, ':'-separated]
// It does for AAR dependencies what Android's Gradle plugin would do, with Debian's aapt 1:
//  1. unzips every AAR; puts classes.jar (+ libs/*.jar) of compile-scope AARs into <classes dir>
//     and of the others (androidx.test:monitor, ...; runtime scope) into <test-classes dir>;
//  2. copies each compile-scope AAR's res/ into <work dir>, fixing what aapt 1 can't read:
//     <id name="x"/> (aapt2 syntax) becomes <item type="id" name="x"/>, and an enum/flag <attr>
//     already defined by an earlier AAR is dropped (aapt 1 fails on a second definition);
//  3. lets the old support library (AAR packages android.support.* / android.arch.*) live beside
//     AndroidX. AndroidX comes first (its copy of a duplicate class or value wins); each support
//     file resource (layout, drawable, ...) that AndroidX also has is kept as "legacy_<name>",
//     references inside the support res are relinked and the support packages' R classes point
//     at those copies: both families' layouts name their own classes (e.g.
//     android.support.v7.widget.ContentFrameLayout vs androidx.appcompat.widget.ContentFrameLayout).
//     Values (attrs, styles, themes, strings) stay shared, so a layout that the support code
//     takes from a theme style (support AlertDialog, SearchView) is AndroidX's and fails;
//  4. runs aapt package once: R.java for the app and for every AAR package with resources
//     (--extra-packages, plus the packages given as the last argument), and the resources apk that
//     Robolectric loads (test_config.properties), with the app's assets (src/main/assets) in it.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AarPrep {
  static final String LEGACY_PREFIX = "legacy_";

  record Aar(String name, Path dir, String pkg, boolean legacy) {}

  static final Set<String> DUPLICATES = new TreeSet<>(); // class files found in two AARs

  public static void main(String[] a) throws Exception {
    String aapt = a[0];
    Path framework = Path.of(a[1]), manifest = Path.of(a[2]), appRes = Path.of(a[3]);
    Path work = Path.of(a[4]), gen = Path.of(a[5]), apk = Path.of(a[6]);
    Path classes = Path.of(a[7]), testClasses = Path.of(a[8]);
    List<Path> mainAars = aarList(a[9]);
    List<Path> testAars = new ArrayList<>(aarList(a[10]));
    testAars.removeAll(mainAars);

    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(gen);
    extractClasses(unzipAars(testAars, work.resolve("test")), testClasses);
    List<Aar> aars = unzipAars(mainAars, work.resolve("aar"));
    // Priority for classes and resources: AndroidX (and anything else) first, in Maven's order
    // (a library before its dependencies), the legacy support library last.
    List<Aar> ordered = new ArrayList<>();
    aars.stream().filter(x -> !x.legacy).forEach(ordered::add);
    aars.stream().filter(x -> x.legacy).forEach(ordered::add);
    extractClasses(ordered, classes);

    // (type, name) of every file resource that a non-legacy AAR provides.
    Set<String> modernFiles = new HashSet<>();
    for (Aar x : ordered) if (!x.legacy) modernFiles.addAll(fileResources(x.dir.resolve("res")).keySet());
    Set<String> renamed = new TreeSet<>(); // "type/name" of legacy resources given the prefix
    for (Aar x : ordered)
      if (x.legacy)
        for (String key : fileResources(x.dir.resolve("res")).keySet())
          if (modernFiles.contains(key)) renamed.add(key);

    Set<String> enumAttrs = new HashSet<>();
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(), "-F", apk.toString(),
        "-S", appRes.toString()));
    Path assets = manifest.toAbsolutePath().getParent().resolve("assets"); // src/main/assets, into the apk
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    Set<String> extraPackages = new LinkedHashSet<>();
    if (a.length > 11) extraPackages.addAll(List.of(a[11].split(":")));
    int n = 0;
    for (Aar x : ordered) {
      Path res = x.dir.resolve("res");
      if (!hasFiles(res)) continue;
      Path out = work.resolve("res").resolve(String.format("%02d-%s", n++, x.name));
      copyRes(res, out, x.legacy ? renamed : Set.of(), enumAttrs);
      cmd.add("-S");
      cmd.add(out.toString());
      extraPackages.add(x.pkg);
    }
    cmd.add("--extra-packages");
    cmd.add(String.join(":", extraPackages));
    Files.createDirectories(apk.getParent());
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    // R.java: drop aapt's javadoc (R.java shrinks ~6x, javac and kotlinc parse it faster) and
    // point the legacy packages' renamed resources at their legacy_ copies
    String appPkg = attr(Files.readString(manifest), "package");
    Map<String, String> ids = readIds(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"));
    Set<String> legacyPkgs = ordered.stream().filter(x -> x.legacy).map(x -> x.pkg).collect(Collectors.toSet());
    for (String pkg : extraPackages)
      rewriteR(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), legacyPkgs.contains(pkg) ? renamed : Set.of(), ids);
    rewriteR(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"), Set.of(), ids);
    System.out.printf("AarPrep: %d AARs (%d not in compile scope), %d res dirs, %d legacy resources renamed,"
        + " %d duplicate class files skipped%n", mainAars.size() + testAars.size(), testAars.size(), n,
        renamed.size(), DUPLICATES.size());
    if (!DUPLICATES.isEmpty())
      System.out.println("AarPrep: duplicate classes (the first AAR's copy kept) in packages "
          + DUPLICATES.stream().map(d -> d.substring(0, d.lastIndexOf('/')).replace('/', '.')).distinct().toList());
  }

  static List<Path> aarList(String s) {
    return Arrays.stream(s.split(File.pathSeparator)).filter(f -> f.endsWith(".aar")).map(Path::of)
        .collect(Collectors.toList());
  }

  static List<Aar> unzipAars(List<Path> files, Path into) throws IOException {
    List<Aar> aars = new ArrayList<>();
    for (Path f : files) {
      String name = f.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = into.resolve(aars.size() + "-" + name); // names repeat: android.arch.{core,lifecycle}:runtime
      unzip(f, dir, e -> true);
      String pkg = attr(Files.readString(dir.resolve("AndroidManifest.xml")), "package");
      aars.add(new Aar(name, dir, pkg, pkg.startsWith("android.support.") || pkg.startsWith("android.arch.")));
    }
    return aars;
  }

  /** Unzips classes.jar and libs/*.jar of each AAR; the first AAR wins a duplicate class. */
  static void extractClasses(List<Aar> aars, Path classes) throws IOException {
    Set<String> seen = new HashSet<>();
    for (Aar x : aars) {
      List<Path> jars = new ArrayList<>(List.of(x.dir.resolve("classes.jar")));
      if (Files.isDirectory(x.dir.resolve("libs")))
        try (Stream<Path> s = Files.list(x.dir.resolve("libs"))) {
          s.filter(j -> j.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
      for (Path jar : jars)
        if (Files.exists(jar))
          unzip(jar, classes, e -> !e.startsWith("META-INF/") && (seen.add(e) || !DUPLICATES.add(e)));
    }
  }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> want) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !want.test(e.getName())) continue;
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** "type/name" -> files, for the file-based resources (everything outside values*). */
  static Map<String, List<Path>> fileResources(Path res) throws IOException {
    Map<String, List<Path>> m = new TreeMap<>();
    if (!Files.isDirectory(res)) return m;
    try (Stream<Path> dirs = Files.list(res)) {
      for (Path d : dirs.sorted().collect(Collectors.toList())) {
        String folder = d.getFileName().toString();
        if (!Files.isDirectory(d) || folder.startsWith("values")) continue;
        String type = folder.split("-")[0];
        try (Stream<Path> fs = Files.list(d)) {
          for (Path f : fs.sorted().collect(Collectors.toList())) {
            String name = f.getFileName().toString().replaceFirst("\\..*$", "");
            m.computeIfAbsent(type + "/" + name, k -> new ArrayList<>()).add(f);
          }
        }
      }
    }
    return m;
  }

  static boolean hasFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static final Pattern REF = Pattern.compile("@(\\+?)([a-z]+)/([A-Za-z0-9_.]+)");

  static void copyRes(Path res, Path out, Set<String> renamed, Set<String> enumAttrs) throws Exception {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
    }
    for (Path f : files) {
      Path rel = res.relativize(f);
      String folder = rel.getParent().toString();
      String file = rel.getFileName().toString();
      if (!folder.startsWith("values") && renamed.contains(folder.split("-")[0] + "/" + file.replaceFirst("\\..*$", "")))
        file = LEGACY_PREFIX + file;
      Path t = out.resolve(folder).resolve(file);
      Files.createDirectories(t.getParent());
      if (folder.startsWith("values"))
        Files.writeString(t, relink(fixValues(f, enumAttrs), renamed), StandardCharsets.UTF_8);
      else if (file.endsWith(".xml") && !renamed.isEmpty())
        Files.writeString(t, relink(Files.readString(f, StandardCharsets.UTF_8), renamed), StandardCharsets.UTF_8);
      else
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** Points references to renamed resources (@layout/x) at the legacy_ copies. */
  static String relink(String xml, Set<String> renamed) {
    if (renamed.isEmpty()) return xml;
    Matcher m = REF.matcher(xml);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String rep = m.group();
      if (renamed.contains(m.group(2) + "/" + m.group(3)))
        rep = "@" + m.group(1) + m.group(2) + "/" + LEGACY_PREFIX + m.group(3);
      m.appendReplacement(sb, Matcher.quoteReplacement(rep));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /** aapt 1 fixes for a values file: <id name> -> <item type="id">, drop duplicate enum/flag attrs. */
  static String fixValues(Path in, Set<String> enumAttrs) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    Document doc = dbf.newDocumentBuilder().parse(in.toFile());
    Element root = doc.getDocumentElement();
    for (Node c = root.getFirstChild(), next; c != null; c = next) {
      next = c.getNextSibling();
      if (!(c instanceof Element e)) continue;
      if (e.getTagName().equals("id")) {
        Element item = doc.createElement("item");
        item.setAttribute("type", "id");
        item.setAttribute("name", e.getAttribute("name"));
        item.setTextContent(e.getTextContent());
        root.replaceChild(item, e);
      } else if (e.getTagName().equals("attr") && isEnumAttr(e) && !enumAttrs.add(e.getAttribute("name"))) {
        root.removeChild(e);
      } else if (e.getTagName().equals("declare-styleable")) {
        // old AARs define attrs inside declare-styleable: keep a second one as a bare reference
        NodeList attrs = e.getElementsByTagName("attr");
        for (int i = 0; i < attrs.getLength(); i++) {
          Element at = (Element) attrs.item(i);
          if (isEnumAttr(at) && !enumAttrs.add(at.getAttribute("name"))) {
            while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
            at.removeAttribute("format");
          }
        }
      }
    }
    StringWriter w = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
    return w.toString();
  }

  static boolean isEnumAttr(Element e) {
    return e.getElementsByTagName("enum").getLength() > 0 || e.getElementsByTagName("flag").getLength() > 0;
  }

  static final Pattern CLASS = Pattern.compile("^\\s*public static final class (\\w+) \\{");
  static final Pattern FIELD = Pattern.compile("^(\\s*public static final int )(\\w+)=(0x[0-9a-fA-F]+);\\s*$");

  /** "type/name" -> id literal, from an R.java written by aapt. */
  static Map<String, String> readIds(Path rJava) throws IOException {
    Map<String, String> ids = new HashMap<>();
    String type = null;
    for (String line : Files.readAllLines(rJava)) {
      Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
      if (c.find()) type = c.group(1);
      else if (f.find()) ids.put(type + "/" + f.group(2), f.group(3));
    }
    return ids;
  }

  /** Strips comments from an R.java; points renamed resources at their legacy_ copies. */
  static void rewriteR(Path rJava, Set<String> renamed, Map<String, String> ids) throws IOException {
    String text = Files.readString(rJava).replaceAll("(?s)/\\*.*?\\*/", "");
    List<String> out = new ArrayList<>();
    String type = null;
    for (String line : text.split("\n")) {
      if (line.isBlank()) continue;
      Matcher c = CLASS.matcher(line), f = FIELD.matcher(line);
      if (c.find()) type = c.group(1);
      else if (f.find() && renamed.contains(type + "/" + f.group(2))) {
        String id = ids.get(type + "/" + LEGACY_PREFIX + f.group(2));
        if (id == null) throw new IllegalStateException("no id for " + type + "/" + LEGACY_PREFIX + f.group(2));
        line = f.group(1) + f.group(2) + "=" + id + ";";
      }
      out.add(line);
    }
    Files.write(rJava, out);
  }

  static String attr(String xml, String name) {
    Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
    if (!m.find()) throw new IllegalStateException("no " + name + "= in manifest");
    return m.group(1);
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}

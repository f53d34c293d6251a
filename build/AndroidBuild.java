/*
 * Reads the project folder from the first argument and works under its target folder in a fixed
 * order. Each main AAR, in sorted order, has its jars unpacked into target/classes and its res
 * folder copied out, and its manifest's package is noted. Test AARs only add their jars to
 * target/test-classes. One aapt run then builds R sources under generated-sources/r and
 * target/resources.ap_, and the properties file is written only after aapt exits with 0.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) with the JDK's source launcher: unpacks each AAR's
 * classes onto the class path, runs Debian's aapt to make R and the resource apk, and writes the
 * config through which Robolectric finds the app's manifest and resources.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        // -f overwrites earlier outputs and -m puts R.java in a folder per package. The app's own
        // res folder is the first -S, so when names clash it wins over library folders added after
        // it.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        // Package names of the main AARs, passed as --extra-packages so that aapt also writes an R
        // class in each library's package.
        List<String> packages = new ArrayList<>();
        for (Path aar : aars(target.resolve("aars/main"))) {
            Path res = target.resolve("aars/res/" + aar.getFileName());
            String manifest = unpack(aar, target.resolve("classes"), res);
            // Takes the first package attribute in the manifest text; an AAR without a manifest
            // gives an empty string, so nothing matches and no package is added.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) packages.add(m.group(1));
            // The folder exists only if at least one res/ file was copied into it, so an AAR
            // without resources adds no -S.
            if (Files.isDirectory(res)) { aapt.add("-S"); aapt.add(res.toString()); }
        }
        // Test AARs get no res folder and their manifests are ignored, so only their jars reach
        // test-classes.
        for (Path aar : aars(target.resolve("aars/test"))) unpack(aar, target.resolve("test-classes"), null);
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // For example, packages a.b and c.d give --extra-packages a.b:c.d; with no packages the
        // flag is left off.
        if (!packages.isEmpty()) { aapt.add("--extra-packages"); aapt.add(String.join(":", packages)); }
        aapt.addAll(List.of("-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the Maven log, and waitFor blocks until aapt exits.
        int code = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (code != 0) throw new IllegalStateException("aapt failed: " + code);

        // Placed under test-classes so the file is on the test class path as
        // com/android/tools/test_config.properties.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.torterex.queue.queue\n");
    }

    /**
     * Sorting by path keeps the unpack order and the -S order the same on every run; a missing
     * folder gives an empty list.
     */
    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (var files = Files.list(dir)) { return files.sorted().toList(); }
    }

    /** Unzips the AAR's jars into classes and its res folder into res; returns its manifest. */
    static String unpack(Path aar, Path classes, Path res) throws IOException {
        String manifest = "";
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                // Only classes.jar and jars directly under libs/ match; a jar in a subfolder of
                // libs/ is not unpacked.
                if (name.equals("classes.jar") || name.matches("libs/[^/]+\\.jar")) {
                    // The inner stream reads the current entry and is never closed, because
                    // closing it would also close the AAR stream.
                    unzip(new ZipInputStream(zip), classes);
                } else if (name.equals("AndroidManifest.xml")) {
                    manifest = new String(zip.readAllBytes(), "UTF-8");
                } else if (res != null && name.startsWith("res/")) {
                    // Drops the four-character res/ prefix, so res/values/strings.xml lands at
                    // <res>/values/strings.xml.
                    copy(zip, res.resolve(name.substring(4)));
                }
            }
        }
        return manifest;
    }

    static void unzip(ZipInputStream jar, Path to) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF entries are skipped. A class unpacked from an earlier jar is overwritten by
            // a later jar's entry with the same name.
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) copy(jar, to.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        // readAllBytes stops at the end of the current zip entry, and Files.write creates the file
        // or truncates an existing one.
        Files.write(file, in.readAllBytes());
    }
}

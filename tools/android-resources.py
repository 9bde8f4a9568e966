#!/usr/bin/env python3
"""Build step for the Maven build (see README): unpacks the AAR dependencies that
maven-dependency-plugin copied, puts their classes on the class path, links the app's
and the libraries' resources with Debian's aapt, writes R classes and the resource apk
and test_config.properties that Robolectric reads."""
import os, re, shutil, subprocess, sys, zipfile, glob

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aar_dir = os.path.join(target, "aar")            # copy-dependencies output (per scope)
unpacked = os.path.join(target, "aar-unpacked")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"
app_package = "app.garvedex.io"


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    if '<attr name="android:lStar"' in text:
        text = text.replace('<attr name="android:lStar"', '<attr name="android_lStar"')
        text = re.sub(r'(<resources[^>]*>)', r'\1<attr name="android_lStar" format="float"/>', text, count=1)
    return text


def unpack(aar, dest_classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    marker = os.path.join(out, ".done")
    if not os.path.exists(marker):
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        subprocess.run(["unzip", "-q", "-o", aar, "-d", out], check=True)
        res = os.path.join(out, "res")
        if os.path.isdir(res):
            macros = {}
            for d in os.listdir(res):
                m = re.search(r"-v(\d+)$", d)
                if m and int(m.group(1)) > 29:
                    shutil.rmtree(os.path.join(res, d))
            for path in glob.glob(os.path.join(res, "values*", "*.xml")):
                text = open(path, encoding="utf-8").read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2)
            for path in glob.glob(os.path.join(res, "*", "*.xml")):
                text = open(path, encoding="utf-8").read()
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                if os.path.basename(os.path.dirname(path)).startswith("values"):
                    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
                    new = rewrite_values(new)
                else:
                    new = new.replace('"@id/', '"@+id/')
                    new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)
        open(marker, "w").close()
    jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            subprocess.run(["unzip", "-q", "-o", jar, "-x", "META-INF/*", "-d", dest_classes], check=True)
            # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
            subprocess.run(["unzip", "-q", "-o", jar, "META-INF/*.kotlin_module", "-d", dest_classes],
                           stderr=subprocess.DEVNULL)
    return out


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def main():
    libs = []
    for scope, dest in (("compile", "classes"), ("provided", "classes"), ("test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(aar_dir, scope, "*.aar"))):
            out = unpack(aar, os.path.join(target, dest))
            if scope != "test":
                libs.append(out)
    # navigation graphs: aapt v1 has no navigation type, so they are linked as xml
    staged = os.path.join(target, "res-staged")
    shutil.rmtree(staged, ignore_errors=True)
    shutil.copytree(os.path.join(base, "src", "main", "res"), staged)
    nav = os.path.join(staged, "navigation")
    if os.path.isdir(nav):
        os.makedirs(os.path.join(staged, "xml"), exist_ok=True)
        for f in os.listdir(nav):
            shutil.move(os.path.join(nav, f), os.path.join(staged, "xml", f))
        os.rmdir(nav)
    for path in glob.glob(os.path.join(staged, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        if "@navigation/" in text:
            open(path, "w", encoding="utf-8").write(text.replace("@navigation/", "@xml/"))
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(target, "r-symbols")
    os.makedirs(symbols, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", framework,
           "-S", staged]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "--output-text-symbols", symbols, "-F", os.path.join(target, "resources.apk")]
    subprocess.run(cmd, check=True)
    values = {}
    for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)
    # R.navigation: the graphs' ids under the name the code uses
    r_java = os.path.join(gen, *app_package.split("."), "R.java")
    text = open(r_java, encoding="utf-8").read()
    navs = [n for (t, n) in values if t == "xml" and os.path.exists(os.path.join(base, "src", "main", "res", "navigation", n + ".xml"))]
    if navs:
        body = "".join("        public static final int %s=%s;\n" % (n, values[("xml", n)][1]) for n in navs)
        text = text.rstrip().rstrip("}") + "    public static final class navigation {\n" + body + "    }\n}\n"
        open(r_java, "w", encoding="utf-8").write(text)
    # BuildConfig, as the Android build would generate it for a release build
    with open(os.path.join(os.path.dirname(r_java), "BuildConfig.java"), "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class BuildConfig {\n"
                "    public static final boolean DEBUG = false;\n}\n" % app_package)
    # each library's R from its own R.txt, with the values the app was linked with
    done = {app_package}
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or not os.path.exists(manifest):
            continue
        pkg = package_of(manifest)
        if pkg in done:
            continue
        done.add(pkg)
        classes = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) < 4:
                continue
            kind, typ, name = parts[0], parts[1], parts[2]
            if (typ, name) in values:
                classes.setdefault(typ, []).append("        public static %s %s = %s;\n" % (kind, name, values[(typ, name)][1]))
        out = os.path.join(gen, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % pkg)
            for typ, fields in sorted(classes.items()):
                f.write("    public static final class %s {\n%s    }\n" % (typ, "".join(fields)))
            f.write("}\n")
    test_resources = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(test_resources, exist_ok=True)
    with open(os.path.join(test_resources, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.apk"))
        f.write("android_custom_package=%s\n" % app_package)


main()

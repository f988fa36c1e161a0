#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
target/classes (test-only AARs into target/test-classes). Their res/ and the app's src/main/res are
compiled and linked with Debian's aapt2 against framework-res.apk. It writes the app's R, an R for
each library package (its own R.txt symbols with the final ids), and Robolectric's
test_config.properties. The ids of src/main/java/androidx/cardview/R.java are pinned with
--stable-ids, so that class stays the real one.
"""
import io
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AARS = os.path.join(TARGET, "aars")
WORK = os.path.join(TARGET, "aapt")
GEN = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
APP_PACKAGE = "torrora.wastickerapp"
TEST_ONLY = ("monitor-", "espresso-idling-resource-")
KEPT_R = {"androidx.cardview"}  # its R.java is part of the sources


def run(*args):
    subprocess.run(args, check=True)


def unzip_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.startswith("META-INF/"):
                continue
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(entry))


def unpack(aar):
    """Returns (package, compiled res zip or None, R.txt text or None)."""
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(WORK, "aar", name)
    classes = os.path.join(TARGET, "test-classes" if name.startswith(TEST_ONLY) else "classes")
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                unzip_jar(z.read(entry), classes)
        if not os.path.isdir(dest):
            z.extractall(dest)
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        r_txt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else None
    package = re.search(r'package\s*=\s*"([^"]+)"', manifest).group(1)
    res = os.path.join(dest, "res")
    if name.startswith(TEST_ONLY) or not os.path.isdir(res) or not os.listdir(res):
        return package, None, r_txt
    compiled = os.path.join(WORK, "compiled", name + ".zip")
    if not os.path.exists(compiled):
        run("aapt2", "compile", "--dir", res, "-o", compiled)
    return package, compiled, r_txt


def stable_ids():
    """aapt2 --stable-ids lines for the ids that androidx/cardview/R.java names."""
    source = open(os.path.join(ROOT, "src", "main", "java", "androidx", "cardview", "R.java")).read()
    lines = []
    for block in re.finditer(r"class (\w+) \{(.*?)\n\t\}", source, re.S):
        kind = block.group(1)
        if kind == "styleable":
            continue
        for name, value in re.findall(r"int (\w+) = (\d+);", block.group(2)):
            if kind == "style":
                name = name.replace("_", ".")
            lines.append("%s:%s/%s = 0x%08x" % (APP_PACKAGE, kind, name, int(value)))
    path = os.path.join(WORK, "stable-ids.txt")
    open(path, "w").write("\n".join(lines) + "\n")
    return path


def symbols(r_txt):
    """Maps (type, name) to the line of R.txt, e.g. ('attr', 'x') -> 'int attr x 0x7f030001'."""
    table = {}
    for line in r_txt.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = parts
    return table


def write_r(package, entries, final):
    kinds = {}
    for key in entries:
        if key in final:
            kinds.setdefault(key[0], []).append(final[key])
    out = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(kinds):
        out.append("  public static final class %s {" % kind)
        for java_type, _, name, value in kinds[kind]:
            out.append("    public static %s %s = %s;" % (java_type, name, value))
        out.append("  }")
    out.append("}")
    folder = os.path.join(GEN, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(out) + "\n")


def main():
    os.makedirs(os.path.join(WORK, "compiled"), exist_ok=True)
    os.makedirs(GEN, exist_ok=True)
    libraries = [unpack(os.path.join(AARS, f)) for f in sorted(os.listdir(AARS)) if f.endswith(".aar")]
    app = os.path.join(WORK, "compiled", "app.zip")
    run("aapt2", "compile", "--dir", os.path.join(ROOT, "src", "main", "res"), "-o", app)
    apk = os.path.join(WORK, "resources.apk")
    r_txt = os.path.join(WORK, "R.txt")
    link = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", MANIFEST, "--auto-add-overlay", "--warn-manifest-validation",
            "--stable-ids", stable_ids(), "--java", GEN, "--output-text-symbols", r_txt,
            "-A", ASSETS, "-0", "webp", "-o", apk]
    for _, compiled, _ in libraries:
        if compiled:
            link += ["-R", compiled]
    run(*(link + ["-R", app]))
    final = symbols(open(r_txt).read())
    for package, _, lib_r in libraries:
        if lib_r and package not in KEPT_R and package != APP_PACKAGE:
            write_r(package, symbols(lib_r), final)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
        "android_custom_package=%s\n" % (apk, MANIFEST, ASSETS, APP_PACKAGE))


if __name__ == "__main__":
    sys.exit(main())

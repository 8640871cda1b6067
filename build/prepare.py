#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven copied to target/aar: its classes (classes.jar, libs/*.jar) into
   target/classes, its res/ and the package of its manifest for aapt.
2. Runs Debian's aapt over src/main/AndroidManifest.xml, src/main/res and the AARs' res: the R
   classes go to target/generated-sources/r, the resource package to target/resources.ap_.
3. Links every source of src/main/java and stubs/java into target/included-src, less the files
   that pom.xml's build.excluded names: both compilers read that folder alone.
usage: prepare.py <app package> <excluded list> <R packages of the app's own modules>
"""
import glob
import os
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_aars():
    packages, res_dirs = [], []
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, "aar-exploded", name)
        stamp = os.path.join(out, ".unpacked")
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            open(stamp, "w").close()
        jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.exists(manifest):
            packages.append(ET.parse(manifest).getroot().get("package"))
    return packages, res_dirs


def run_aapt(app_package, packages, res_dirs, own_packages):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in dict.fromkeys(packages + own_packages) if p and p != app_package]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", os.path.join(ROOT, "src", "main", "assets")] if os.path.isdir(
        os.path.join(ROOT, "src", "main", "assets")) else []
    cmd += ["-I", FRAMEWORK, "-F", os.path.join(TARGET, "resources.ap_"), "-J", gen,
            "--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)


def link_sources(excluded):
    out = os.path.join(TARGET, "included-src")
    shutil.rmtree(out, ignore_errors=True)
    seen = set()
    for base in (os.path.join(ROOT, "src", "main", "java"), os.path.join(ROOT, "stubs", "java")):
        for folder, _, files in os.walk(base):
            for f in files:
                path = os.path.join(folder, f)
                rel = os.path.relpath(path, base)
                if base.endswith(os.path.join("src", "main", "java")) and rel in excluded:
                    continue
                if rel in seen:
                    sys.exit("prepare.py: %s stands in both src/main/java and stubs/java" % rel)
                seen.add(rel)
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(path, dest)
    missing = [e for e in excluded if not os.path.exists(os.path.join(ROOT, "src", "main", "java", e))]
    if missing:
        sys.exit("prepare.py: build.excluded names files that do not exist: %s" % missing[:5])


def main():
    app_package, excluded_text, own_text = sys.argv[1], sys.argv[2], sys.argv[3]
    excluded = set()
    for line in excluded_text.splitlines():
        line = line.split("#", 1)[0].strip()
        if line:
            excluded.add(line)
    packages, res_dirs = unpack_aars()
    run_aapt(app_package, packages, res_dirs, own_text.split())
    link_sources(excluded)


if __name__ == "__main__":
    main()

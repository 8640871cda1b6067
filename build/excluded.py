#!/usr/bin/env python3
"""Developer tool: recomputes pom.xml's build.excluded list.

It compiles (mvn -o compile), puts every first-commit file that fails into the list, with the files
that import a class of a listed file, and repeats until the build compiles. Files are only ever added
while it runs: first empty the list of what a change should bring back (python3 build/excluded.py --reset
empties it), then run it.
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
POM = os.path.join(ROOT, "pom.xml")
BLOCK = re.compile(r"(<build\.excluded>\n)(.*?)(\s*</build\.excluded>)", re.S)

def read():
    text = open(POM).read()
    if "<<<<<<<" in text or ">>>>>>>" in text:
        sys.exit("excluded.py: pom.xml has merge conflict markers; resolve them first")
    m = BLOCK.search(text)
    return text, {l.split("#")[0].strip() for l in m.group(2).splitlines() if l.split("#")[0].strip()}


def write(excluded):
    text, _ = read()
    lines = "".join("            %s\n" % p for p in sorted(excluded))
    text = BLOCK.sub(lambda m: m.group(1) + lines.rstrip("\n") + m.group(3), text)
    open(POM, "w").write(text)


def declared():
    """simple class name -> file, per file: fully qualified top-level names it declares."""
    fq = {}
    for folder, _, files in os.walk(SRC):
        for f in files:
            path = os.path.join(folder, f)
            rel = os.path.relpath(path, SRC)
            pkg = rel.rsplit("/", 1)[0].replace("/", ".")
            fq[pkg + "." + f.rsplit(".", 1)[0]] = rel
            for name in re.findall(r"^(?:public |internal |open |abstract |final |data |sealed |enum |annotation )*"
                                   r"(?:class|interface|object|enum) ([A-Za-z0-9_]+)",
                                   open(path, encoding="utf-8", errors="replace").read(), re.M):
                fq.setdefault(pkg + "." + name, rel)
    return fq


def importers(excluded, fq):
    gone = {name for name, rel in fq.items() if rel in excluded}
    more = set()
    for name, rel in fq.items():
        pass
    for folder, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(folder, f), SRC)
            if rel in excluded:
                continue
            text = open(os.path.join(folder, f), encoding="utf-8", errors="replace").read()
            for imp in re.findall(r"^import (?:static )?([\w.]+)", text, re.M):
                while imp and imp not in gone and "." in imp:
                    if imp in fq:
                        break
                    imp = imp.rsplit(".", 1)[0]
                if imp in gone:
                    more.add(rel)
                    break
    return more


def main():
    if "--reset" in sys.argv:
        write(set())
        return
    fq = declared()
    _, excluded = read()
    while True:
        more = importers(excluded, fq)
        while more:
            excluded |= more
            more = importers(excluded, fq)
        write(excluded)
        out = subprocess.run(["mvn", "-B", "-o", "-q", "compile"], cwd=ROOT, capture_output=True, text=True).stdout
        failed = set(re.findall(r"target/included-src/(\S+?\.(?:java|kt))", out))
        for cls in re.findall(r"class ([\w.]+), unresolved supertypes", out):
            if cls in fq:
                failed.add(fq[cls])
        failed = {f for f in failed if os.path.exists(os.path.join(SRC, f))}
        print("excluded %d, failing now %d" % (len(excluded), len(failed)), flush=True)
        if not failed:
            if "BUILD FAILURE" in out or "ERROR" in out:
                print(out[-3000:])
            break
        excluded |= failed


if __name__ == "__main__":
    main()

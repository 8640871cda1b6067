#!/usr/bin/env python3
"""Developer tool: recomputes pom.xml's build.excluded list.

It compiles (mvn -o compile), puts every first-commit file that fails into the list, with the files
that import a class of a listed file, and repeats until the build compiles. Files are only ever added
while it runs: first empty the list of what a change should bring back (python3 build/excluded.py --reset
empties it), then run it. Each line gets the issue part that its package belongs to.
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
POM = os.path.join(ROOT, "pom.xml")
BLOCK = re.compile(r"(<build\.excluded>\n)(.*?)(\s*</build\.excluded>)", re.S)

PARTS = [  # (path prefix, part) in the order of the issues; the first that matches wins
    ("com/nortevio/tdapp/http/QuoteWarningApi.kt", "E contract detail"),
    ("com/nortevio/tdapp/http/api/ImService.java", "J messages"),
    ("com/nortevio/tdapp/http/api/LoginService.java", "G me"),
    ("com/nortevio/tdapp/http/data/AvgApi.java", "D charts"),
    ("com/nortevio/tdapp/module/contract/detail/chart/", "D charts"),
    ("com/nortevio/tdapp/module/home/contract/", "D charts"),
    ("com/nortevio/tdapp/module/contract/detail/", "E contract detail"),
    ("com/nortevio/tdapp/support/analytics/PageTitles", "E contract detail"),
    ("com/nortevio/tdapp/module/StatisticActivity", "E contract detail"),
    ("com/nortevio/tdapp/module/contract/", "C quotes"),
    ("com/nortevio/tdapp/module/quote/", "C quotes"),
    ("com/quarinex/Contract/", "C quotes"),
    ("com/quarinex/futuresdomain/", "C quotes"),
    ("com/nortevio/quotation/", "C quotes"),
    ("com/nortevio/chart/", "D charts"),
    ("com/github/mikephil/", "D charts"),
    ("com/nortevio/tdapp/module/home/", "F home"),
    ("com/nortevio/tdapp/module/banner/", "F home"),
    ("com/nortevio/tdapp/module/splash/", "F home"),
    ("com/nortevio/tdapp/module/wode/", "G me"),
    ("com/nortevio/tdapp/support/analytics/SensorsTracker", "G me"),
    ("com/nortevio/tdapp/module/user/", "G me"),
    ("com/nortevio/tdapp/module/arouter/", "G me"),
    ("com/belromex/loginprovider/", "G me"),
    ("com/soltetec/superstar/", "G me"),
    ("com/nortevio/updateapp/", "G me"),
    ("com/chuanglan/", "G me"),
    ("com/nortevio/tdapp/module/info/", "H news"),
    ("com/nortevio/tdapp/support/widgets/vp/", "H news"),
    ("com/nortevio/tdapp/support/widgets/dialog/SimpleDialog", "H news"),
    ("com/soltetec/uiframe/ListVM", "H news"),
    ("com/nortevio/tdapp/module/message/", "H news"),
    ("com/nortevio/tdapp/module/webview", "H news"),
    ("com/nortevio/tdapp/module/gsyVideoSupport/", "H news"),
    ("com/soltetec/newstar/module/headline/", "H news"),
    ("com/sina/ggt/", "H news"),
    ("com/soltetec/newstar/", "I live"),
    ("com/nortevio/ngt/player/", "I live"),
    ("com/nortevio/ngt/refreshlayout/", "I live"),
    ("com/nortevio/ytxemotionkeyboard/", "I live"),
    ("com/nortevio/loop/", "I live"),
    ("com/nortevio/mqtt/", "I live"),
    ("com/nortevio/tdapp/module/im/", "J messages"),
    ("com/nortevio/tdapp/module/center/", "J messages"),
    ("com/hyphenate/", "J messages"),
    ("com/nortevio/tdapp/provider/", "K push"),
    ("com/nortevio/tdapp/support/widgets/dialog/QuoteWarningDialog", "K push"),
    ("com/nortevio/notification/", "K push"),
    ("com/nortevio/stock/", "L stock charts"),
    ("com/nortevio/tdapp/support/widgets/ViewPagerIndicator", "L stock charts"),
    ("com/nortevio/ngt/quotation/", "L stock charts"),
    ("com/nortevio/websocket/", "L stock charts"),
    ("com/nortevio/socketio/", "L stock charts"),
    ("com/alrevel/", "L stock charts"),
    ("com/dx168/", "L stock charts"),
    ("com/belromex/keyboard/", "M other"),
    ("com/nortevio/performance/", "M other"),
    ("com/github/pridato/", "M other"),
    ("com/nortevio/sharesdk/", "M other"),
    ("ru/norderix/", "M other"),
    ("unnamed/", "M other"),
    ("androidx/", "M other"),
    ("com/bumptech/", "M other"),
    ("", "B foundations"),
]


def part(path):
    return next(p for prefix, p in PARTS if path.startswith(prefix))


def read():
    text = open(POM).read()
    if "<<<<<<<" in text or ">>>>>>>" in text:
        sys.exit("excluded.py: pom.xml has merge conflict markers; resolve them first")
    m = BLOCK.search(text)
    return text, {l.split("#")[0].strip() for l in m.group(2).splitlines() if l.split("#")[0].strip()}


def write(excluded):
    text, _ = read()
    lines = "".join("            %s  # %s\n" % (p, part(p)) for p in sorted(excluded, key=lambda p: (part(p), p)))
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

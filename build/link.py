#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied and links the app's resources with Debian's aapt.

Run by exec-maven-plugin in generate-sources (see pom.xml), from the project root:
- target/aars/*.aar (compile and runtime scope): classes.jar and libs/*.jar into target/classes,
  res/ normalised for aapt v10 into target/aar/<name>/res;
- target/test-aars/*.aar that are test-only: their jars into target/test-classes;
- one aapt link: R.java for com.valrora.app and every library package into
  target/generated-sources/r, the resource apk target/app.ap_.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

T = sys.argv[1] if len(sys.argv) > 1 else "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_jars(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = os.path.join(T, "aar-jars", os.path.basename(aar) + "-" + name.replace("/", "_"))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith(".class"):
                            j.extract(entry, dest)


def normalise(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        return re.sub(r'<attr\b[^>]*\bname="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), m.group(0))
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def main():
    main_aars = sorted(glob.glob(os.path.join(T, "aars", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(T, "test-aars", "*.aar")))
                 if os.path.basename(a) not in main_names]
    stamp = os.path.join(T, "aar", ".unpacked")
    if not os.path.exists(stamp):
        shutil.rmtree(os.path.join(T, "aar"), ignore_errors=True)
        for aar in main_aars:
            unpack_jars(aar, os.path.join(T, "classes"))
            out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
            with zipfile.ZipFile(aar) as z:
                for name in z.namelist():
                    if name.startswith("res/") or name in ("R.txt", "AndroidManifest.xml"):
                        z.extract(name, out)
            for xml in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                with open(xml, encoding="utf-8") as f:
                    text = f.read()
                with open(xml, "w", encoding="utf-8") as f:
                    f.write(normalise(text))
        for aar in test_aars:
            unpack_jars(aar, os.path.join(T, "test-classes"))
        open(stamp, "w").close()

    res_dirs, packages, ids = [], [], set()
    for lib in sorted(glob.glob(os.path.join(T, "aar", "*"))):
        if os.path.isdir(os.path.join(lib, "res")):
            res_dirs.append(os.path.join(lib, "res"))
        rtxt = os.path.join(lib, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
            with open(rtxt, encoding="utf-8") as f:
                ids.update(m.group(1) for m in re.finditer(r"^int id (\w+) ", f.read(), re.M))
    ids_dir = os.path.join(T, "aar-ids", "res", "values")
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")

    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-S", os.path.dirname(ids_dir)]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-J", gen, "-F", os.path.join(T, "app.ap_")]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    main()

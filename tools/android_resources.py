#!/usr/bin/env python3
"""Android resource step of the Maven build (there is no Gradle here).

Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes go
to target/classes (test AARs to target/test-classes), their res is rewritten for Debian's aapt 1.
aapt then writes R.java for the app and every library package, and target/resources.ap_, and the
Robolectric test_config.properties points at both.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1])
target = os.path.join(root, "target")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unzip_jar(jar, out):
    with zipfile.ZipFile(jar) as z:
        z.extractall(out)
    for junk in ("META-INF/MANIFEST.MF", "module-info.class"):
        path = os.path.join(out, junk)
        if os.path.exists(path):
            os.remove(path)


def rewrite_res(res):
    """The three rewrites aapt 1 needs; each is a no-op where its construct is absent."""
    used, declared = set(), set()
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
        used.update(re.findall(r'@\+?id/([\w.]+)', new))
        declared.update(re.findall(r'<item type="id" name="([^"]+)"', new))
        declared.update(re.findall(r'<item name="([^"]+)" type="id"', new))
        if new != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(new)
    missing = sorted(used - declared)
    if missing:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "aapt_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n")
            f.writelines('<item type="id" name="%s"/>\n' % name for name in missing)
            f.write("</resources>\n")


res_dirs, packages = [os.path.join(root, "src", "main", "res")], []
for scope, classes in (("main", "classes"), ("test", "test-classes")):
    for aar in sorted(glob.glob(os.path.join(target, "aars", scope, "*.aar"))):
        dest = os.path.join(target, "aar", os.path.basename(aar)[:-4])
        if scope == "test" and os.path.exists(os.path.join(target, "aars", "main", os.path.basename(aar))):
            continue
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for jar in glob.glob(os.path.join(dest, "classes.jar")) + glob.glob(os.path.join(dest, "libs", "*.jar")):
            unzip_jar(jar, os.path.join(target, classes))
        if scope == "main" and os.path.isdir(os.path.join(dest, "res")):
            rewrite_res(os.path.join(dest, "res"))
            res_dirs.append(os.path.join(dest, "res"))
        r_txt = os.path.join(dest, "R.txt")
        if scope == "main" and os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK]
for res in res_dirs:
    command += ["-S", res]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    command += ["-A", assets]
command += ["--extra-packages", ":".join(sorted(set(packages))), "-J", gen, "-F", apk]
subprocess.run(command, check=True)

# aapt 1 writes javadoc for every symbol into each R.java: without it javac takes half the time.
for path in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    with open(path, "w", encoding="utf-8") as f:
        f.write(re.sub(r"/\*.*?\*/", "", text, flags=re.S))

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, apk, "apppermission.permissionmenager.slowpin"))

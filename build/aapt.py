#!/usr/bin/env python3
"""Compiles the app's resources together with those of its AAR libraries, and makes an R class for each
library, as the Android build does, with Debian's aapt (API 29 framework).

usage: aapt.py <manifest> <app res dir> <dir of .aar files> <work dir> <R source dir> <resources.ap_>

aapt reads the libraries' resources only after two changes: <id> tags written as <item type="id">, and
references to framework attributes newer than its framework (which that framework can't have) dropped.
"""
import os, re, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
manifest, app_res, aar_dir, work, r_dir, ap = sys.argv[1:7]

dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
attrs = set(re.findall(r"android:attr/([A-Za-z0-9_]+)", dump))

def fix(s):
    s = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
    s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<attr name="android:([A-Za-z0-9_]+)"\s*/>', lambda m: m.group(0) if m.group(1) in attrs else "", s)
    s = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if m.group(1) in attrs else "", s)
    return re.sub(r'\sandroid:([A-Za-z0-9_]+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs else "", s)

# the vallania ad SDK is part of the app: its R (com.vallania.sdk.R) holds the app's resources
res_dirs, packages = [app_res], ["com.vallania.sdk"]
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(work, name[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
        entries = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not entries:
            continue
        packages.append(re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode())
        for e in entries:
            path = os.path.join(out, e)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(e)
            if e.endswith(".xml") and not data.startswith(b"\x03\x00"):
                data = fix(data.decode("utf-8")).encode("utf-8")
            with open(path, "wb") as f:
                f.write(data)
    res_dirs.append(os.path.join(out, "res"))

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--extra-packages", ":".join(sorted(set(packages))),
       "-M", manifest, "-I", FRAMEWORK, "-J", r_dir, "-F", ap]
for d in res_dirs:
    cmd += ["-S", d]
# the app's assets (the vallania SDK's ad flow config)
assets = os.path.join(os.path.dirname(app_res), "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
sys.exit(subprocess.run(cmd).returncode)

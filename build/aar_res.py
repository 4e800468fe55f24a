"""Rewrites the unpacked AARs' res/ folders so that Debian's aapt (v1) accepts them."""
import os, re, shutil, sys

root = sys.argv[1]
res_dirs = [os.path.join(root, d, "res") for d in sorted(os.listdir(root)) if os.path.isdir(os.path.join(root, d, "res"))]
macros, fractions = {}, set()
for res in res_dirs:
    for sub in os.listdir(res):
        if not sub.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, sub)):
            text = open(os.path.join(res, sub, f), encoding="utf-8").read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value.strip()
            fractions.update(re.findall(r'<dimen name="([^"]+)">[^<]*%</dimen>', text))

def api(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0

for res in res_dirs:
    for sub in os.listdir(res):
        path = os.path.join(res, sub)
        if api(sub) >= 30:
            shutil.rmtree(path)
            continue
        for f in os.listdir(path):
            if not f.endswith(".xml"):
                continue
            p = os.path.join(path, f)
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
            new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
            new = new.replace('="@id/', '="@+id/')
            new = re.sub(r"@dimen/([\w.]+)", lambda m: ("@fraction/" if m.group(1) in fractions else "@dimen/") + m.group(1), new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="fraction">\2</item>', new)
            new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)

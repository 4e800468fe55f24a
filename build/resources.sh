#!/usr/bin/env bash
# Unpacks the AARs, makes R and the resource APK with Debian's aapt.
# Run by Maven in generate-sources (from the project's root).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes into the class path, res/ rewritten for aapt (v1) once per pom change.
if [ ! -f $T/aar/.done ] || [ pom.xml -nt $T/aar/.done ]; then
  rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes
  for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar/$n
    unzip -q -o "$a" -d "$d"
    dest=$T/classes; case "$n" in monitor-*|espresso-*) dest=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' || [ $? -eq 11 ]; }
    done
  done
  python3 build/aar_res.py $T/aar
  touch $T/aar/.done
fi

# 2. R and the resource APK.
res=(-S src/main/res) pkgs=()
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I $FW \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
# aapt drops android:lStar (API 31); androidx.core still reads its styleable index.
find $T/generated-sources/r -name R.java -exec sed -i \
  's/^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +

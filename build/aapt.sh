#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R with Debian's aapt.
set -e
target="$1"; classes="$2"
rm -rf "$target/aar"; mkdir -p "$target/aar" "$classes" "$target/generated-sources/r"
packages=""
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  mkdir -p "$d"; (cd "$d" && unzip -qo "$f")
  [ -f "$d/classes.jar" ] && (cd "$classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$classes" && unzip -qo "$j" -x 'META-INF/*'); done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -d "$d/res" ] && [ -n "$p" ] && packages="$packages:$p"
done
res=""
for d in "$target"/aar/*/res; do [ -d "$d" ] && res="$res -S $d"; done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
  --extra-packages "${packages#:}"

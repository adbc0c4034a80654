#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
#   $1 = project base dir, $2 = target dir, $3 = framework-res.apk (API 29, Debian's android-framework-res)
# Inputs : src/main/AndroidManifest.xml, src/main/res, target/aar-files/*.aar
#          (copied there by maven-dependency-plugin:copy-dependencies -DincludeTypes=aar)
# Outputs: target/aar/<group.artifact-version>/      each AAR unzipped
#          target/classes/                            every AAR's classes.jar + libs/*.jar unzipped
#                                                     (Maven puts no AAR on a class path)
#          target/generated-sources/aapt/**/R.java    R for the app package + one R per AAR package
#                                                     (but those under src/main/java)
#          target/resources.ap_                       compiled resources + binary manifest: what
#                                                     Robolectric loads (binary resources mode)
set -euo pipefail
BASE="$1"; TARGET="$2"; FRAMEWORK="${3:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt  >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

shopt -s nullglob
classes="$TARGET/classes"; mkdir -p "$classes"
res_args=(-S "$BASE/src/main/res")   # app resources first: the leftmost -S wins on a clash
pkgs=(cn.cb.watermarkcamera)   # the camera module's own R (CameraActivity imports cn.cb.watermarkcamera.R)
for aar in "$TARGET"/aar-files/*.aar; do
  dir="$TARGET/aar/$(basename "$aar" .aar)"   # target/aar is emptied each build (maven-clean-plugin)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # aapt2-only syntax in AAR values that aapt (v1) rejects ("Found tag id where item is expected")
  for xml in "$dir"/res/values*/*.xml; do
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$xml"
  done
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | grep -o '<manifest[^>]*' | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2 || true)
  # a package whose R class the sources already hold keeps that file (and its ids): no second R
  if [ -n "$pkg" ] && [ ! -f "$BASE/src/main/java/${pkg//.//}/R.java" ]; then pkgs+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

gen="$TARGET/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$gen" \
  ${extra:+--extra-packages "$extra"} \
  -F "$TARGET/resources.ap_"

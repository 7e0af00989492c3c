#!/usr/bin/env bash
# Prepares an Android app for a plain Maven + Robolectric build (no Gradle, no Android SDK):
#  1. explodes every AAR that maven-dependency-plugin copied to <build>/aar/<scope>/:
#     classes.jar (+ libs/*.jar) -> <build>/classes (main scopes) or <build>/test-classes (test scope)
#  2. runs aapt over the app's res/ plus every main AAR's res/, writing
#     R.java for the app and each library package (-> <build>/generated-sources/r) and
#     the compiled resources apk that Robolectric loads (-> <build>/resources.ap_).
# Usage: android-prepare.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$(mkdir -p "$2" && cd "$2" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$OUT/aar; EX=$OUT/aar-exploded; R=$OUT/generated-sources/r
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }
STAMP=$OUT/android-prepare.stamp
if [ -f "$STAMP" ] && [ -z "$(find "$BASE/AndroidManifest.xml" "$BASE/res" "$BASE/assets" "$AAR" "${BASH_SOURCE[0]}" \
      -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "android-prepare: up to date"; exit 0
fi
# unzip is much faster than 'jar xf' (one JVM start per archive); either works
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

rm -rf "$EX" "$R"; mkdir -p "$EX/main-classes" "$EX/test-classes" "$R" "$OUT/classes" "$OUT/test-classes"

S_ARGS=(); PKGS=()
for scope in compile provided runtime system test; do
  [ -d "$AAR/$scope" ] || continue
  for f in "$AAR/$scope"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); d=$EX/$n; mkdir -p "$d"
    x "$f" "$d"
    stage=$EX/main-classes; [ "$scope" = test ] && stage=$EX/test-classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && x "$j" "$stage"
    done
    [ "$scope" = test ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # AARs are built by aapt2; aapt (v1) does not know its <id name="x"/> shorthand.
      find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      S_ARGS+=(-S "$d/res")
    fi
    # an R class is needed for every library that has resources (its R.txt is not empty)
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -rf "$EX/main-classes/META-INF" "$EX/test-classes/META-INF"
cp -a "$EX/main-classes/." "$OUT/classes/"
cp -a "$EX/test-classes/." "$OUT/test-classes/"

INCLUDES=(-I "$FW")
if [ ${#S_ARGS[@]} -gt 0 ] && grep -rqs 'android:lStar' "$EX"/*/res/values*/; then
  # androidx.core >= 1.6 uses android:attr/lStar (API 31); the Debian framework-res.apk is API 29.
  # Give aapt a one-attribute 'android' package with lStar at its real public id 0x01010647.
  C=$OUT/aapt-compat; mkdir -p "$C/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$C/AndroidManifest.xml"
  echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$C/res/values/attrs.xml"
  aapt package -f -x -M "$C/AndroidManifest.xml" -S "$C/res" -F "$C/android-api31-attrs.apk"
  INCLUDES+=(-I "$C/android-api31-attrs.apk")
fi

ARGS=(package -f -m --auto-add-overlay -J "$R" -M "$BASE/AndroidManifest.xml" -S "$BASE/res" "${S_ARGS[@]}"
      "${INCLUDES[@]}" -F "$OUT/resources.ap_")
[ -d "$BASE/assets" ] && ARGS+=(-A "$BASE/assets")
[ ${#PKGS[@]} -gt 0 ] && ARGS+=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
# aapt prints one harmless 'ResourceType W' line per framework attr when two includes share package 0x01
aapt "${ARGS[@]}" 2> >(grep -v '^ResourceType W' >&2)
echo "android-prepare: $(ls "$AAR"/*/*.aar 2>/dev/null | wc -l) AARs, R for ${#PKGS[@]} library packages, $(du -h "$OUT/resources.ap_" | cut -f1) resources.ap_"
touch "$STAMP"

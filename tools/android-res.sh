#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory, after
# maven-dependency-plugin copied every AAR dependency to target/aar/<scope>/:
#  1. unpacks each AAR to target/aar-unpacked/; its classes.jar (and libs/*.jar) go to
#     target/classes, or target/test-classes for test-scope AARs (androidx.test:monitor ...);
#  2. compiles the app's res/ plus every AAR's res/ with Debian's aapt into R.java files
#     (app package + each library package with an R.txt) under target/generated-sources/r
#     and the resource apk target/resources.ap_ (with the assets);
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources.
# Needs the Debian packages aapt, android-framework-res and unzip.
set -euo pipefail
manifest=$PWD/src/main/AndroidManifest.xml
res=(-S "$PWD/src/main/res")
assets=(); if [ -d src/main/assets ]; then assets=(-A "$PWD/src/main/assets"); fi
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
t=$PWD/target
command -v aapt >/dev/null && [ -f "$fw" ] ||
  { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
pkgs=()
for f in "$t"/aar/*/*.aar; do
  [ -f "$f" ] || continue
  d=$t/aar-unpacked/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  out=$t/classes
  if [ "$(basename "$(dirname "$f")")" = test ]; then out=$t/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res[@]}" "${assets[@]}" -I "$fw" \
  ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
{ set +x; } 2>/dev/null

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
PROPS

#!/usr/bin/env bash
# Usage: aapt-gen.sh <basedir> <build-dir> <app-package> [react-native-version] [extra-R-packages a:b:c]
# 0. fetches react-native-<v>.aar from the npm tarball (cached), then
#    unpacks target/aar-files/*.aar (put there by maven-dependency-plugin copy-dependencies)
# 1. copies each AAR's classes.jar (+ libs/*.jar) contents into target/classes
# 2. runs Debian's aapt (v1) over app res + every AAR res -> R.java for app + library packages, resources.ap_
# 3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; RN_VERSION=${4:-}; EXTRA_R=${5:-}
AARS=$OUT/aars; GEN=$OUT/generated-sources/r; APT=$OUT/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$OUT/classes" "$OUT/aar-files" "$GEN" "$APT/assets" "$OUT/test-classes/com/android/tools"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$APT/assets/"   # the app's own assets (loader.html)
x() { if command -v unzip >/dev/null; then unzip -qo "$1"; else jar xf "$1"; fi; }   # unzip is faster, jar always exists

# React Native is not on Maven for these versions: its npm tarball carries the aar (android/ maven repo folder).
# Cache only the aar (8 MB; the tarball is 14.7 MB) outside target/ so that `mvn clean` does not re-download it.
if [ -n "$RN_VERSION" ]; then
  RN_CACHE=${RN_CACHE:-${XDG_CACHE_HOME:-$HOME/.cache}/brideno-build}
  RN_AAR=$RN_CACHE/react-native-$RN_VERSION.aar
  if [ ! -s "$RN_AAR" ]; then
    command -v npm >/dev/null || { echo "npm not found (needed once to fetch react-native@$RN_VERSION)" >&2; exit 1; }
    tmp=$(mktemp -d); mkdir -p "$RN_CACHE"
    (cd "$tmp" && npm pack "react-native@$RN_VERSION" --silent >/dev/null \
       && tar xzf "react-native-$RN_VERSION.tgz" "package/android/com/facebook/react/react-native/$RN_VERSION/react-native-$RN_VERSION.aar")
    mv "$tmp/package/android/com/facebook/react/react-native/$RN_VERSION/react-native-$RN_VERSION.aar" "$RN_AAR.part" && mv "$RN_AAR.part" "$RN_AAR"
    rm -rf "$tmp"
  fi
  cp "$RN_AAR" "$OUT/aar-files/react-native.aar"
fi

# unpack each AAR (copied by maven-dependency-plugin copy-dependencies) into target/aars/<name>/
rm -rf "$AARS"; mkdir -p "$AARS"
for a in "$OUT"/aar-files/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$AARS/$n"; (cd "$AARS/$n" && x "$a")
done
# aapt2-only syntax that aapt v1 rejects (text fixes, values XML only):
#  <id name="x"/>                          -> <item type="id" name="x"/>   (lifecycle 2.3+, savedstate 1.1+)
#  <attr format="f" name="android:x"/> in a styleable -> <attr name="android:x"/>  (constraintlayout 2.x)
find "$AARS" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
#  forward references "@id/x" to ids declared later in the file -> "@+id/x"  (material 1.4 layouts)
find "$AARS" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$OUT/classes" && x "$j" && rm -f META-INF/MANIFEST.MF); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# + packages whose R the app's code names although no library of that package is present (com.rnfs.R, ...)
[ -n "$EXTRA_R" ] && pkgs+=(${EXTRA_R//:/ })
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$PKG" | sort -u | paste -sd: -)

rm -rf "$GEN"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I "$FRAMEWORK" -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -A "$APT/assets" \
  --custom-package "$PKG" --extra-packages "$extra" \
  -J "$GEN" -F "$APT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$APT/assets
android_resource_apk=$APT/resources.ap_
android_custom_package=$PKG
PROPS

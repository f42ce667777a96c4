#!/usr/bin/env bash
# Resource step of the Maven build (phase generate-sources): unpacks the served AARs onto the
# class path, runs Debian's aapt over the app's and the libraries' resources, and writes R classes,
# the resource apk and the test_config.properties that Robolectric reads.
# Usage: android-res.sh <basedir> <app package>
set -euo pipefail
BASE="$1"; PKG="$2"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "android-res.sh: aapt is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK is missing" >&2; exit 1; }

mkdir -p "$T/aar/exploded" "$T/classes" "$T/test-classes" "$T/aapt" "$T/generated-sources/r"

# 1. Explode each AAR; its classes go straight into the output folder of its scope.
RES_DIRS=(); EXTRA_PKGS=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$T/aar/exploded/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
        # libraries still built on the old support library are jetified
        unzip -Z1 "$jar" '*.class' 2>/dev/null | (cd "$out" && xargs -r perl "$BASE/tools/jetify.pl")
      done
      # aapt2-era syntax that Debian's aapt (v1) can't read
      if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
          's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g'
      fi
      touch "$dir/.done"
    fi
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      RES_DIRS+=(-S "$dir/res")
      lpkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
      [ -n "$lpkg" ] && EXTRA_PKGS+=("$lpkg")
    fi
  done
done

# 2. Attributes newer than Debian's framework-res (API 29), with their SDK 35 ids.
EXTRA_ANDROID_ATTRS=${EXTRA_ANDROID_ATTRS:-"lStar:0x01010647:float"}
EXTRA="$T/aapt/android-extra"
if [ ! -f "$EXTRA.apk" ]; then
  mkdir -p "$EXTRA/res/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    for a in $EXTRA_ANDROID_ATTRS; do
      IFS=: read -r n id fmt <<<"$a"
      echo "<attr name=\"$n\" format=\"$fmt\"/><public type=\"attr\" name=\"$n\" id=\"$id\"/>"
    done
    echo '</resources>'
  } > "$EXTRA/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXTRA/AndroidManifest.xml"
  aapt package -f -x -M "$EXTRA/AndroidManifest.xml" -S "$EXTRA/res" -I "$FRAMEWORK" -F "$EXTRA.apk"
fi

# 3. R classes and the resource apk; the app's res comes first so that it wins.
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
PKGS=$(printf '%s\n' "${EXTRA_PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r" "$T/aapt/resources.ap_"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_DIRS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -I "$EXTRA.apk" ${PKGS:+--extra-packages "$PKGS"} \
  -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_" 2>&1 \
  | grep -v -e 'is beyond type entryCount' -e '^$' || true
[ -f "$T/aapt/resources.ap_" ] || { echo "android-res.sh: aapt failed" >&2; exit 1; }

# 4. Where Robolectric finds the manifest and resources.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$PKG
EOF

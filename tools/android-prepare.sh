#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths and
# builds the resource table (target/resources.ap_) and the library R classes with Debian's aapt.
# Usage: android-prepare.sh PROJECT_DIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 framework=$2
t=$base/target
gen=$t/generated-sources/r
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$gen"

unpack() { # aar, classes dir
  local d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 rejects these two forms found in AAR resources
      grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i -E 's|<id name="([^"]*)"\s*/>|<item name="\1" type="id"/>|g' || true
      grep -rlZ 'android:lStar' "$d/res" | xargs -0r sed -i '/<attr name="android:lStar"/d' || true
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}

stamp=$t/aar/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aars" -newer "$stamp" -name '*.aar')" ]; then
  for aar in "$t"/aars/all/*.aar; do
    if [ -f "$t/aars/main/$(basename "$aar")" ]; then unpack "$aar" "$t/classes"; else unpack "$aar" "$t/test-classes"; fi
  done
  touch "$stamp"
fi

res=() pkgs=()
for aar in "$t"/aars/main/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # these packages' R classes are committed under src/main/java
  case "$pkg" in ''|com.quabetix.player|coil3.core|androidx.viewpager) ;; *) pkgs+=("$pkg") ;; esac
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$t/resources.ap_"
rm -f "$gen/com/quabetix/player/R.java"

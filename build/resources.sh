#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/assets for aapt) and runs aapt,
# which writes R for the app and for each library into target/generated-sources/r.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 = folder of .aar files, $2 = folder for their classes
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    fi
    if [ -f "$d/classes.jar" ]; then
      mkdir -p "$2"; unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

args=(-S src/main/res)
pkgs=()
rm -rf "$T/assets"; mkdir -p "$T/assets"
for aar in "$T"/aars/main/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml "${args[@]}" \
  -A "$T/assets" --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/mibandtools.ap_"

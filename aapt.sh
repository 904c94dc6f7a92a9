#!/usr/bin/env bash
# Called by the build (generate-sources): unzips the AARs that Maven copied to target/aar, puts
# their classes into target/classes, makes every R class and the resource package with aapt, and
# writes the test config through which Robolectric finds them. $1: framework-res.apk.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.belvetia.go\n' \
  "$B/src/main/AndroidManifest.xml" "$B/$T/resources.ap_" "$B/src/main/assets" \
  > $T/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Build step run by Maven (generate-sources) in target/: puts the AARs' classes on the class paths,
# makes R with Debian's aapt from src/main/res and the AARs' res, and writes the resource package
# and test_config.properties that Robolectric loads.
set -e
base=$1 framework=$2
mkdir -p classes test-classes/com/android/tools generated-sources/r
for a in aar-test/*.aar; do
  unzip -qo "$a" classes.jar -d "${a%.aar}"
  unzip -qo "${a%.aar}/classes.jar" -x 'META-INF/*' -d test-classes
done
res='' pkgs=''
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d classes
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res --extra-packages "${pkgs#:}" -I "$framework" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fentevio.util\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties

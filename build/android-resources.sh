#!/usr/bin/env bash
# Called by Maven at generate-sources: unpacks the support library's AARs, puts their classes on
# the class paths, makes R with Debian's aapt, and tells Robolectric where the manifest and the
# resources are.   Usage: android-resources.sh BUILD_DIR FRAMEWORK_RES_APK
set -e
B=$1
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
for a in "$B"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$a")")
  d="$B/aar/$scope/$(basename "$a" .aar)"
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  if [ "$scope" = test ]; then out="$B/test-classes"; else out="$B/classes"; fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out"; fi
done
res=()
for r in "$B"/aar/compile/*/res; do res+=(-S "$r"); done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$2" -J "$B/generated-sources/r" -F "$B/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=quality.field.bikephotoedits\n' \
  "$PWD/src/main/AndroidManifest.xml" "$B/resources.ap_" > "$B/test-classes/com/android/tools/test_config.properties"

#!/usr/bin/env bash
# Called by pom.xml (generate-sources) from target/: unpacks the AAR libraries into classes/, makes
# R for the app and for every AndroidX library with resources with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
# Arguments: the project's base directory, the framework-res.apk to link against.
set -eu
base=$1 framework=$2
rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=()
# The support library goes first, so that AndroidX classes of the same name win.
for a in aar/com.android.support.*.aar aar/android.arch.*.aar $(ls aar/*.aar | grep -v '^aar/com.android.support\.\|^aar/android.arch\.'); do
  d=aar-x/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  # unzip answers 11 where a jar has no META-INF to leave out.
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*' || [ $? -eq 11 ]
  case $d in *com.android.support.*|*android.arch.*) continue ;; esac
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J gen --extra-packages "$extra" -F resources.ap_
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ralneza.winmatrimony\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties

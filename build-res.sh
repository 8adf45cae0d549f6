#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each library AAR's classes into target/classes, makes R
# with Debian's aapt from the app's and the libraries' resources, and tells Robolectric where the
# app's manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
out=target/generated-sources/r
rm -rf target/aar-unpacked
mkdir -p target/aar-unpacked "$out" target/classes/com/android/tools
res=(); pkgs=()
for aar in target/aars/*.aar; do
  dir=target/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.apk
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=com.renmerix.viimsiapp
PROPS

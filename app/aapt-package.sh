#!/usr/bin/env bash
# Compiles the resources with Debian's aapt, app res first and then each library's: R.java for the
# app and every library package into target/generated-sources/r, the resources into
# target/resources.ap_, and Robolectric's test_config.properties naming them.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$app")
libs=$top/android-libs/target
res=(-S "$top/src/main/res")
for dir in "$libs"/aar-res/*; do res+=(-S "$dir"); done

rm -rf "$app/target/generated-sources/r"
mkdir -p "$app/target/generated-sources/r" "$app/target/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A "$libs/aar-assets" \
  --extra-packages "$(paste -sd: "$libs/aar-packages")" \
  -J "$app/target/generated-sources/r" -F "$app/target/resources.ap_"

cat > "$app/target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$app/target/resources.ap_
android_custom_package=it.b810group.safetyseat
PROPS

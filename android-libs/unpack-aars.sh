#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (and target/test-aars): each one's classes.jar
# and libs/*.jar into target/classes (target/test-aar-classes for the test AARs), its res into
# target/aar-res/<name>, its assets into target/aar-assets, and its package into target/aar-packages.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-tmp aar-res aar-assets aar-packages
mkdir -p classes test-aar-classes aar-tmp aar-res aar-assets
: > aar-packages

for aar in aars/*.aar test-aars/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out=classes
  [[ $aar == test-aars/* ]] && out=test-aar-classes
  unzip -q -o "$aar" -d "aar-tmp/$name"
  for jar in "aar-tmp/$name/classes.jar" "aar-tmp/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ "$out" = classes ] && [ -n "$(ls -A "aar-tmp/$name/res" 2>/dev/null)" ]; then
    cp -r "aar-tmp/$name/res" "aar-res/$name"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-tmp/$name/AndroidManifest.xml" | head -n 1 >> aar-packages
  fi
  [ -d "aar-tmp/$name/assets" ] && cp -r "aar-tmp/$name/assets/." aar-assets/
done

# Two quirks Debian's aapt can't read: <id name="x"/> in values files, and a format on an
# android: attribute inside declare-styleable.
find aar-res -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
rm -rf aar-tmp classes/META-INF/MANIFEST.MF classes/META-INF/*.SF classes/META-INF/*.RSA

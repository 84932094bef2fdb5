#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt (v1) and the served AARs, as Gradle would:
# unpacks each AAR copied by maven-dependency-plugin, mends the aapt2-only forms aapt v1 rejects,
# puts the AARs' classes on the class path (target/classes, test-only ones in target/test-classes),
# and writes R for the app and every library package whose classes use their own R.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-x
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/assets
if [ ! -f $X/.done ]; then
  rm -rf $X && mkdir -p $X
  for a in $T/aars/*.aar $T/test-aars/*.aar; do
    n=$(basename "$a" .aar)
    [ -d $X/$n ] && continue
    mkdir -p $X/$n && unzip -qo "$a" -d $X/$n
    dest=$T/classes
    [ -f $T/aars/$n.aar ] || dest=$T/test-classes
    for j in $X/$n/classes.jar $X/$n/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $dest
    done
    if [ -d $X/$n/res ]; then
      find $X/$n/res -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find $X/$n/res -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    [ -d $X/$n/assets ] && cp -r $X/$n/assets/. $T/assets/
  done
  touch $X/.done
fi
res=(-S src/main/res)
pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  [ -d $X/$n/res ] && res+=(-S $X/$n/res)
  p=$(grep -o 'package="[^"]*"' $X/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  if [ -f $X/$n/classes.jar ] && [ "$(unzip -p $X/$n/classes.jar | grep -ac "${p//.//}/R\\$")" -gt 0 ]; then
    pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/app.ap_ --custom-package com.elmetia.scannerbet --extra-packages "$extra"

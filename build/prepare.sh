#!/bin/bash
# Unpacks the AARs (classes beside the app's, test-only ones apart), links all resources with Debian's aapt
# into R classes and resources.ap_, generates the greenDAO DAOs and fits the Kotlin Android Extensions plugin.
set -e
D=$1
cd "$(dirname "$0")/.."
rm -rf "$D/aar" "$D/generated-sources"
mkdir -p "$D/aar" "$D/classes" "$D/test-libs" "$D/generated-sources/r" "$D/generated-sources/dao"
res=()
packages=com.elmemex.ad:com.elmemex.base:com.elvitor.module.radio
for aar in "$D"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  x=$D/aar/$name
  unzip -qo "$aar" -d "$x"
  to=$D/classes
  case $name in monitor-*|espresso-*) to=$D/test-libs ;; esac
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$to" -x 'META-INF/*'
  done
  if [ -d "$x/res" ]; then
    find "$x/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$x/res")
    packages=$packages:$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$packages" -J "$D/generated-sources/r" -F "$D/resources.ap_"
java -cp "$D/tools/*" build/DaoGen.java "$D/generated-sources/dao"
java -cp "$D/tools/*" build/Relocate.java "$D"/tools/kotlin-android-extensions-*.jar "$D/tools/kae.jar"

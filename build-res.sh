#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the support library AARs
# that maven-dependency-plugin copied to target/aar, puts their classes in target/classes, compiles
# the resources with Debian's aapt into R.java and a resource apk, and writes Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "$aar" && if [ -f classes.jar ]; then cd "$T/classes" && jar xf "$d/classes.jar" && rm -rf META-INF; fi)
done
LIBS="appcompat-v7 support-compat coordinatorlayout"
RES=""
for l in $LIBS; do RES="$RES -S $T/aar/com.android.support.$l/res"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.kt.mediaplayer
PROPS

#!/bin/sh
# Build step (run by Maven at generate-sources): unpacks each AAR's classes onto target/classes,
# runs aapt once over the app's and the AARs' resources (R classes and the resource apk), and
# tells Robolectric where that apk and the manifest are.
set -e
t=target
mkdir -p $t/aar-x $t/classes $t/gen $t/test-classes/com/android/tools
res=""
pkgs=""
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    [ -d "$d/res" ] && res="$res -S $d/res"
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I "$1" -J $t/gen -F $t/app.ap_ --extra-packages "${pkgs#:}"
# The manifest's <permission> makes aapt write a Manifest class per package; the app keeps its own.
find $t/gen -name Manifest.java -delete
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/app.ap_" \
    "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

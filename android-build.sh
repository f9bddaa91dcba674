#!/bin/bash
# Unpacks the AAR libraries onto the class paths, runs aapt for R.java and the resource apk,
# and writes the file through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar) d=$t/aar/x/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    if [ -f "$t/aar/main/$name.aar" ]; then
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    else
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/test-classes
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.selteza.onenationonecard
PROPS

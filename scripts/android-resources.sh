#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aar onto the class paths, makes R and the binary resources with Debian's aapt, and
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"
res=()
for aar in $(cd "$T/aar" && find . -name '*.aar' | sort); do
    dir=$T/aar-unpacked/$(echo "${aar#./}" | tr / _)
    dest=$T/classes
    case "$aar" in ./androidx/*) dest=$T/test-classes ;; esac
    unzip -qo "$T/aar/$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest"; fi
    if [ -d "$dir/res" ] && [ "$dest" = "$T/classes" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:android.support.mediacompat
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=lantezo.ee.shopguider
PROPS

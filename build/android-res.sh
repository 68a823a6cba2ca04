#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go into target/classes, as an
# APK holds them beside the app's, and their res/ folders to aapt, which makes the R classes and the
# resources package that Robolectric reads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=()
for aar in "$out"/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "${out:?}/$name" && unzip -qo "$aar" -d "$out/$name"
    unzip -qo "$out/$name/classes.jar" -d target/classes
    if [ -d "$out/$name/res" ]; then res+=(-S "$out/$name/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.transition:android.support.v7.recyclerview:com.getbase.floatingactionbutton
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.beltavel.descargarimagenes
PROPS

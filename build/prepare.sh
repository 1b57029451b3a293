#!/usr/bin/env bash
# Android part of the build (run by Maven in generate-sources, from the project root):
# the AARs' classes go to target/classes, their resources and ours through Debian's aapt into R and a
# resource APK for Robolectric, and an empty libmsaoaidsec.so stands in for the OAID SDK's native part.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/native"
res_args=(-S src/main/res)
packages=()
for aar in "$T"/aar/*.aar; do
  x="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$x"
  unzip -q -o "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$T/aar-classes"
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # framework-res.apk is API 29: it has no android:lStar
    { grep -rl 'android:lStar' "$x/res" || true; } | xargs -r sed -i '/android:lStar/d'
    # and this aapt knows ids only as <item type="id">
    { grep -rl '<id ' "$x/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res_args+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
cp -r "$T/aar-classes/." "$T/classes/"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets --auto-add-overlay \
  --extra-packages "$extra" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=qyhx.game
android_merged_assets=$PWD/src/main/assets
PROPS
[ -f "$T/native/libmsaoaidsec.so" ] || { echo 'void msaoaidsec_stub(void){}' > "$T/native/empty.c"; gcc -shared -fPIC -o "$T/native/libmsaoaidsec.so" "$T/native/empty.c"; }

#!/usr/bin/env bash
# Called by the build: unpacks the aar libraries that Maven copied to target/aars, puts their
# classes.jar on the class path, runs aapt over the app's and the libraries' resources (R classes
# and the .ap_ that Robolectric loads) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t="$PWD/target"
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S src/main/res)
packages=com.jalderex.shared
for kind in main test; do
  for aar in "$t/aars/$kind"/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    out="$t/classes"; [ "$kind" = test ] && out="$t/test-classes"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    if [ "$kind" = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
  done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/snotes.ap_" --extra-packages "$packages"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/snotes.ap_
android_custom_package=com.belrotix.SnotesFree
PROPS

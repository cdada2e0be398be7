#!/usr/bin/env bash
# Puts the AARs' classes on the class path and compiles the resources with Debian's aapt:
# R for the app, for com.torsatec.recordpen and for each AAR's package, and the resource
# package that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
out=$1 framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r"
res_args=() packages=com.torsatec.recordpen:androidx.databinding.library
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x "META-INF/*" -d "$out/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$out/classes"; done
  if [ -d "$aar/res" ]; then
    # Android 10's aapt reads <id name="x"/> in values only as an item.
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  fi
done
for aar in "$out"/test-aars/*.aar; do
  [ -f "$aar" ] && unzip -p "$aar" classes.jar > "$out/monitor.jar" && unzip -qo "$out/monitor.jar" -x 'META-INF/*' -d "$out/test-aar-classes"
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_custom_package=com.torsatec.record.pen
android_merged_manifest=$top/src/main/AndroidManifest.xml
PROPS

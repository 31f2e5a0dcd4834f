#!/usr/bin/env bash
# Explodes the AARs that Maven copied, puts their classes on the class path, and builds the R
# classes and the resources apk with Debian's aapt (called by the pom at generate-sources).
set -euo pipefail
base=$1
t=$base/target
rm -rf "$t/aar/x" "$t/aar/res" "$t/generated-sources/r"
mkdir -p "$t/aar/x" "$t/aar/res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/main-files/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$t/aar/x/$name"
  for jar in "$t/aar/x/$name/classes.jar" "$t/aar/x/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  if [ -d "$t/aar/x/$name/res" ]; then
    # aapt 1 reads neither <id name="x"/> nor the API 31 attribute android:lStar
    cp -r "$t/aar/x/$name/res" "$t/aar/res/$name"
    find "$t/aar/res/$name" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"/d' {} +
    res+=(-S "$t/aar/res/$name")
  fi
  if [ -s "$t/aar/x/$name/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/x/$name/AndroidManifest.xml" | head -1)")
  fi
done
# AARs only the tests use go to the test classes
for aar in "$t"/aar/test-files/*.aar; do
  name=$(basename "$aar")
  [ -f "$t/aar/main-files/$name" ] && continue
  unzip -qo "$aar" classes.jar -d "$t/aar/x/test-${name%.aar}"
  unzip -qo "$t/aar/x/test-${name%.aar}/classes.jar" -d "$t/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.sollelia.breadcrumbs
PROPS

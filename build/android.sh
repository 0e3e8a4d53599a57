#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and runs aapt, which
# makes R for the app's packages and each AAR's package and packs the resources Robolectric loads.
set -e
target="$1"; framework="$2"; base="$(pwd)"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(); pkgs="com.soltelor.milemex:com.milemex:com.soltelor.milemex.ui.widget"
unpack() { # $1 aar, $2 classes dir
  local name dir; name="$(basename "$1" .aar)"; dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do # exit 11: a jar with nothing but META-INF
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
  fi
  AAR_DIR="$dir"
}
for a in "$target"/aars/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$target/classes"
  if [ -d "$AAR_DIR/res" ] && [ -n "$(ls -A "$AAR_DIR/res")" ]; then res+=(-S "$AAR_DIR/res"); fi
  p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -1)"
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
for a in "$target"/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" "$target/test-classes"; done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.soltelor.milemex.ui
PROPS

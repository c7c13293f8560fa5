#!/usr/bin/env bash
# Android side of the Maven build: unpacks the AARs onto the class paths, links the resources with
# Debian's aapt against Debian's framework-res.apk, and tells Robolectric where the app's manifest
# and resource package are. Run by exec-maven-plugin in generate-sources, from the project's root.
set -euo pipefail
java_home=${1:?usage: android.sh JAVA_HOME}
target=target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen" "$target/r-all"
mkdir -p "$target/aar" "$gen" "$target/r-all" "$target/classes" "$target/test-classes" src/main/assets

resdirs=() packages=()
for aar in "$target"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  if [ -d "$dir/res" ]; then
    # aapt v10 reads neither <id name=".."/> in values nor a format on android: attrs, and the
    # framework it links against (API 29) has no android:lStar.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
    resdirs+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done

# Test-only AARs (androidx.test) go on the test class path.
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d "$target/test-classes"
  rm -rf "$tmp"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A src/main/assets \
  -I "$framework" -J "$target/r-all" --extra-packages "$extra" -F "$target/resources.ap_"

# The library R classes are compiled; the app's own R is the committed one.
for pkg in "${packages[@]}"; do
  path=${pkg//./\/}
  mkdir -p "$gen/$path"
  cp "$target/r-all/$path/R.java" "$gen/$path/R.java"
done
# androidx.core reads ColorStateListItem_android_lStar on SDK >= 31; give it lStar's index.
core=$gen/androidx/core/R.java
if [ -f "$core" ]; then
  value=$(sed -n -E 's/.*int ColorStateListItem_lStar *= *([0-9]+);.*/\1/p' "$core" | head -n1)
  sed -i -E "s/(public static int ColorStateListItem_lStar *= *[0-9]+;)/\1\n    public static int ColorStateListItem_android_lStar = $value;/" "$core"
fi

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elnovex.xuelch.xxbf
PROPS

# Mp3Encoder's native library (System.loadLibrary("lame")), built for this machine over Debian's
# libmp3lame; the tests find it on java.library.path.
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/liblame.so" src/main/c/mp3_encoder.c -lmp3lame

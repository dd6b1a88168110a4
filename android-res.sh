#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt2 (run by Maven in generate-sources):
# target/resources.apk for Robolectric, the R classes of the AAR libraries, and the AARs' classes
# on the class paths. src/main/java/com/tellerel/ephoto/R.java stays the app's R: --stable-ids,
# made from it, keeps every id at the value it gives.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
work=$t/android-res
rm -rf "$work" "$t/generated-sources/r"
mkdir -p "$work" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

unpack() { # unpack AAR_DIR CLASSES_DIR: each AAR's classes onto a class path, its res compiled
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    mkdir -p "$work/$name"
    (cd "$work/$name" && jar xf "$aar")
    [ -f "$work/$name/classes.jar" ] && (cd "$2" && jar xf "$work/$name/classes.jar")
    if [ "$2" = "$t/classes" ] && [ -n "$(ls -A "$work/$name/res" 2>/dev/null)" ]; then
      aapt2 compile --dir "$work/$name/res" -o "$work/$name.zip"
      overlays+=(-R "$work/$name.zip")
    fi
  done
}
overlays=()
unpack "$t/aar" "$t/classes"
unpack "$t/test-aar" "$t/test-classes"

awk '/static final class/ { type = $5 }
     /static int/ { sub(/;/, "", $6); print "com.tellerel.ephoto:" type "/" $4 " = " $6 }' \
  src/main/java/com/tellerel/ephoto/R.java > "$work/ids.txt"

aapt2 compile --dir src/main/res -o "$work/res.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets \
  --stable-ids "$work/ids.txt" --auto-add-overlay "${overlays[@]}" -R "$work/res.zip" \
  --java "$t/generated-sources/r" --custom-package androidx.core \
  --extra-packages androidx.recyclerview:androidx.drawerlayout \
  -o "$t/resources.apk"

echo "android_resource_apk=$t/resources.apk" > "$t/test-classes/com/android/tools/test_config.properties"

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks every AAR that copy-dependencies put under
# $1/aar/<scope>, puts its classes on the class path (compile ones into target/classes, test
# ones into target/test-classes), and has Debian's aapt make R and the resource apk that
# Robolectric loads.
set -e
target=$1
generated=$2
res=()
mkdir -p "$target/classes" "$target/test-classes" "$generated"
for aar in "$target"/aar/*/*.aar; do
    [ -e "$aar" ] || continue
    scope=$(basename "$(dirname "$aar")")
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$scope" != test ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages androidx.appcompat:androidx.coordinatorlayout \
    -J "$generated" -F "$target/resources.ap_"

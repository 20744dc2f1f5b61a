#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources). Unpacks the AARs that copy-dependencies left in $1, puts
# their classes on the class path ($3 for the app's, $4 for the tests'), and has Debian's aapt make
# R in $2 for the app and for every library package with resources, and target/resources.ap_,
# the compiled resources that Robolectric loads (src/test/resources/.../test_config.properties).
set -euo pipefail
aars=$1 rdir=$2 classes=$3 testclasses=$4
res=() pkgs=()
for aar in "$aars"/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$aars/unpacked/$(basename "$aar" .aar)"
    target=$classes
    [ "$scope" = test ] && target=$testclasses
    rm -rf "$dir" && mkdir -p "$dir" "$target"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target"
    done
    if [ -d "$dir/res/values" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$rdir" && mkdir -p "$rdir"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F target/resources.ap_ --extra-packages "$extra"

#!/usr/bin/env bash
# Unpacks the support-library AARs and compiles the resources with Debian's aapt into R and
# target/resources.ap_ (read by Robolectric). Run by Maven in generate-sources; $1 is framework-res.apk.
set -euo pipefail
framework_res=$1
out=target
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

unpack() { # $1 aar, $2 folder its classes go to
  local dir="$out/aars/$(basename "$1" .aar)"
  rm -rf "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}

res=() packages=()
for aar in "$out"/aar-files/main/*.aar; do
  unpack "$aar" "$out/classes"
  dir="$out/aars/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# Test-only AARs (Robolectric's own) stay out of aapt and out of the app's classes.
for aar in "$out"/aar-files/test/*.aar; do
  [ -f "$out/aar-files/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework_res" -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): unpacks every AAR that Maven copied to target/aars,
# puts its classes into target/classes, then runs Debian's aapt over src/main/res and each AAR's res/ (ours first):
# R.java for the app, the AR SDK and every AAR package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
out=target
mkdir -p $out/classes $out/generated-sources/r
res=(-S src/main/res)
packages=(com.cysavan.sdk)
for file in $out/aars/*.aar; do
  aar=${file%.aar}/
  [ "$file" -nt "$aar" ] && rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d $out/classes
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then res+=(-S "$aar"res); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
done
rm -rf $out/classes/META-INF
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$framework" -J $out/generated-sources/r -F $out/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the androidx AARs that Maven copied to
# target/aar, puts their classes into target/classes (main) or target/test-classes (test only),
# and runs Debian's aapt over src/main/res and the AARs' res/ to make R and the binary resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar) dir="$T/aar/x/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in
    */test/*) (cd "$T/test-classes" && unzip -qo "../aar/x/$name/classes.jar" -x 'META-INF/*') ;;
    *) (cd "$T/classes" && unzip -qo "../aar/x/$name/classes.jar" -x 'META-INF/*')
       if [ -d "$dir/res" ]; then
         # Debian's aapt reads <item type="id"> but not the newer <id> tag
         find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
         res+=(-S "$dir/res")
       fi
       if [ -s "$dir/R.txt" ]; then
         pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
       fi ;;
  esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=() && [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"

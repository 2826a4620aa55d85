#!/bin/bash
# Run by exec-maven-plugin at generate-sources, with the project folder as $1.
# Unpacks the AARs that maven-dependency-plugin listed, puts their classes on the class path,
# links the app's and the AARs' resources with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
unpack() {  # $1 = the .aar, $2 = where its classes go
  local d="$T/aar/$(basename "$1" .aar)" j
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  rm -rf "$2/META-INF"
  [ "$2" = "$T/classes" ] || return 0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 knows no <id name=".."/> tag and takes no format on a redefined android: attr
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e '
      s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<attr format="[^"]*" name="(android:[^"]*)"}{<attr name="$1"}g' {} +
    # aapt 10 wants @+id where a layout names an id before the view that defines it
    find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    res+=(-S "$d/res")
  fi
  # the library's own R class (androidx.appcompat.R, ...) is needed when R.txt lists resources
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
IFS=: read -r -a main_aars < "$T/aars-main.txt" || true
IFS=: read -r -a all_aars < "$T/aars-test.txt" || true
for a in "${main_aars[@]}"; do unpack "$a" "$T/classes"; done
for a in "${all_aars[@]}"; do   # test-only AARs (androidx.test:monitor, ...): classes only
  case ":$(cat "$T/aars-main.txt"):" in *":$a:"*) ;; *) unpack "$a" "$T/test-classes" ;; esac
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# the app's res comes first: it wins over the libraries'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  "${res[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS

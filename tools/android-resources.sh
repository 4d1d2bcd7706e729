#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the aar dependencies onto the classpath and runs aapt
# over the app's and the aars' resources, giving every R.java and the resource APK Robolectric loads.
#   $1 project dir, $2 build dir (target), $3 framework-res.apk
set -euo pipefail
base=$1 target=$2 framework=$3
work=$target/aar
stamp=$work/unpacked # the aars are unpacked once a build dir; mvn clean starts again
[ -f "$stamp" ] || rm -rf "$work"
rm -rf "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

fix_res() { # aapt v1 reads neither <id name=".."/>, nor framework attrs redeclared with a format,
            # nor an @id/ that a layout names before declaring it
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

packages=(com.zalvomex.insidechat com.zalvomex.infiniterecyclerview)
resdirs=()
unpack() { # aar, classes dir
  local dir=$work/$(basename "$1" .aar)
  if [ ! -f "$stamp" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
    done
    rm -rf "$2/META-INF"
    fix_res "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
touch "$stamp"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

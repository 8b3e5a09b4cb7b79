#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs listed in target/aars.txt (classes into
# target/classes, res/ for aapt), then makes R.java for the app and each library package and
# packs the resources into target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
out=target
aars=$out/aars
rm -rf "$aars" "$out/generated-sources/r"
mkdir -p "$aars" "$out/classes" "$out/generated-sources/r"

res_args=(-S src/main/res)
packages=()
IFS=: read -r -a paths < "$out/aars.txt" || true
for aar in "${paths[@]}"; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
  for jar in "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt 10 does not know the <id name="x"/> shorthand
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

#!/usr/bin/env bash
# Android build step run by Maven (exec-maven-plugin, phase generate-sources).
#
#  1. Explodes every AAR that Maven resolved (lists written by
#     dependency:build-classpath in phase initialize).
#  2. Puts the AARs' classes on the class path by unpacking classes.jar
#     (and libs/*.jar) into target/classes (runtime AARs) or
#     target/test-classes (test-only AARs such as androidx.test:monitor).
#  3. Merges app res/ + AAR res/ with Debian's aapt (v1, Android 10) and
#     writes R.java (app + library packages) and the resources apk that
#     Robolectric loads in binary resources mode.
#
# Needs: bash, unzip, aapt (apt-get install aapt android-framework-res).
set -euo pipefail

basedir=$1      # ${project.basedir}
target=$2       # ${project.build.directory}
app_pkg=$3      # the app's package (manifest package / R package)
framework=${4:-/usr/share/android-framework-res/framework-res.apk}  # an apk, or a directory holding resources.arsc
excludes=${5:-}  # source files (relative to src/main/java or stubs) left out of compilation

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -e "$framework" ] || { echo "framework res missing: $framework (apt-get install android-framework-res)" >&2; exit 1; }

aar_dir=$target/aar
exploded=$aar_dir/exploded
gen=$target/generated-sources/aapt
out=$target/aapt
rm -rf "$exploded" "$gen" "$out"
mkdir -p "$exploded" "$gen" "$out" "$target/classes" "$target/test-classes"

# The compiled sources: src/main/java and stubs, less the excluded files.
src_out=$target/generated-sources/main
rm -rf "$src_out"; mkdir -p "$src_out"
for root in "$basedir/src/main/java" "$basedir/stubs"; do
  [ -d "$root" ] && (cd "$root" && find . \( -name "*.java" -o -name "*.kt" \) -exec cp --parents -t "$src_out" {} +)
done
for f in $excludes; do rm -f "$src_out/$f"; done

# One path a line, AARs only, in Maven's class path order (consumers before
# their dependencies, which is the overlay priority aapt wants).
aars() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
aars "$aar_dir/runtime.txt" > "$aar_dir/runtime.lst"
aars "$aar_dir/test.txt" > "$aar_dir/test.lst"

# aapt v1 cannot read a few things that AGP/aapt2 put into AAR res/:
#  - <id name="x"/> in values        -> <item type="id" name="x"/>
#  - <attr format=".." name="android:x"/> inside a styleable re-declares a
#    framework attr ("already defined")  -> drop the format
#  - forward @id/x references in layouts/xml ("No resource found") -> @+id/x
fix_res() {
  local res=$1
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -E \
    -e 's#"@id/#"@+id/#g' {} +
}

explode() { # aar -> directory
  local d=$exploded/$(basename "$1" .aar)
  mkdir -p "$d"
  unzip -q -o "$1" -d "$d"
  echo "$d"
}

unpack_classes() { # exploded-dir dest-classes-dir
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
  return 0
}

res_args=()
pkgs=()
while IFS= read -r aar; do
  d=$(explode "$aar")
  unpack_classes "$d" "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_res "$d/res"
    res_args+=(-S "$d/res")
  fi
  # Generate an R class for every library that has resources of its own
  # or uses any (non-empty R.txt): its classes.jar reads <pkg>.R fields.
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ -s "$d/R.txt" ]; then
    pkgs+=("$pkg")
  fi
done < "$aar_dir/runtime.lst"

# The base library's own R (com.dorrivik.baselibrary.R, e.g. R.color.white) from the same resources.
pkgs+=(com.dorrivik.baselibrary)

# Test-only AARs (e.g. androidx.test:monitor from Robolectric): classes only.
grep -vxF -f "$aar_dir/runtime.lst" "$aar_dir/test.lst" > "$aar_dir/test-only.lst" || true
while IFS= read -r aar; do
  unpack_classes "$(explode "$aar")" "$target/test-classes"
done < "$aar_dir/test-only.lst"

# App res first: with several -S, the leftmost wins; libraries follow in
# Maven's order; --auto-add-overlay lets them add new resources.
app_res=()
[ -d "$basedir/src/main/res" ] && app_res=(-S "$basedir/src/main/res")
assets=()
[ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")

# No --non-constant-id: app code may switch on R.id values (needs constants).
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${app_res[@]}" "${res_args[@]}" \
  "${assets[@]}" \
  "${extra[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"

echo "aapt: $(find "$gen" -name R.java | wc -l) R classes, $(($(echo "${res_args[@]}" | wc -w) / 2)) AAR res dirs, apk $(wc -c < "$out/resources.ap_") bytes"

#!/usr/bin/env bash
# Android glue for a plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources (see pom.xml):
#   bash tools/android-res.sh <basedir> <builddir>
#
# Inputs, written just before in the same phase by maven-dependency-plugin:build-classpath:
#   <builddir>/android/aar-main.txt  ':'-separated .aar files of compile/provided scope, in Maven's order
#   <builddir>/android/aar-test.txt  ':'-separated .aar files of every scope
#   <builddir>/android/jetify.txt    ':'-separated jars built against the support library
#                                    (rewritten to AndroidX with tools/Jetify.java + tools/jetify.map)
# Does:
#   1. unzips every AAR into <builddir>/android/aar/<name>/ (patching its res/ for aapt v1, see sanitize_res)
#   2. extracts each main AAR's classes.jar (+ libs/*.jar) and the jetified jars into <builddir>/classes,
#      and each test-only AAR's jars into <builddir>/test-classes; both directories are on the javac and
#      surefire class paths already, so nothing else is needed to see AAR classes
#   3. aapt (Debian package `aapt`, Android 10) over src/main/res + every AAR's res/ ->
#      R.java for the app and every library package in <builddir>/generated-sources/r,
#      compiled resources in <builddir>/android/resources.ap_
#   4. writes com/android/tools/test_config.properties (Robolectric's build-system API) into <builddir>/test-classes
# Steps 2 and 3 are skipped when their inputs did not change since the last run.
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
AAPT=${AAPT:-aapt}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
# unpacked AAR directories (<group>-<artifact>-<version>) whose classes use the support library
JETIFY_AARS='betterspinner-library-material-* prolificinteractive-material-calendarview-* materialedittext-library-*'

command -v "$AAPT" >/dev/null || { echo "android-res.sh: aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

WORK=$OUT/android
AARS=$WORK/aar
mkdir -p "$AARS" "$OUT/classes" "$OUT/test-classes"

read_list() { [ -f "$1" ] || return 0; { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }  # build-classpath writes no final newline

# AARs hold resources written for aapt2; rewrite the few constructs that aapt (v1) rejects.
sanitize_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    # aapt2 shorthand <id name="x"/>  ->  <item type="id" name="x"/>   (aapt: "Found tag id where item is expected")
    s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
    s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
    # format="..." on an android: attr inside declare-styleable  (aapt: "Attribute "android:x" has already been defined")
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]*")}{$1$2}g;
    s{(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
  '
  # aapt2 accepts "@id/x" before the "@+id/x" that declares it; aapt (v1) does not
  # ("No resource found that matches the given name"): declare on use.
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

# ~/.m2/repository/androidx/appcompat/appcompat/1.3.1/appcompat-1.3.1.aar -> <AARS>/appcompat-appcompat-1.3.1
aar_dir() {
  local f=$1 v a g
  v=$(basename "$(dirname "$f")"); a=$(basename "$(dirname "$(dirname "$f")")"); g=$(basename "$(dirname "$(dirname "$(dirname "$f")")")")
  echo "$AARS/$g-$a-$v"
}

unpack_aar() { # $1=.aar file; prints the directory it is unpacked in
  local d; d=$(aar_dir "$1")
  if [ ! -f "$d/.unpacked" ] || [ "$1" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$1")
    if [ -d "$d/res" ]; then sanitize_res "$d/res"; fi
    touch "$d/.unpacked"
  fi
  echo "$d"
}

extract_jars() { # $1=unpacked AAR dir, $2=classes dir
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  return 0
}

sig() { cat "$@" 2>/dev/null | cksum | cut -d' ' -f1; }

# ---- 1. unpack -------------------------------------------------------------------------------
main_dirs=()
while IFS= read -r f; do main_dirs+=("$(unpack_aar "$f")"); done < <(read_list "$WORK/aar-main.txt")
test_dirs=()
while IFS= read -r f; do
  d=$(unpack_aar "$f")
  case " ${main_dirs[*]} " in *" $d "*) ;; *) test_dirs+=("$d");; esac
done < <(read_list "$WORK/aar-test.txt")

# ---- 2. classes --------------------------------------------------------------------------------
jars_sig=$(sig "$WORK/aar-main.txt" "$WORK/aar-test.txt" "$WORK/jetify.txt" "$BASE/tools/jetify.map" "$BASE/tools/Jetify.java" "$0")
if [ "$(cat "$OUT/classes/.android-jars.sig" 2>/dev/null)" != "$jars_sig" ]; then
  for d in "${main_dirs[@]}"; do extract_jars "$d" "$OUT/classes"; done
  for d in ${test_dirs[@]+"${test_dirs[@]}"}; do extract_jars "$d" "$OUT/test-classes"; done
  rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"
  # Jars compiled against the old support library (Gradle would run Jetifier on them): rewrite their
  # class references to AndroidX and unpack them into target/classes, which comes before the original
  # jar on javac's class path (surefire drops the original: classpathDependencyExcludes in pom.xml).
  mapfile -t jmap < <(grep -v '^[[:space:]]*#' "$BASE/tools/jetify.map" | sed '/^[[:space:]]*$/d')
  # AARs built against the support library: their classes.jar is jetified the same way, over the copy
  # that extract_jars unpacked
  while IFS= read -r f; do
    "$JAVA" "$BASE/tools/Jetify.java" "$f" "$OUT/classes" "${jmap[@]}"
  done < <(read_list "$WORK/jetify.txt"; for d in "${main_dirs[@]}"; do for p in $JETIFY_AARS; do
             [[ "$(basename "$d")" == $p ]] && echo "$d/classes.jar"; done; done)
  echo "$jars_sig" > "$OUT/classes/.android-jars.sig"
fi

# ---- 3. aapt ---------------------------------------------------------------------------------
# resources: the app's first (it wins), then the libraries in Maven's order (a library before its dependencies)
res_args=(-S "$RES")
pkgs=()
for d in "${main_dirs[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # an R class for each library that has one (R.txt not empty), with the app's ids
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

res_sig=$( { cat "$WORK/aar-main.txt" "$0"; find "$RES" "$MANIFEST" "$BASE/src/main/assets" -type f -printf '%p %T@ %s\n' | sort; } | cksum | cut -d' ' -f1)
if [ "$(cat "$WORK/aapt.sig" 2>/dev/null)" != "$res_sig" ] || [ ! -f "$WORK/resources.ap_" ] || [ ! -d "$OUT/generated-sources/r" ]; then
  rm -rf "$OUT/generated-sources/r" "$WORK/resources.ap_"; mkdir -p "$OUT/generated-sources/r"
  echo "android-res.sh: aapt package -M $MANIFEST -I $FRAMEWORK_RES ${res_args[*]} --extra-packages $extra"
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" \
    -I "$FRAMEWORK_RES" \
    "${res_args[@]}" \
    -A "$BASE/src/main/assets" \
    --extra-packages "$extra" \
    -J "$OUT/generated-sources/r" \
    -F "$WORK/resources.ap_"
  echo "$res_sig" > "$WORK/aapt.sig"
  echo "android-res.sh: ${#main_dirs[@]} AARs (+${#test_dirs[@]} test-only), R classes for ${#pkgs[@]} library packages, $WORK/resources.ap_"
fi

# ---- 4. Robolectric ---------------------------------------------------------------------------
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$WORK/resources.ap_
android_custom_package=$app_pkg
PROPS

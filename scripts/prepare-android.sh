#!/usr/bin/env bash
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml); needs the
# AARs already copied to target/aars and the Kotlin Android Extensions plugin jar
# copied to target/kotlin-plugins (maven-dependency-plugin, initialize phase).
#
#  1. unzip every AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar)
#     into target/classes, so they are on the compile and test classpath;
#  2. rewrite <id name="x"/> to <item type="id" name="x"/> (Debian's aapt v1 rejects <id>);
#  3. aapt: R.java for the app, every AAR package and $EXTRA_PACKAGES into
#     target/generated-sources/r, binary resources into target/resources.ap_;
#  4. target/test-classes/com/android/tools/test_config.properties for Robolectric;
#  5. rewrite the (shaded, Gradle-flavoured) kotlin-android-extensions jar so that it
#     runs in kotlin-maven-plugin's unshaded kotlin-compiler.
#
# Needs: bash, unzip, sed, aapt and framework-res.apk (apt-get install aapt android-framework-res).
set -euo pipefail

BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
APP_PACKAGE="${APP_PACKAGE:-com.ralvitec.map.insight}"
EXTRA_PACKAGES="${EXTRA_PACKAGES:-}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
APP_ASSETS="$BASE/src/main/assets"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"

command -v aapt >/dev/null || { echo "prepare-android: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "prepare-android: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }
ls "$T"/aars/*.aar >/dev/null 2>&1 || { echo "prepare-android: no AARs in $T/aars (run through mvn)" >&2; exit 1; }

rm -rf "$T/aar" "$T/test-aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/test-aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes" \
         "$T/test-classes/com/android/tools"

# unzip_aar AAR DEST_DIR CLASSES_DIR: unpack the AAR, its classes.jar and libs/*.jar
unzip_aar() {
  local aar="$1" dir="$2/$(basename "$1" .aar)" classes="$3" jar
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -q -o "$jar" -d "$classes"
    fi
  done
}

# 1 + 2: unpack AARs; collect res dirs and package names
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  unzip_aar "$aar" "$T/aar" "$T/classes"
  dir="$T/aar/$(basename "$aar" .aar)"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -type f \
      -exec sed -i -E 's#<id[[:space:]]+name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  fi
done
# test-only AARs (androidx.test:monitor, ... from Robolectric): classes for the tests only
for aar in "$T"/test-aars/*.aar; do
  if [ -f "$aar" ]; then unzip_aar "$aar" "$T/test-aar" "$T/test-classes"; fi
done

# 3: aapt. Extra packages get an R class with the same (non-final) ids as the app's R.
extra="$(printf '%s\n' "${packages[@]}" ${EXTRA_PACKAGES//:/ } | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -J "$T/generated-sources/r" \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  -A "$APP_ASSETS" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"

# 4: Robolectric reads this from the test classpath (binary resources mode)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$APP_ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# 5: kotlin-android-extensions is built for the Gradle (embeddable) compiler, whose
# IntelliJ classes are relocated to org.jetbrains.kotlin.com.intellij; kotlin-maven-plugin
# runs the plain kotlin-compiler with com.intellij. Undo the relocation.
"$JAVA" "$BASE/scripts/Unshade.java" \
  "$T/kotlin-plugins/kotlin-android-extensions.jar" \
  "$T/kotlin-plugins/kotlin-android-extensions-unshaded.jar"

echo "prepare-android: $(ls "$T"/aars/*.aar | wc -l) AARs, R packages: $APP_PACKAGE:$extra"

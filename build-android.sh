#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run by Maven in generate-sources:
#  1. the sources: src/main/java less the files that the README's list "Kept out of the build" names,
#     laid out in target/included-sources, the folder that kotlinc and javac compile;
#  2. the libraries: each AAR that maven-dependency-plugin copied to target/aars has its classes.jar
#     (and libs/*.jar) unpacked into target/classes, so that the compilers and surefire see them (one
#     built against the old support library jetified first);
#  3. the resources: Debian's aapt links src/main/res with the AARs' res/ against API 29's
#     framework-res.apk into R.java for the app and every library package, and into the resource
#     apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-unpacked

# 1. sources
rm -rf $T/included-sources && mkdir -p $T/included-sources
cp -rs "$PWD/src/main/java/." $T/included-sources/
sed -n '/^## Kept out of the build/,/^## /p' README.md | sed -nE 's/^- `(src\/main\/java\/[^`]+)`.*/\1/p' |
while read -r path; do rm -rf "$T/included-sources/${path#src/main/java/}"; done

# 2. libraries
res_args=()
packages=(com.teldelio.accountbook.base)
for aar in $T/aars/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        # An AAR built against the old support library is rewritten to AndroidX first, as Gradle's
        # jetifier does (tools/jetifier).
        if unzip -p "$aar" classes.jar > $T/probe.jar 2>/dev/null && unzip -p $T/probe.jar | grep -ac 'android/support/' > /dev/null; then
            [ -d $T/jetifier ] || mvn -B -q dependency:copy-dependencies -f tools/jetifier/pom.xml -DoutputDirectory="$PWD/$T/jetifier"
            java -cp "$T/jetifier/*" tools/jetifier/Jetify.java "$aar" 2>/dev/null
        fi
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
        done
        if [ -d "$dir/res" ]; then
            # aapt 1 reads <id name="x"/> in values as an error, a format given to an android:
            # attribute as a second definition, and API 29 has no android:lStar; it wants an id
            # declared (@+id) where a layout first names it.
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
                -e '/<attr name="android:lStar"\s*\/>/d' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# 3. resources
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I $FRAMEWORK \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# Core's colour state list inflater reads the styleable index of android:lStar, dropped above:
# it is pointed at the index of core's own lStar attribute, which stands for it below API 31.
find $T/generated-sources/r -name R.java -exec sed -i -E \
    's#^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teldelio.accountbook
PROPS

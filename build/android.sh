#!/usr/bin/env bash
# Android steps of the Maven build (run by antrun in generate-sources):
# unpacks the AARs that copy-dependencies put in target/aar (their classes into target/classes,
# androidx.* test AARs into target/test-classes), makes R and the resource package with aapt,
# and writes the test config through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
manifest=$PWD/src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    case "$name" in androidx.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$manifest" \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/goldwenjiang.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/goldwenjiang.ap_
android_custom_package=com.elvono.goldwenjiang
EOF

#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar
# (their classes into target/classes) and has aapt make R.java and target/resources.ap_ in one call.
set -euo pipefail
mkdir -p target/classes target/generated-sources/r
if [ ! -f target/aar/.unpacked ]; then
    for aar in target/aar/*.aar; do
        dir="${aar%.aar}"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        if [ -f "$dir/classes.jar" ]; then
            (cd target/classes && jar xf "../../$dir/classes.jar")
        fi
    done
    touch target/aar/.unpacked
fi
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res -S target/aar/com.facebook.fresco.drawee/res --extra-packages com.facebook.drawee \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_

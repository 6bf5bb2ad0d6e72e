#!/bin/sh
# Maven puts no AAR on a class path, so this unpacks the AARs that the dependency plugin copied
# (their classes into target/classes or target/test-classes), then runs Debian's aapt over the
# app's resources and theirs: R.java for the app and the AARs' packages, and the resource apk
# that Robolectric loads (named in com/android/tools/test_config.properties).
set -e
T="$PWD/target"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # unpack <aar> <classes dir>
    d="$T/aar/$(basename "$1" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}

res="" pkgs=""
for a in "$T"/aar-main/*.aar; do
    unpack "$a" "$T/classes"
    d="$T/aar/$(basename "$a" .aar)"
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
for a in "$T"/aar-test/*.aar; do
    [ -f "$T/aar-main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# The app's res comes first, so it wins over an AAR's resource of the same name.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $res -A src/main/assets \
    --extra-packages "${pkgs#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.daldedex.ovenupdateapp
PROPS

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the classpath, and has Debian's aapt make R (for the app and each AAR's package) and
# the resources apk that Robolectric reads through test_config.properties.
set -e
t=target
res=()
packages=
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is src/main/java/androidx/cardview/R.java
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages=$packages${packages:+:}$package; fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk \
    --extra-packages $packages
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.velbenor.hypex\n' \
    "$PWD/$t/resources.apk" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

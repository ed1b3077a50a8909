#!/usr/bin/env bash
# Run by Maven (pom.xml) after the AARs are copied into target/aar: unpacks them, puts their classes on the class path,
# makes R with Debian's aapt from src/main/res and their res/, and the resource package that Robolectric loads.
set -eu
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
    d=${aar%.aar}/
    rm -rf "$d" && unzip -q "$aar" -d "$d"
    case $d in */androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    (cd $out && jar xf "$OLDPWD/${d}classes.jar")
    [ -d "${d}res" ] && res+=(-S "${d}res")
    [ -s "${d}R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml")")
done
packages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.elnerel.newregistration
PROPS

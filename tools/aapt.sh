#!/bin/sh
# Build step run by Maven (generate-sources): puts the classes of the served AARs on the
# class path and links the app's resources, with those of the AARs, using Debian's aapt.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-config/com/android/tools
RES=""; PKGS=""
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; out=$T/classes
  case $aar in $T/aar-test/*) out=$T/test-classes;; esac
  rm -rf $d; mkdir -p $d; unzip -qo "$aar" -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  if [ $out = $T/classes ] && [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    # this aapt knows <item type="id"/>, not the newer <id/> tag
    find $d/res -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res $RES $ASSETS -I $FW -J $T/generated-sources/r -F $T/app.ap_ \
  ${PKGS:+--extra-packages ${PKGS#:}}
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.mimevan.excelzl
PROPS

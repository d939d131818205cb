#!/bin/bash
# Run by Maven: puts the AARs' classes on the class paths; aapt makes R for the app and its libraries, and the resources.
set -e; shopt -s nullglob; cd target
rm -rf aar; mkdir -p aar/gen test-classes/com/android/tools
for f in dependency/*/*.aar; do
  d=aar/$(basename $f .aar); unzip -qo $f -d $d
  out=classes; [[ $f == dependency/test/* ]] && out=test-classes
  for j in $d/classes.jar $d/libs/*.jar; do unzip -qo $j -d $out; done
done
# aapt v1 knows neither aapt2's <id name=".."/> nor android:lStar
sed -i 's/<id name=/<item type="id" name=/; /android:lStar/d' $(grep -rlE '<id name=|android:lStar' aar/*/res)
aapt package -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $(printf -- '-S %s ' aar/*/res) -J aar/gen -F aar/resources.ap_ \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | sort -u | paste -sd:)
javac -nowarn -d classes $(find aar/gen -name R.java)
echo "android_resource_apk=$PWD/aar/resources.ap_" >test-classes/com/android/tools/test_config.properties

#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (test-only ones to
# target/aar-test) straight into the class folders, then compiles the app's and the libraries' resources
# with Debian's aapt into R classes and the resource apk that Robolectric reads.
set -e
cd target
res=""
packages=""
for dir in aar aar-test; do
  classes=classes
  [ $dir = aar-test ] && classes=test-classes
  mkdir -p $classes
  for aar in $dir/*.aar; do
    [ -f "$aar" ] || continue
    x=${aar%.aar}
    rm -rf $x && unzip -qo $aar -d $x
    [ -f $x/classes.jar ] && unzip -qo $x/classes.jar -d $classes
    for jar in $x/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $classes; done
    if [ $dir = aar ] && [ -d $x/res ]; then
      # This aapt rejects <id name="x"/>.
      find $x/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
      res="$res -S $x/res"
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml | head -n 1)"
    fi
  done
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${packages#:} -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.meldatro.apps.simplepaint\n' \
  "$(cd .. && pwd)/src/main/AndroidManifest.xml" "$(pwd)/resources.ap_" > test-classes/com/android/tools/test_config.properties

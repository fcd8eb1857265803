#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aars (their classes into the class
# output, androidx.test's into the test classes), then Debian's aapt turns the app's and the libraries' resources into
# R classes (one per package, same ids) and the resource APK that Robolectric reads.
set -euo pipefail
T=target
rm -rf $T/aar $T/classes $T/generated-sources/r $T/generated-sources/kapt
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  out=$T/classes; [[ $a == *androidx.test* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # What this aapt rejects: <id/> items, format on redefined android: attrs, forward @id/ references.
  find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id /<item type="id" /g; s#</id>#</item>#g' \
    -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' -e 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.apk
echo "android_resource_apk=$PWD/$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Run by Maven (generate-sources): unzips the AARs that it copied to target/aars, puts their classes
# in target/classes, and has Debian's aapt make R and the resource table that Robolectric loads.
set -eo pipefail
T=target; U=$T/aar; res=(); pkgs=()
rm -rf $U; mkdir -p $U $T/classes/com/android/tools $T/generated-sources/r
for f in $T/aars/*.aar; do
  d=$U/$(basename $f .aar); unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  # androidx.cardview keeps its own R in src/main/java.
  [ -s $d/R.txt ] && [ "$p" != androidx.cardview ] && pkgs+=($p)
done
# aapt1 takes a framework attr re-declared with a format as a redefinition.
find $U -path '*/res/values*' -name '*.xml' | xargs sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $T/resources.ap_ 2>&1 | { grep -v 'nothing matches overlay' || true; }
cat > $T/classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selletor.gfxtool
END

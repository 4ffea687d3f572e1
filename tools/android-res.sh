#!/bin/bash
# Unpacks the AARs that Maven copied to <build>/aar, puts their classes in <build>/classes and makes R for the
# app package and every other R package (one aapt run). Args: basedir builddir app-package extra-packages(a:b:c)
set -e
BASE=$1; OUT=$2; APP=$3; EXTRA=$4
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res
fi
UNP=$OUT/aar-unpacked
rm -rf $UNP $OUT/generated-sources/r; mkdir -p $UNP $OUT/classes $OUT/generated-sources/r $OUT/android
RES_ARGS=(); PKGS=${EXTRA//:/ }
for aar in $OUT/aar/*.aar; do
  name=$(basename $aar .aar); d=$UNP/$name
  mkdir -p $d; (cd $d && jar xf $aar)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $OUT/classes && jar xf $j); done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    find $d/res -name '*.xml' ! -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S $d/res)
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
rm -rf $OUT/classes/META-INF
EXTRAS=$(echo $PKGS | tr ' ' '\n' | grep -vx "$APP" | sort -u | paste -sd:)
ASSETS=(); [ -d $BASE/src/main/assets ] && ASSETS=(-A $BASE/src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $BASE/src/main/AndroidManifest.xml \
  -S $BASE/src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" -I $FW \
  -J $OUT/generated-sources/r --extra-packages $EXTRAS -F $OUT/android/resources.ap_
P=$OUT/generated-test-resources/android/com/android/tools; mkdir -p $P
cat > $P/test_config.properties <<PROPS
android_resource_apk=$OUT/android/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS

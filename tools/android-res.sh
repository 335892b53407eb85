#!/bin/bash
# Android resources without the Android SDK: Debian's aapt2 (aapt 1 for the dump) + framework-res.apk (API 29).
# usage: android-res.sh <basedir> <build dir> <app package> <android-all jar>
#  - unpacks target/aar/*.aar and target/aar-test/*.aar (copied there by maven-dependency-plugin) into target/aar-x/<name>/
#  - makes their res/ acceptable to aapt 1 (tools/sanitize-res.pl)
#  - merges each classes.jar (and libs/*.jar) into target/classes (test-only AARs: target/test-classes):
#    the class path trick
#  - aapt2: app res + every AAR's res -> target/resources.ap_, R.java for the app, R.txt
#  - tools/r-gen.py: R.java for each library package from its own R.txt
#  - writes com/android/tools/test_config.properties for Robolectric's binary resources mode
set -euo pipefail
BASE=$1; T=$2; PKG=$3; ANDROID_ALL=${4:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
TOOLS=$BASE/tools; X=$T/aar-x; GEN=$T/generated-sources/r
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-res.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
mkdir -p $X $GEN $T/classes $T/test-classes/com/android/tools
[ -s $T/api29-attrs.txt ] || aapt dump resources $FW 2>/dev/null | grep -oE 'spec resource 0x01010[0-9a-f]+ android:attr/[A-Za-z0-9_]+' | sed 's#.*/##' | sort -u > $T/api29-attrs.txt

# ids of all framework attrs of the SDK Robolectric runs (android.R$attr of android-all), for r-gen.py
if [ -n "$ANDROID_ALL" ] && [ ! -s $T/android-attr-ids.txt ]; then
  javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -nE 's/.* int ([A-Za-z0-9_]+) = (-?[0-9]+);/\1 \2/p' > $T/android-attr-ids.txt
fi

# unpack in parallel, without native code (jni/, prefab/: hundreds of MB for React Native, useless on the JVM)
unpack() {
  local f=$1 n d; n=$(basename $f .aar); d=$X/$n
  [ -e $d/.done ] && [ $d/.done -nt $f ] && return 0
  rm -rf $d; mkdir -p $d; unzip -qo $f -x 'jni/*' 'prefab/*' 'headers/*' -d $d 2>/dev/null || [ $? -eq 11 ]
  [ -d $d/res ] && perl $TOOLS/sanitize-res.pl $T/api29-attrs.txt $d/res
  touch $d/.unpacked
}
export -f unpack; export X T TOOLS
# target/aar: main (compile/runtime) AARs; target/aar-test: all of them, test scoped ones too
mkdir -p $T/aar $T/aar-test
ls $T/aar-test/*.aar 2>/dev/null | xargs -r -P "$(nproc)" -I{} bash -c 'unpack "$1"' _ {}
# the class path trick: every AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs:
# target/test-classes), one after another
for d in $X/*/; do
  d=${d%/}
  [ -e $d/.unpacked ] || continue
  dest=$T/classes; [ -e $T/aar/$(basename $d).aar ] || dest=$T/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && unzip -qo $j -d $dest -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' 2>/dev/null
  done
  mv $d/.unpacked $d/.done
done

S=(); A=(); LIBS=()
[ -d $BASE/src/main/assets ] && A+=(-A $BASE/src/main/assets)
for d in $X/*/; do
  d=${d%/}
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && S+=(-S $d/res)
  [ -d $d/assets ] && [ -n "$(ls -A $d/assets)" ] && A+=(-A $d/assets)
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  # a package whose R class the tree ships (androidx.coordinatorlayout.R, …) is compiled as it is, not generated again
  [ -s $d/R.txt ] && [ "$p" != "$PKG" ] && [ ! -f "$BASE/src/main/java/${p//.//}/R.java" ] && LIBS+=("$p=$d/R.txt")
done
rm -rf $GEN; mkdir -p $GEN $T/flat
# aapt2, not aapt 1: the shipped R classes pin anim at type 0x01, which aapt 1 refuses ("First type is
# not attr!"). Each res folder is compiled once (again only when it changed); the libraries are linked as
# overlays and the app's res last, so that the app wins.
compile_res() {  # compile_res <res dir> <flat zip>
  local r=$1 z=$2
  [ -f $z ] && [ -z "$(find $r -newer $z -print -quit)" ] && return 0
  aapt2 compile --dir $r -o $z.tmp >/dev/null && mv $z.tmp $z
}
export -f compile_res
for s in "${S[@]}"; do [ "$s" = -S ] || echo "$s"; done | xargs -r -P "$(nproc)" -I{} bash -c 'compile_res "$1" "$(dirname "$1")/res.flat.zip"' _ {}
rm -f $T/flat/app.zip; aapt2 compile --dir $BASE/src/main/res -o $T/flat/app.zip
O=(); for s in "${S[@]}"; do [ "$s" = -S ] || O+=(-R "$(dirname "$s")/res.flat.zip"); done
aapt2 link --auto-add-overlay --no-version-vectors --manifest $BASE/src/main/AndroidManifest.xml \
  -I $FW "${O[@]}" -R $T/flat/app.zip "${A[@]}" --java $GEN --output-text-symbols $T/R.txt -o $T/resources.ap_
python3 $TOOLS/r-gen.py $T/R.txt $T/android-attr-ids.txt $GEN "${LIBS[@]}"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res.sh: ${#S[@]} res dirs, ${#LIBS[@]} library R classes, $(ls $X | wc -l) AARs"

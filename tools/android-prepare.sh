#!/usr/bin/env bash
# Build step (generate-sources): AAR classes and resources, R classes and resources.apk by Debian's aapt,
# the Robolectric test config, and target/src-main: src/main/java less the files that the README leaves out.
# Args: app package, path of the android-all jar, build folder.
set -euo pipefail
PKG="$1"; ANDROID_ALL="$2"
T="${3:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aapt1-ids/res/values $T/generated-sources/r

# aapt v1 rejects @id/x before its @+id/x: declare every id that a res folder uses and its values do not.
declare_ids() { # res-dir out-file
  local used declared
  used=$(grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$1" --include='*.xml' 2>/dev/null | sed 's/.*id\///' | sort -u || true)
  declared=$(grep -rhoE '<item[^>]*type="id"[^>]*name="[A-Za-z0-9_]+"|<item[^>]*name="[A-Za-z0-9_]+"[^>]*type="id"' "$1"/values*/ 2>/dev/null \
    | grep -oE 'name="[A-Za-z0-9_]+"' | sed 's/name="//;s/"//' | sort -u || true)
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    comm -23 <(echo "$used") <(echo "$declared") | grep -v '^$' | sed 's/.*/  <item type="id" name="&"\/>/' || true
    echo '</resources>'; } > "$2"
}

unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        find "$d/res" -maxdepth 1 -type d | { grep -E -- '-v(3[0-9])$' || true; } | xargs -r rm -rf
        for f in "$d"/res/values*/*.xml; do
          [ -e "$f" ] || continue
          sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g;
                     s#(<attr name="android:[^"]+") format="[^"]+"#\1#g;
                     s#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g;
                     s#<dimen name="([^"]+)">([0-9.]+)%</dimen>#<item type="dimen" format="fraction" name="\1">\2%</item>#g' "$f"
        done
        mkdir -p "$d/res/values" && declare_ids "$d/res" "$d/res/values/aapt1-ids.xml"
      fi
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
  done
  true
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

declare_ids src/main/res $T/aapt1-ids/res/values/aapt1-ids.xml
RES=(-S src/main/res -S "$T/aapt1-ids/res")
EXTRA=()
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] || continue
  RES+=(-S "$d/res")
  EXTRA+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')")
done
EXTRA+=(com.ralvonia com.ralvonia.x5 com.ralvonia.sdk.imagepicker)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES[@]}" "${ASSETS[@]}" \
  --custom-package "$PKG" --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
  -J $T/generated-sources/r -F $T/resources.apk

# RxJava 1 loads android.os.Build through the system class loader: give surefire an android-all without it.
if [ ! -f $T/android-all-junit.jar ]; then
  cp "$ANDROID_ALL" $T/android-all-junit.jar
  zip -qd $T/android-all-junit.jar 'android/os/Build.class' 'android/os/Build$*.class'
fi

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.apk
android_custom_package=$PKG
CFG

# The sources that build: the first-commit files listed in tools/build-sources.txt (the README lists the
# others as left out, with why), and every file added since (not in the first commit's list).
rm -rf $T/src-main && mkdir -p $T/src-main
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | while read -r f; do
  if grep -qxF "$f" tools/build-sources.txt || ! grep -qxF "$f" tools/first-commit-sources.txt; then
    mkdir -p "$T/src-main/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src-main/$f"
  fi
done

#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, puts their classes into target/classes, and runs aapt once over the app's resources
# and the AARs' resources. It makes one R for the app, repeats it in every package whose files use an R
# of their own, and writes target/resources.ap_, the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
# packages whose files use an R of their own (import x.R, or R in the file's own package)
OWN_R="com.pelnelix.ventures:com.pelnelix.ventures.devkit:com.pelnelix.ventures.tm_discover:com.pelnelix.ventures.tm_ocr:com.pelnelix.ventures.tm_qing_news:com.pelnelix.ventures.tm_weather"
OWN_R="$OWN_R:com.pelnelix.ventures.usercenter:com.pelnelix.ventures.violation.inquiry:com.pelnelix.ventures.activity.popup:com.pelnelix.ventures.qrcode:com.ixnevex.matrixnum:com.pelbelio.news.mobile.live_xm"
OWN_R="$OWN_R:com.quavovik.tm_new_time:com.quavovik.tm_own_find:com.tm.zl01xsq_yrpwrmodule:com.xw.tvlive2:com.ixnevex.fc.android.elive:com.ixnevex.fc.musicplayer:com.xw.dlnaplayer"

mkdir -p "$T/classes" "$GEN"
res_args=()
pkgs="$OWN_R"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -s "$jar" ] && { unzip -qq -o "$jar" -x "META-INF/*" -d "$T/classes" 2>/dev/null || true; }
    done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs="$pkgs:$pkg"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F "$T/resources.ap_"
# the given src/main/java/.../dmdrojtnoy/Manifest.java already holds the permissions aapt writes
find "$GEN" -name Manifest.java -delete

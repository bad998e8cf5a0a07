#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after copy-dependencies put the .aar and .apklib files
# into target/aar (compile scope) and target/aar-test (test scope):
#  1. unzips each AAR and puts its classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes);
#  2. unpacks each apklib (sources + res) into target/apklib (its src is a source root of the pom);
#  3. runs aapt: app res + library res -> target/resources.ap_ and R.java (app package + one R per library package).
set -euo pipefail
BASEDIR="${1:?basedir}"
T="${2:-$BASEDIR/target}"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/apklib"

S_ARGS=(-S "$BASEDIR/src/main/res")
EXTRA=()
shopt -s nullglob
for a in "$T"/aar/*.apklib; do
  d="$T/apklib/$(basename "${a%.apklib}")"
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  S_ARGS+=(-S "$d/res")
  EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for scope in aar aar-test; do
  dest="$T/classes"; [ "$scope" = aar-test ] && dest="$T/test-classes"
  for a in "$T/$scope"/*.aar; do
    d="${a%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
    for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$dest"; done
    if [ "$scope" = aar ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
      if [ -s "$d/R.txt" ]; then
        EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

EXTRA_ARG=()
if [ ${#EXTRA[@]} -gt 0 ]; then EXTRA_ARG=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")"); fi

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${S_ARGS[@]}" \
  -A "$BASEDIR/src/main/assets" \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  "${EXTRA_ARG[@]}" \
  -F "$T/resources.ap_"

# aapt writes <pkg>/Manifest.java when the manifest declares a <permission>: the hand-written one wins.
(cd "$T/generated-sources/r" && find . -name '*.java') | while read -r f; do
  if [ -f "$BASEDIR/src/main/java/$f" ]; then rm -f "$T/generated-sources/r/$f"; fi
done

# 4. The backend stand-in's TLS key and self-signed certificate for the server names in stubs/hosts: the stand-in
#    answers HTTPS with it, and the test runs trust it (javax.net.ssl.trustStore in surefire's argLine).
if [ ! -f "$T/standin-tls.p12" ]; then
  SAN=$(grep -v '^#' "$BASEDIR/stubs/hosts" | tr -s ' \t' '\n' | grep '[a-z]' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -noprompt -keystore "$T/standin-tls.p12" -storetype PKCS12 -storepass standin -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$SAN"
fi

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs,
# runs Debian's aapt over the app's and the AARs' resources (R.java and the
# resource package Robolectric reads), and makes the backend stand-in's key pair.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "${aar##*/}" in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/delima.ap_"
# the stand-in's certificate names every host of stubs/hosts
stub=$target/stub
if [ ! -f "$stub/trust.jks" ]; then
  mkdir -p "$stub"
  san=$(awk '$1 !~ /^#/ && NF > 1 { printf "%sdns:%s", (n++ ? "," : ""), $2 }' "$base/stubs/hosts")
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$stub/key.jks" -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore "$stub/key.jks" -storepass changeit -file "$stub/stub.cer"
  keytool -importcert -alias stub -file "$stub/stub.cer" -keystore "$stub/trust.jks" -storepass changeit -noprompt
fi

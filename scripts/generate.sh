#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that target/aar holds (their classes go
# straight into target/classes, the test AAR's into target/test-classes), links the app's and the
# libraries' resources with Debian's aapt (v1) into target/resources.ap_ and R.java, and tells
# Robolectric where the linked resources are; makes the delivery-quote stand-in's key (stubs/).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for kind in main test; do
  out=$T/classes
  [ "$kind" = test ] && out=$T/test-classes
  for aar in "$T"/aar/"$kind"/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ "$kind" = main ] && [ -d "$d/res" ] || continue
    # framework-res is API 29: resources qualified for a newer API can't link against it.
    for q in "$d"/res/*-v*; do
      v=${q##*-v}
      if [[ $v =~ ^[0-9]+$ ]] && ((v > 29)); then rm -rf "$q"; fi
    done
    # aapt v1 reads neither <id name=.../> nor a format on android: attributes, nor forward @id refs.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$extra"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
# The stand-in's self-signed certificate for the shop's host, which the tests and the start trust.
[ -f "$T/stub-keys.p12" ] || keytool -genkeypair -keystore "$T/stub-keys.p12" -storepass stubpass \
  -alias stub -keyalg EC -dname CN=acme-interiors.example -validity 3650 \
  -ext SAN=dns:acme-interiors.example,dns:www.acme-interiors.example

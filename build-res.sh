#!/usr/bin/env bash
# Unpacks the library AARs (their classes into target/classes) and links the app's and the
# libraries' resources with Debian's aapt into R classes and target/resources.ap_.
set -euo pipefail
T=target
mkdir -p $T/classes $T/aarx $T/libres $T/generated-sources/r
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  [ -d $T/aarx/$n ] && continue
  unzip -qo "$a" -d $T/aarx/$n
  [ -f $T/aarx/$n/classes.jar ] && unzip -qo $T/aarx/$n/classes.jar -d $T/classes
  if [ -d $T/aarx/$n/res ]; then
    cp -r $T/aarx/$n/res $T/libres/$n
    # aapt2-only syntax that Debian's aapt (aapt1) does not read
    find $T/libres/$n -path '*/values*' -name '*.xml' -exec sed -i -E \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\s*\/>/d' {} +
  fi
done
pk=$(grep -ho 'package="[^"]*"' $T/aarx/*/AndroidManifest.xml | cut -d'"' -f2 | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M AndroidManifest.xml \
  -S res $(for d in $T/libres/*; do printf -- '-S %s ' "$d"; done) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pk" -F $T/resources.ap_

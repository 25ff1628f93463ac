#!/usr/bin/env bash
# Links the app's resources (src/main/res, AndroidManifest.xml, assets) with every library AAR's res by Debian's aapt (v1):
# R.java for the app and for each library package, the resources APK and Robolectric's test_config.properties.
# Library res folders are copied and rewritten mechanically where aapt v1 can't read them.
set -euo pipefail
aars=$1; target=$2; framework=$3
here=$(cd "$(dirname "$0")" && pwd)
main=$here/../src/main
libres=$target/lib-res
gen=$target/generated-sources/r
rm -rf "$libres" "$gen" "$aars"; mkdir -p "$libres" "$gen" "$aars" "$target/classes/com/android/tools"

# Each AAR unpacked into a folder of its own.
for f in "$aars"-files/*.aar; do
  unzip -qo "$f" -d "$aars/$(basename "$f" .aar)"
done

# Library classes onto the class path.
for d in "$aars"/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/classes"; done
done

packages=(se.brinevo.api res2 app.ui io.didomi.sdk)
sources=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$libres/$name"
  find "$libres/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
    -e '/<macro /d' \
    -e 's#(<attr name="android:[^"]*")[^>]*format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e '/android:lStar/d' {} +
  find "$libres/$name" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  find "$libres/$name" -name '*.xml' -exec sed -i -e 's#android:lStar="[^"]*"##g' {} +
  sources+=(-S "$libres/$name")
done

assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${sources[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# android:lStar (API 31) is unknown to Debian's framework-res, so it was dropped from ColorStateListItem above; the
# runtime (SDK 35) has it (0x01010647) and androidx.core reads ColorStateListItem_android_lStar: put it back in its
# sorted place in each R.
for r in $(grep -rl 'int\[\] ColorStateListItem = ' "$gen"); do
  perl -0pi -e 's/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f, )/${1}0x01010647, /;
    s/(ColorStateListItem_alpha = )2;/${1}3;/;
    s/(ColorStateListItem_lStar = )3;/${1}4;\n        public static final int ColorStateListItem_android_lStar = 2;/' "$r"
done

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=se.brinevo.launcher.sport
PROPS

#!/usr/bin/env bash
# Android resource step for a Maven build without the Android SDK.
# Input : target/aar/*.aar (copied by maven-dependency-plugin), src/main/res, src/main/AndroidManifest.xml,
#         src/main/java/<pkg>/R.java (hand-written, fixed ids), build/extra-stable-ids.txt (optional)
# Output: target/classes/            <- classes.jar (+ libs/*.jar) of every AAR, unpacked
#         target/resources.ap_       <- linked resources (resources.arsc + binary manifest + res/)
#         target/generated-sources/r <- R.java for every library package (NOT for the app package)
#         target/generated-test-resources/android/com/android/tools/test_config.properties (for Robolectric)
set -euo pipefail
PKG="$1"
BASE="$(pwd)"
T="${2:-$BASE/target}"
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
RJAVA="$BASE/src/main/java/${PKG//.//}/R.java"

rm -rf "$T/aar-unpacked" "$T/res-compiled" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/res-compiled" "$T/generated-sources/r" "$T/classes" \
         "$T/generated-test-resources/android/com/android/tools"

overlays=()
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aar-unpacked/$n"
  unzip -q -o "$aar" -d "$d"
  # library classes go straight into the output dir, so kotlinc, javac and surefire all see them
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$T/res-compiled/$n.zip"
    overlays+=(-R "$T/res-compiled/$n.zip")
  fi
done

# test-only AARs: classes only, onto the test class path
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -f "$T/aar/$(basename "$aar")" ] && continue
  n=$(basename "$aar" .aar); d="$T/aar-unpacked/test-$n"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/test-classes"
done

rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

"$AAPT2" compile --dir "$BASE/src/main/res" -o "$T/res-compiled/app.zip"

# Stable ids: every id in the hand-written R.java (+ optional extra list) keeps its value.
awk -v pkg="$PKG" '
  /static final class [a-z]+/ { match($0, /class [a-zA-Z_]+/); type=substr($0, RSTART+6, RLENGTH-6) }
  type != "styleable" && /static final int [A-Za-z0-9_]+ *= *0x7f[0-9a-fA-F]+/ {
    match($0, /int [A-Za-z0-9_]+/); name=substr($0, RSTART+4, RLENGTH-4)
    match($0, /0x7f[0-9a-fA-F]+/); val=substr($0, RSTART, RLENGTH)
    print pkg ":" type "/" name " = " val }' "$RJAVA" > "$T/stable-ids.txt"
[ -f "$BASE/build/extra-stable-ids.txt" ] && sed "s/^PKG:/$PKG:/" "$BASE/build/extra-stable-ids.txt" | grep -v '^#' >> "$T/stable-ids.txt"

"$AAPT2" link -o "$T/resources.ap_" -I "$FW" \
  --manifest "$BASE/src/main/AndroidManifest.xml" \
  $([ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets") \
  --auto-add-overlay "${overlays[@]}" -R "$T/res-compiled/app.zip" \
  --stable-ids "$T/stable-ids.txt" \
  --output-text-symbols "$T/R.txt" \
  --no-version-vectors --warn-manifest-validation

# The app keeps its hand-written R.java; check that it agrees with the linked table.
awk 'NR==FNR { if ($1=="int" && $2!="styleable") v[$2"/"$3]=$4; next }
     /static final class [a-z]+/ { match($0, /class [a-zA-Z_]+/); type=substr($0, RSTART+6, RLENGTH-6) }
     type != "styleable" && /static final int [A-Za-z0-9_]+ *= *0x7f/ {
       match($0, /int [A-Za-z0-9_]+/); name=substr($0, RSTART+4, RLENGTH-4)
       match($0, /0x7f[0-9a-fA-F]+/); val=tolower(substr($0, RSTART, RLENGTH))
       if (!((type"/"name) in v)) { print "R.java: no resource " type "/" name; bad=1 }
       else if (tolower(v[type"/"name]) != val) { print "R.java: " type "/" name " is " val " but resources.arsc has " v[type"/"name]; bad=1 } }
     END { exit bad }' "$T/R.txt" "$RJAVA"

# Library R classes, like the Android Gradle plugin does: for each AAR, only the symbols listed in its own
# R.txt, with the values of the linked table. The app package keeps its hand-written R.java.
for d in "$T"/aar-unpacked/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$p" = "$PKG" ] && continue
  out="$T/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" '
    NR==FNR { k=$1" "$2" "$3; $1=$2=$3=""; sub(/^ +/, ""); val[k]=$0; next }
    { k=$1" "$2" "$3; if (!(k in val)) next   # symbol of another version of a dependency: not in this build
      t=$2; if (!(t in seen)) { seen[t]=1; types[++nt]=t }
      body[t]=body[t] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i=1;i<=nt;i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' "$T/R.txt" "$d/R.txt" > "$out"
done

cat > "$T/generated-test-resources/android/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-resources: $(( ${#overlays[@]} / 2 )) AAR res dirs, $(find "$T/generated-sources/r" -name R.java | wc -l) library R classes, $(wc -l < "$T/stable-ids.txt") stable ids"

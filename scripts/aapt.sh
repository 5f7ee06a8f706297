#!/usr/bin/env bash
# Android resources without the Android Gradle plugin (called by Maven in the initialize phase).
#   aapt.sh <basedir> <target> <app package> <own packages, colon separated>
# 1. unpacks every AAR Maven copied to target/aars and target/aars-test: its classes (classes.jar, libs/*.jar)
#    go into target/classes, where javac, kotlinc and surefire see them; its res/ is made readable for aapt 1;
# 2. runs Debian's aapt over src/main/res and the AARs' res: R.java for the app package and the own packages
#    (same ids), target/resources.ap_ for Robolectric;
# 3. writes an R.java for each AAR package, holding that AAR's R.txt symbols with the app's values.
set -euo pipefail
base=$1; target=$2; app=$3; own=$4
fw=/usr/share/android-framework-res/framework-res.apk
out=$target/aar-unpacked; gen=$target/generated-sources/r; classes=$target/classes
mkdir -p "$out" "$gen" "$classes" "$target/rtxt"

extract() { # archive destination [members...]
  if command -v unzip >/dev/null; then unzip -qq -o "$@" 2>/dev/null || true
  else local a=$1 d=$2; shift 2; (mkdir -p "$d" && cd "$d" && jar xf "$a" "$@" 2>/dev/null) || true; fi
}

resdirs=()
for dir in aars aars-test; do
  [ -d "$target/$dir" ] || continue
  for aar in "$target/$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); x=$out/$name
    if [ ! -f "$x/.done" ]; then
      rm -rf "$x"; mkdir -p "$x"
      extract "$aar" -d "$x"
      if [ -d "$x/res" ]; then
        find "$x/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
        find "$x/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/anim*/*.xml' \
          -o -path '*/animator*/*.xml' -o -path '*/menu*/*.xml' \) -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
      touch "$x/.done"
    fi
    # classes, and the .kotlin_module files kotlinc needs to find a jar's top-level functions (core-ktx's isVisible)
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -e "$j" ] || continue
      extract "$j" -d "$classes" -x 'META-INF/*'
      extract "$j" -d "$classes" 'META-INF/*.kotlin_module'
    done
    if [ "$dir" = aars ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then resdirs+=(-S "$x/res"); fi
  done
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${assets[@]}" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  -J "$gen" --extra-packages "$own" \
  --output-text-symbols "$target/rtxt" \
  -F "$target/resources.ap_" --min-sdk-version 21 --target-sdk-version 34

# R of each AAR package: its own symbols, the app's values
for x in "$out"/*/; do
  [ -s "$x/R.txt" ] && [ -f "$x/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  case ":$app:$own:" in *":$pkg:"*) continue;; esac
  dest=$gen/${pkg//.//}; mkdir -p "$dest"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; val[key] = substr($0, 4); next }
    { key = $2 " " $3; if (key in val && !(key in seen)) { seen[key] = 1; types[$2] = 1; line[$2] = line[$2] "    public static " $1 " " $3 " = " val[key] ";\n" } }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (t in types) print "  public static final class " t " {\n" line[t] "  }"
      print "}"
    }' "$target/rtxt/R.txt" "$x/R.txt" | sed -e 's/= {\(.*\)};$/= new int[]{\1};/' > "$dest/R.java"
done

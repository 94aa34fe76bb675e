#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources.
# Args: BASEDIR BUILDDIR APP_PACKAGE [EXTRA_APP_PACKAGES (colon-separated, more R classes, may be empty)]
#       [EXCLUDED (whitespace-separated paths under src/main/java kept out of the build)]
#  0. lays src/main/java less EXCLUDED out as links in target/included-src,
#  1. unpacks every AAR that Maven resolved (target/aar/{main,test}-aars.txt, written by
#     dependency:build-classpath in declaration order),
#  2. copies each classes.jar (and libs/*.jar) into target/classes (test-only AARs: target/test-classes),
#  3. rewrites the few aapt2-only constructs in library res/ that Debian's aapt (v1) rejects,
#  4. runs aapt once: R.java for the app package and every library package that has resources,
#     and the resource apk that Robolectric loads (target/aapt/resources.ap_).
set -euo pipefail
BASE=$1; T=$2; PKG=$3; APP_EXTRA=${4:-}; EXCLUDED=${5:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

INC="$T/included-src"
rm -rf "$INC"; mkdir -p "$INC"
declare -A SKIP=()
for x in $EXCLUDED; do SKIP[$x]=1; done
(cd "$BASE/src/main/java" && find . -type f | sed 's#^\./##') | while read -r f; do
  [ -n "${SKIP[$f]:-}" ] && continue
  mkdir -p "$INC/$(dirname "$f")"
  ln -s "$BASE/src/main/java/$f" "$INC/$f"
done

AAR="$T/aar"; CLS="$T/classes"; TCLS="$T/test-classes"; GEN="$T/generated-sources/aapt"
mkdir -p "$AAR" "$CLS" "$TCLS" "$GEN" "$T/aapt"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN < <(split "$AAR/main-aars.txt")
mapfile -t ALL < <(split "$AAR/test-aars.txt")

RES_ARGS=(); EXTRA=()
if [ -n "$APP_EXTRA" ]; then IFS=: read -r -a EXTRA <<< "$APP_EXTRA"; fi
n=0
for f in "${ALL[@]}"; do
  n=$((n+1))
  name=$(basename "$f" .aar)
  d="$AAR/$(printf '%03d' $n)-$name"
  is_main=0; for m in "${MAIN[@]}"; do [ "$m" = "$f" ] && is_main=1 && break; done
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    # aapt v1 rejects <id name=".."/> (aapt2 shorthand), format= on android: attrs inside
    # declare-styleable ("already defined"), and forward @id/ refs inside one layout.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  dest="$TCLS"; [ $is_main = 1 ] && dest="$CLS"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  if [ $is_main = 1 ]; then
    [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
    # a library needs its own R class when its R.txt (symbols its code was compiled against) is non-empty
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
    fi
  fi
done

# SmartRefreshLayout 2.x was published against the old support library: rewrite its class names
# to AndroidX, as the Android build's Jetifier would.
[ -d "$CLS/com/scwang" ] && python3 "$BASE/tools/jetify.py" "$CLS/com/scwang"

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA_ARG=(); [ ${#EXTRA[@]} -gt 0 ] && EXTRA_ARG=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" "${EXTRA_ARG[@]}" \
  -F "$T/aapt/resources.ap_"

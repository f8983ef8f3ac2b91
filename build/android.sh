#!/usr/bin/env bash
# Android steps that Maven has no plugin for, called by pom.xml:
#   prepare      unpack the AARs, link all resources with Debian's aapt (R classes and target/resources.ap_),
#                stage src/main/java without the files that README.md lists as still out of the build
#   copy-kotlin  put the Kotlin classes beside the AAR classes before javac runs
#   native       compile the esafe-lib stand-in (stubs/native) with the keys of stubs/keys into target/native
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

copy_kotlin() { mkdir -p $T/classes && cp -r $T/kotlin-classes/. $T/classes/; }

# aapt v1 reads what aapt2 writes only after a few changes; made in staged copies
fix_res() {
  local dir=$1
  find "$dir" -path '*/values*' -name '*.xml' | xargs -r sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[A-Za-z]+")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g'
  find "$dir" -path '*/values*' -prune -o -name '*.xml' -print | xargs -r sed -i -E 's#"@id/#"@+id/#g'
}

prepare() {
  mkdir -p $T/classes $T/test-aar-classes $T/aar $T/generated-r
  local res_args=() packages=()
  for aar in $T/aars/*.aar; do
    local name dir
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      local out=$T/classes
      case $name in monitor-*|core-1.*-test*|runner-*) out=$T/test-aar-classes ;; esac
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; fi
        # Kotlin finds top-level functions (viewModelScope, ...) through the .kotlin_module files
        if [ -f "$jar" ] && [ $out = $T/classes ]; then unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; fi
      done
      if [ -d "$dir/res" ]; then fix_res "$dir/res"; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
  # the app's resources: navigation graphs go in as xml (aapt v1 has no navigation type)
  rm -rf $T/app-res && cp -r src/main/res $T/app-res
  if [ -d $T/app-res/navigation ]; then
    mkdir -p $T/app-res/xml && mv $T/app-res/navigation/*.xml $T/app-res/xml/ && rmdir $T/app-res/navigation
  fi
  packages+=(tv.danmaku.ijk.media.example com.quavalio.audio com.lantalio.common.util com.lxj.xpopup)
  local extra
  extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.cyvano.cet$' | sort -u | paste -sd: -)
  rm -rf $T/generated-r && mkdir -p $T/generated-r
  local assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S $T/app-res "${res_args[@]}" "${assets[@]}" -J $T/generated-r --extra-packages "$extra" \
    -F $T/resources.ap_
  # R.navigation.x points at the graph's xml resource
  local r=$T/generated-r/com/cyvano/cet/R.java nav=""
  for g in src/main/res/navigation/*.xml; do
    [ -f "$g" ] || continue
    nav+="    public static final int $(basename "$g" .xml) = R.xml.$(basename "$g" .xml);"$'\n'
  done
  if [ -n "$nav" ]; then
    sed -i '$d' $r && printf '  public static final class navigation {\n%s  }\n}\n' "$nav" >> $r
  fi
  # the first commit's sources, less those still out of the build (README.md)
  rm -rf $T/src && cp -r src/main/java $T/src
  sed -n '/<!-- out-of-build -->/,/<!-- \/out-of-build -->/p' README.md | grep -oE '`src/main/java/[^`]+`' | tr -d '`' |
    sed 's#^src/main/java/##' | while read -r f; do rm -rf "$T/src/$f"; done
}

# libesafe-lib.so for ESafeUtil's System.loadLibrary; the keys' public entries become KEY_<name> strings
native_lib() {
  local out=$T/native keys=stubs/keys/esafe-keys.properties jdk
  [ -f $out/libesafe-lib.so ] && [ $out/libesafe-lib.so -nt $keys ] && [ $out/libesafe-lib.so -nt stubs/native/esafe.c ] && return 0
  jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
  mkdir -p $out
  grep -E '^[A-Za-z0-9_]+=' $keys | sed -E 's/^([A-Za-z0-9_]+)=(.*)$/#define KEY_\1 "\2"/' > $out/esafe_keys.h
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -I$out stubs/native/esafe.c -o $out/libesafe-lib.so
}

case ${1:-} in
  prepare) prepare ;;
  copy-kotlin) copy_kotlin ;;
  native) native_lib ;;
  *) echo "usage: $0 prepare|copy-kotlin|native" >&2; exit 2 ;;
esac

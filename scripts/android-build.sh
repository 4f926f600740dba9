#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build folder. Puts the AARs' classes on the class
# path (rewriting the android.support ones to AndroidX), makes R.java and the resource package
# with Debian's aapt, and writes the config by which Robolectric finds them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
x=$out/aar-x
rm -rf "$x"; mkdir -p "$x" "$out/classes" "$out/generated-sources/r" "$out/test-config/com/android/tools"
cat > "$out/jarjar-rules.txt" <<'RULES'
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.v7.widget.LinearLayoutManager** androidx.recyclerview.widget.LinearLayoutManager@1
rule android.support.v7.widget.GridLayoutManager** androidx.recyclerview.widget.GridLayoutManager@1
rule android.support.v7.widget.StaggeredGridLayoutManager** androidx.recyclerview.widget.StaggeredGridLayoutManager@1
rule android.support.v4.view.ViewCompat** androidx.core.view.ViewCompat@1
rule android.support.v4.view.GravityCompat** androidx.core.view.GravityCompat@1
rule android.support.v4.widget.ViewDragHelper** androidx.customview.widget.ViewDragHelper@1
rule android.support.v4.widget.CursorAdapter** androidx.cursoradapter.widget.CursorAdapter@1
rule android.support.v4.widget.SimpleCursorAdapter** androidx.cursoradapter.widget.SimpleCursorAdapter@1
rule android.support.annotation.** androidx.annotation.@1
RULES
res=() packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$x/$name
  unzip -qo "$aar" -d "$d"
  jars=()
  [ -f "$d/classes.jar" ] && jars+=("$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  for j in "${jars[@]}"; do
    case $name in
      floatingactionbutton-*|library-1.2.0|paginate-*)
        java -cp "$out/tools/*" com.eed3si9n.jarjar.Main process "$out/jarjar-rules.txt" "$j" "$j.x" >/dev/null
        j=$j.x ;;
    esac
    unzip -qo "$j" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixmelia
PROPS

#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class paths, makes R and the resource package with
# aapt, and builds the native serial_port replacement with gcc.
# Arguments: the build directory, framework-res.apk, the JDK's home.
set -euo pipefail
target=$1 framework=$2 jdk=$3
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
for aar in "$target"/aar/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  case "$(basename "$aar")" in
    *.monitor-*|*.espresso-*) out="$target/test-classes" ;;
    *) out="$target/classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
done
res() { ls -d "$target"/aar/*."$1"-[0-9]*/res; }
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$(res appcompat-v7)" -S "$(res recyclerview-v7)" -S "$(res coordinatorlayout)" -S "$(res support-compat)" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/printer.ap_" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/serial_port.c -o "$target/native/libserial_port.so"

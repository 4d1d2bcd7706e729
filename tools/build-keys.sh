#!/usr/bin/env bash
# Run by Maven in compile: builds libkeys.so (src/main/c/keys.c) into target/native, the library path of tests and the start.
set -euo pipefail
base=$1 target=$2
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  "$base/src/main/c/keys.c" -o "$target/native/libkeys.so"

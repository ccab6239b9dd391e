#!/usr/bin/env bash
# Builds the stand-in for the AR SDK's native library (stubs/native-lib/native-lib.c) for the JVM
# that runs the tests: target/native/libnative-lib.so, found through -Djava.library.path.
# JNI headers come from $JAVA_HOME, or else from the JDK of the javac on the PATH.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk="${JAVA_HOME:-}"
if [ ! -f "$jdk/include/jni.h" ]; then
    jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -std=gnu99 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o target/native/libnative-lib.so stubs/native-lib/native-lib.c -lm -lpthread

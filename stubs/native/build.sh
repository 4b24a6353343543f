#!/bin/sh
# Builds the stand-ins for the Windows natives and helper programs (see the .c files here):
# the JNI libraries into $1 (java.library.path) and the helper programs into $1/bin (PATH),
# with the puttytel script.
# $2 is the JDK home, for the JNI headers.
set -e
src=$(dirname "$0")
out=$1
jdk=${2:-$JAVA_HOME}
mkdir -p "$out/bin"
for lib in nativeregistry NativeWinUtils; do
	gcc -O2 -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$src/$lib.c"
done
for prog in NetUtil PingServer TrapServiceProxy EndStationServer; do
	gcc -O2 -o "$out/bin/$prog" "$src/$prog.c"
done
for prog in RMONView RMONTableManager; do
	gcc -O2 -o "$out/bin/$prog" "$src/RMONApp.c"
done
cp "$src/puttytel" "$out/bin/"

#!/bin/sh
# Puts the classes of the AARs in target/aar on the class path, and makes R for the app and for
# each library package from their resources together (Maven leaves AARs off the class path).
set -e
root=$(pwd)
S="-S src/main/res"
P=me.pellefen.pmtvfire
mkdir -p target/classes target/generated-sources/r
for f in target/aar/*.aar; do
    d=$root/${f%.aar}
    mkdir -p "$d"
    (cd "$d" && jar xf "$root/$f" && cd "$root/target/classes" && jar xf "$d/classes.jar")
    [ -d "$d/res" ] && S="$S -S $d/res"
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay --extra-packages "$P" -M src/main/AndroidManifest.xml $S \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_

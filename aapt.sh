#!/bin/bash
# Run by Maven before compile: puts each AAR's classes in target/classes, packages src/main/res with
# the AARs' res into target/app.apk (read by Robolectric) and compiles the libraries' R classes.
set -e
t=target; rm -rf $t/gen; mkdir -p $t/classes $t/gen
S=; P=
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res/values ]; then
    sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml   # aapt v1 knows no <id>
    S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J $t/gen -F $t/app.apk
rm $t/gen/com/calnetor/sbjpay/R.java   # the project's own R.java stays the app's R
javac -nowarn -d $t/classes $(find $t/gen -name R.java)

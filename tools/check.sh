#!/bin/bash
# Developer check that is safe to run while others build: links src/main/res with aapt and
# compiles src/main/java + stubs/android into a private temp folder (never touches target/).
# Needs one `mvn -B generate-sources` run first (for target/aapt-command.txt and the AAR classes).
# usage: tools/check.sh [res|java]   (default: both; java also reports aapt errors)
set -u
cd "$(dirname "$0")/.."
tmp=$(mktemp -d /tmp/check.XXXXXX); trap 'rm -rf "$tmp"' EXIT
cmd=$(sed -e "s# -J [^ ]*# -J $tmp/gen#" -e "s# -F [^ ]*# -F $tmp/res.ap_#" target/aapt-command.txt)
mkdir -p "$tmp/gen"
$cmd 2>&1 | grep -v 'nothing matches overlay' ; rc=${PIPESTATUS[0]}
[ "$rc" = 0 ] || { echo "AAPT FAILED"; exit 1; }
echo "aapt OK"
[ "${1:-}" = res ] && exit 0
[ -f target/cp-test.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp-test.txt -Dmdep.includeScope=test >/dev/null
if [ ! -d /tmp/fenmerel-libs ]; then
  mkdir -p /tmp/fenmerel-libs.new
  for j in target/aar-unpacked/*/classes.jar target/aar-unpacked/*/libs/*.jar; do [ -f "$j" ] && (cd /tmp/fenmerel-libs.new && unzip -qo "$OLDPWD/$j" -x 'META-INF/*'); done
  mv /tmp/fenmerel-libs.new /tmp/fenmerel-libs
fi
cp="/tmp/fenmerel-libs:$(tr ':' '\n' < target/cp-test.txt | grep -v '\.aar$' | paste -sd:)"
find src/main/java stubs/android "$tmp/gen" -name '*.java' > "$tmp/files"
for x in $(grep -o '<exclude>[^<]*</exclude>' pom.xml | sed 's#</\?exclude>##g'); do
  grep -v "/com/fenmerel/fenmerel/${x#\*\*/}" "$tmp/files" > "$tmp/f2"; mv "$tmp/f2" "$tmp/files"; done
mkdir -p "$tmp/out"
javac -Xmaxerrs 100000 -nowarn -encoding UTF-8 -source 11 -target 11 -proc:none -d "$tmp/out" -cp "$cp" @"$tmp/files" 2>&1 | grep -v '^Note:\|warning: \[options\]\|^1 warning' | head -${MAXERR:-200}
echo "javac done"

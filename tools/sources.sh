#!/bin/bash
# The sources that the build compiles: src/main/java and stubs/src (the stand-ins), less the paths
# still left out of the build (the pom's excluded.sources), hard-linked into <build dir>/src-main;
# src/test/java and stubs/servers (the stand-in servers the tests and starts run) into <build dir>/src-test.
# usage: sources.sh <basedir> <build dir> "<excluded paths, blank-separated>"
set -euo pipefail
BASE=$1; T=$2; EXCLUDED=${3:-}
link() {  # link <out> <source dir>...
  local out=$1 d; shift; rm -rf "$out"; mkdir -p "$out"
  for d in "$@"; do [ -d "$d" ] && cp -al "$d/." "$out/"; done; return 0
}
link "$T/src-main" "$BASE/src/main/java" "$BASE/stubs/src"
for p in $EXCLUDED; do rm -rf "${T:?}/src-main/$p"; done
link "$T/src-test" "$BASE/src/test/java" "$BASE/stubs/servers"
echo "sources.sh: $(find "$T/src-main" -name '*.java' -o -name '*.kt' | wc -l) main sources, $(find "$T/src-test" -name '*.java' -o -name '*.kt' | wc -l) test sources"

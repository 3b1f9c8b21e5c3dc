#!/usr/bin/env bash
# Builds the adapter and the stand-ins, starts the stand-in server on a data file in the
# background, runs the example host against it, and stops the server.
# usage: example/run.sh [<data file> [<connection file> [search <filter> | get <path>]]]
set -euo pipefail
cd "$(dirname "$0")/.."
data=${1:-stubs/sample-data.txt}
conn=${2:-example/j2ee.properties}
shift $(( $# < 2 ? $# : 2 ))

log=$(mktemp)
server=
trap 'if [ -n "$server" ]; then kill $server 2>/dev/null || true; fi; rm -f "$log"' EXIT
build() { mvn -B "$@" > "$log" 2>&1 || { cat "$log"; exit 1; }; }
build -f stubs/pom.xml install
build package -DskipTests
build dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
mkdir -p target/example
javac -proc:none -d target/example -cp "$cp" example/HostExample.java

java -cp "$cp" standin.AppServerStandIn "$data" > "$log" 2>&1 &
server=$!
until grep -q '^ready' "$log"; do
  if ! kill -0 $server 2>/dev/null; then cat "$log"; exit 1; fi
  sleep 0.2
done
java -cp "target/example:$cp" HostExample "$conn" "$@"

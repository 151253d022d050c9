#!/usr/bin/env bash
# Starts the example (README, "The example"): builds the mod, then runs it on this shell's standard input.
set -e
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME_25:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec "$JAVA_HOME/bin/java" -XX:+EnableDynamicAgentLoading -cp "target/classes:$(cat target/classpath.txt)" example.Example "$@"

#!/usr/bin/env bash
# Builds the app and starts it under Robolectric with the stand-in servers; page calls come from stdin.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt):target/aar/classes.jar" com.raldeto.king.AppConsole

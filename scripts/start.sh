#!/usr/bin/env bash
# The start command: builds the app, then runs src/start/java's Start, which starts the stand-in
# backend and launches the app in Robolectric; steps are read from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.zalmenex.www.dealerportal.start.Start

#!/usr/bin/env bash
# Starts the app in its host, Robolectric, against the stand-in backend (stubs/backend), and prints
# the texts of the screen the launcher leads to (src/test/java/start/AppStart.kt).
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/build.sh -q -DskipTests >/dev/null
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"

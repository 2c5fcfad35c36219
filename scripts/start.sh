#!/usr/bin/env bash
# The start: the platform stand-in as a process on this machine, then the example game (MainActivity) on
# Robolectric against it. Prints the SDK's log; writes target/example-privacy.png and target/example-game.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
bash scripts/stub-server.sh start
trap 'bash scripts/stub-server.sh stop' EXIT
mvn -B surefire:test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false | grep -vE '^\[(INFO|WARNING)\]'

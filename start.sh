#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher (the Application first), as Android would.
# Optional argument: texts or view ids to tap in turn, comma-separated (e.g. ./start.sh 行情,我的).
# Each step writes target/start/screen-N.png and target/start/screen-N.txt (the texts on screen).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "-Dtaps=${1:-}"

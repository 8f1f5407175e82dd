#!/usr/bin/env bash
# Compiles a copy of the work tree in a private folder, so that several people can build at once:
#   tools/trybuild.sh NAME [maven goals...]   (default goal: compile)
set -euo pipefail
name=${1:?name}; shift || true
top=$(cd "$(dirname "$0")/.." && pwd)
dir=/tmp/trybuild-$name
mkdir -p "$dir"
rsync -a --delete --exclude .git --exclude app/target "$top"/ "$dir"/
cd "$dir"
mvn -B -o -q "${@:-compile}" 2>&1 | grep -v '^\[0m' | grep -vE '^\s+at |^\[ERROR\] *$|Re-run Maven|For more information|\[Help 1\]|mvn <args>|After correcting' || true

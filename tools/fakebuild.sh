#!/usr/bin/env bash
# Private build of the work tree for development: tools/fakebuild.sh NAME [goals]; copies /work/main to /tmp/trybuild-NAME,
# and while the real res/ is incomplete, compiles against placeholder resources from /tmp/fakeres (if present).
dir=/tmp/trybuild-$1; shift
mkdir -p $dir
rsync -a --delete --exclude .git --exclude app/target/classes --exclude app/target/build-src --exclude app/target/test-classes /work/main/ $dir/
if [ -z "$REALRES" ] && [ -f /tmp/fakeres.py ]; then python3 /tmp/fakeres.py $dir/src/main/res; fi
cd $dir && mvn -B -o -q "${@:-compile}" 2>&1 | grep -v '^\[0m' | grep -vE '^\s+at |^\[ERROR\] *$|Re-run Maven|For more information|\[Help 1\]|mvn <args>|After correcting'

#!/usr/bin/env bash
# Development aid: tools/allin.sh NAME — compiles a private copy with EVERY source file in (only the copies of library
# classes stay out), so that files that need each other can be mended together; lists errors per file in
# /tmp/allin-NAME.files and the whole log in /tmp/allin-NAME.log.
name=${1:?name}
dir=/tmp/trybuild-allin-$name
mkdir -p $dir
rsync -a --delete --exclude .git --exclude app/target/classes --exclude app/target/build-src --exclude app/target/test-classes /work/main/ $dir/
grep -E 'gms/maps/zz' /work/main/tools/not-built.txt > $dir/tools/not-built.txt
[ -z "$REALRES" ] && [ -f /tmp/fakeres.py ] && python3 /tmp/fakeres.py $dir/src/main/res
cd $dir && mvn -B -o -q compile > /tmp/allin-$name.log 2>&1
grep -E '^\[ERROR\] (file://)?/' /tmp/allin-$name.log | sort -u | sed -E 's#.*build-src/##' | cut -d: -f1 | sort | uniq -c | sort -rn > /tmp/allin-$name.files
echo "kotlin errors: $(grep '^\[ERROR\] file:' /tmp/allin-$name.log | sort -u | wc -l)  javac errors: $(grep -E '^\[ERROR\] /' /tmp/allin-$name.log | sort -u | wc -l)  files: $(wc -l < /tmp/allin-$name.files)"

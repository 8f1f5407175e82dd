#!/usr/bin/env python3
"""Brings listed files into the build: python3 tools/bringin.py NAME PATH_OR_PREFIX...
Removes the matching lines of tools/not-built.txt in a private build (tools/fakebuild.sh NAME), puts back the files that
still fail (and those that break because of them), and finally removes from the shared list only the files that compiled."""
import fcntl, re, subprocess, sys
NB = '/work/main/tools/not-built.txt'
name, wanted = sys.argv[1], sys.argv[2:]
def listed():
    return [l.strip() for l in open(NB) if l.strip() and not l.startswith('#')]
cands = [f for f in listed() if any(f == w or f.startswith(w) for w in wanted)]
keep_out = set()
private_out = set()
for it in range(30):
    trial = set(cands) - keep_out
    with open(NB) as fh:
        lines = fh.read().splitlines()
    private = [l for l in lines if l.strip() not in trial] + sorted(private_out)
    # write the private list into the private copy only
    subprocess.run(['rsync', '-a', '--delete', '--exclude', '.git', '--exclude', 'app/target/classes',
                    '--exclude', 'app/target/build-src', '--exclude', 'app/target/test-classes', '/work/main/', f'/tmp/trybuild-{name}/'])
    open(f'/tmp/trybuild-{name}/tools/not-built.txt', 'w').write('\n'.join(private) + '\n')
    env = dict(__import__('os').environ)
    out = subprocess.run(['bash', '-c', f'''cd /tmp/trybuild-{name} && if [ -z "$REALRES" ] && [ -f /tmp/fakeres.py ]; then python3 /tmp/fakeres.py src/main/res; fi; mvn -B -o -q compile 2>&1'''],
                         capture_output=True, text=True).stdout
    bad = set(re.findall(r'build-src/([^:\s]+\.(?:kt|java))', out))
    if not bad:
        if 'BUILD FAILURE' in out or '[ERROR]' in out:
            print(out[-4000:]); sys.exit(1)
        break
    newbad = bad - keep_out
    outside = newbad - set(cands)
    if outside:
        # someone else's file is broken right now: leave it out of this private build only
        print('left out of this private build (others\' files that fail now):', sorted(outside), flush=True)
        private_out |= outside
    keep_out |= newbad - outside
    print(f'pass {it}: {len(newbad)} still failing', flush=True)
brought = set(cands) - keep_out
with open(NB, 'r+') as fh:
    fcntl.flock(fh, fcntl.LOCK_EX)
    lines = fh.read().splitlines()
    fh.seek(0); fh.truncate()
    fh.write('\n'.join(l for l in lines if l.strip() not in brought) + '\n')
print('brought in:', len(brought)); print('\n'.join(sorted(brought)))
print('still out:', len(keep_out)); print('\n'.join(sorted(keep_out)))

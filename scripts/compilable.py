#!/usr/bin/env python3
"""Finds which files of src/main/java compile today, to keep pom.xml's exclusion list short.

Runs aapt into a private folder (so R matches src/main/res now), then javac with no source path
over src/main/java, stubs/ and R, dropping each file that reports an error until the rest compiles.
Needs `mvn generate-sources` once (for the AARs and the class path).
  python3 scripts/compilable.py           prints the files that stay out
  python3 scripts/compilable.py --pom     also writes them into pom.xml's <excludes>
"""
import os, re, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
tmp = tempfile.mkdtemp(prefix='compilable-')
cp_file = os.path.join(tmp, 'cp')
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=test',
                '-Dmdep.outputFile=' + cp_file], check=True)
cp = [p for p in open(cp_file).read().strip().split(':') if not p.endswith('.aar')] + ['target/aar-classes']
r_dir = os.path.join(tmp, 'r')
os.makedirs(r_dir)
aars = sorted(d for d in os.listdir('target/aars') if os.path.isdir(os.path.join('target/aars', d)))
res = ['-S', 'src/main/res'] + [x for d in aars if os.path.isdir(f'target/aars/{d}/res')
                                for x in ('-S', f'target/aars/{d}/res')]
pkgs = ['com.cysavan.sdk'] + [re.search(r'package="([^"]+)"', open(f'target/aars/{d}/AndroidManifest.xml').read()).group(1)
                              for d in aars]
aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml'] + res + \
       ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', r_dir, '--extra-packages', ':'.join(pkgs)]
if os.path.isdir('src/main/assets'):
    aapt += ['-A', 'src/main/assets']
p = subprocess.run(aapt, capture_output=True, text=True)
if p.returncode:
    sys.exit('aapt failed:\n' + p.stderr)
files = [os.path.join(dp, f) for root in ('src/main/java', 'stubs', r_dir) if os.path.isdir(root)
         for dp, _, fn in os.walk(root) for f in fn if f.endswith('.java')]
out, excluded = os.path.join(tmp, 'out'), set()
while True:
    with open(os.path.join(tmp, 'args'), 'w') as f:
        f.write('\n'.join(x for x in files if x not in excluded))
    os.makedirs(out, exist_ok=True)
    p = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-implicit:none', '-proc:none',
                        '-sourcepath', '', '-Xmaxerrs', '100000', '-cp', ':'.join(cp), '-d', out,
                        '@' + os.path.join(tmp, 'args')], capture_output=True, text=True)
    errors = set(re.findall(r'^(\S+\.java):\d+: error', p.stderr, re.M))
    if p.returncode == 0:
        break
    if not errors or errors & {x for x in files if not x.startswith('src/main/java/')}:
        sys.exit('stubs/ or R do not compile:\n' + p.stderr[-20000:])
    excluded |= errors
out_list = sorted(x[len('src/main/java/'):] for x in excluded)
print('\n'.join(out_list))
print(f'{len(out_list)} files stay out', file=sys.stderr)
if '--pom' in sys.argv:
    pom = open('pom.xml').read()
    lines = ''.join(f'            <exclude>{x}</exclude>\n' for x in out_list)
    pom = re.sub(r'(<excludes>\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(3), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
subprocess.run(['rm', '-rf', tmp])

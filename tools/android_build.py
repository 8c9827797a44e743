#!/usr/bin/env python3
"""Android resource/AAR step for a plain Maven build (run by exec-maven-plugin
in generate-sources). usage: android_build.py BASEDIR APP_PACKAGE
Inputs : pom.xml (order of <type>aar</type> deps = aapt overlay priority),
         target/aars/*.aar (runtime AARs), target/test-aars/*.aar (all AARs),
         src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
Outputs: target/classes/...          classes.jar (+ libs/*.jar) of every runtime AAR
         target/test-classes/...     classes of test-only AARs (androidx.test:monitor)
         target/generated-sources/aapt/**/R.java  (app + every AAR package)
         target/resources.ap_        binary resources + manifest (aapt package -F)
         target/test-classes/com/android/tools/test_config.properties (Robolectric)
"""
import os, re, shutil, subprocess, sys, zipfile, xml.etree.ElementTree as ET

base, app_pkg = os.path.abspath(sys.argv[1]), sys.argv[2]
T = os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'   # Debian android-framework-res (API 29)
MAXAPI = 29   # drop AAR res folders qualified -v30 and up: framework-res.apk lacks their attrs
NS = '{http://maven.apache.org/POM/4.0.0}'

# ---- order of AARs from pom.xml --------------------------------------------
pom = ET.parse(os.path.join(base, 'pom.xml')).getroot()
props = {c.tag.replace(NS, ''): (c.text or '') for c in (pom.find(NS + 'properties') or [])}
def sub(s): return re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
order = []
for d in pom.find(NS + 'dependencies').findall(NS + 'dependency'):
    if (d.findtext(NS + 'type') or 'jar') == 'aar':
        order.append(f"{sub(d.findtext(NS + 'artifactId'))}-{sub(d.findtext(NS + 'version'))}.aar")
def aars_in(d):
    return sorted(f for f in os.listdir(d) if f.endswith('.aar')) if os.path.isdir(d) else []
main_aars = aars_in(os.path.join(T, 'aars'))
main_aars = [a for a in order if a in main_aars] + [a for a in main_aars if a not in order]
test_only = [a for a in aars_in(os.path.join(T, 'test-aars')) if a not in main_aars]

# ---- unpack AARs; classes into target/classes or target/test-classes ----------
def extract_jar(jar_path, dest):
    with zipfile.ZipFile(jar_path) as z:
        for n in z.namelist():
            if n.endswith('/') or n.upper().startswith('META-INF/MANIFEST'): continue
            p = os.path.join(dest, n); os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as fh: fh.write(z.read(n))
def unpack(aar, srcdir, classes_dest):
    d = os.path.join(T, 'aar-unpacked', aar[:-4])
    shutil.rmtree(d, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(T, srcdir, aar)) as z: z.extractall(d)
    for j in [os.path.join(d, 'classes.jar')] + [os.path.join(d, 'libs', x) for x in
              (os.listdir(os.path.join(d, 'libs')) if os.path.isdir(os.path.join(d, 'libs')) else [])]:
        if os.path.isfile(j) and j.endswith('.jar'): extract_jar(j, classes_dest)
    return d
libs = []   # (package, resdir)
for a in main_aars:
    d = unpack(a, 'aars', os.path.join(T, 'classes'))
    m = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
    pkg = re.search(r'package="([^"]+)"', m).group(1)
    res = os.path.join(d, 'res')
    libs.append((pkg, res if os.path.isdir(res) and os.listdir(res) else None))
for a in test_only:
    unpack(a, 'test-aars', os.path.join(T, 'test-classes'))

# ---- make AAR res/ digestible for aapt v1 (they were built by aapt2) --------
R_ID = re.compile(r'<id name="([^"]+)"\s*(?:/>|>\s*</id>)')                # <id> tag -> <item type="id">
R_MACRO = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)          # aapt2 <macro>: inline
R_ANDATTR = re.compile(r'<attr\b([^>]*?)\bformat="[^"]*"([^>]*?\bname="android:[^"]+")')
R_ANDATTR2 = re.compile(r'(<attr\b[^>]*?\bname="android:[^"]+"[^>]*?)\s+format="[^"]*"')
R_FRAC = re.compile(r'<dimen name="([^"]+)">\s*(-?[0-9.]+%p?)\s*</dimen>')  # fraction in <dimen>
R_REFID = re.compile(r'@\+?id/([A-Za-z0-9_]+)')
R_M = re.compile(r'@macro/([A-Za-z0-9_.]+)')
vq = re.compile(r'-v(\d+)$')
fixed_root = os.path.join(T, 'aapt-res'); shutil.rmtree(fixed_root, ignore_errors=True)
macros, ids, fixed = {}, set(), []
for i, (pkg, res) in enumerate(libs):
    if not res: continue
    dst = os.path.join(fixed_root, f'{i:03d}-{pkg}')
    for q in sorted(os.listdir(res)):
        m = vq.search(q)
        if m and int(m.group(1)) > MAXAPI: continue
        os.makedirs(os.path.join(dst, q), exist_ok=True)
        for f in os.listdir(os.path.join(res, q)):
            sp, dp = os.path.join(res, q, f), os.path.join(dst, q, f)
            if not f.endswith('.xml'):
                shutil.copyfile(sp, dp); continue
            t = open(sp, encoding='utf-8').read()
            if q.startswith('values'):
                t = R_FRAC.sub(r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
                t = R_ID.sub(r'<item type="id" name="\1"/>', t)
                for mm in R_MACRO.finditer(t): macros[mm.group(1)] = mm.group(2).strip()
                t = R_MACRO.sub('', t)
                # API-31 attr unknown to API-29 framework-res: make it a library attr so that
                # R.styleable.ColorStateListItem_android_lStar (used by androidx.core) still exists
                t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                t = R_ANDATTR.sub(r'<attr\1\2', t)
                t = R_ANDATTR2.sub(r'\1', t)
            else:
                ids.update(R_REFID.findall(t))
            open(dp, 'w', encoding='utf-8').write(t)
    fixed.append(dst)
for _ in range(5):
    for k, v in macros.items(): macros[k] = R_M.sub(lambda m: macros.get(m.group(1), m.group(0)), v)
if macros:
    for d in fixed:
        for root, _, files in os.walk(d):
            for f in files:
                p = os.path.join(root, f)
                if f.endswith('.xml'):
                    t = open(p, encoding='utf-8').read()
                    if '@macro/' in t:
                        open(p, 'w', encoding='utf-8').write(R_M.sub(lambda m: macros[m.group(1)], t))
# aapt v1 can't resolve forward @id/ references inside one layout: declare every id up front
idsdir = os.path.join(fixed_root, 'zzz-ids', 'values'); os.makedirs(idsdir)
with open(os.path.join(idsdir, 'ids.xml'), 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    fh.writelines(f'  <item type="id" name="{x}"/>\n' for x in sorted(ids))
    fh.write('</resources>\n')
fixed.append(os.path.dirname(idsdir))

# ---- aapt ---------------------------------------------------------------------
gen = os.path.join(T, 'generated-sources', 'aapt'); shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
apk = os.path.join(T, 'resources.ap_')
extra = sorted({p for p, _ in libs if p != app_pkg})
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-I', FRAMEWORK, '-J', gen, '-F', apk,
       '--custom-package', app_pkg, '--extra-packages', ':'.join(extra)]
app_res = os.path.join(base, 'src', 'main', 'res')
if os.path.isdir(app_res): cmd += ['-S', app_res]
for d in fixed: cmd += ['-S', d]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets): cmd += ['-A', assets]
with open(os.path.join(T, 'aapt-command.txt'), 'w') as fh: fh.write(' '.join(cmd) + '\n')
r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
noise = re.compile(r'^(nothing matches overlay file .*|\s*)$')
for line in r.stdout.splitlines():
    if not noise.match(line): print('aapt: ' + line)
if r.returncode != 0:
    sys.exit(f'aapt failed ({r.returncode})')

# ---- Robolectric "build system API" config --------------------------------------
cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools'); os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as fh:
    fh.write(f'android_merged_manifest={manifest}\n'
             f'android_resource_apk={apk}\n'
             f'android_merged_assets={assets}\n'
             f'android_custom_package={app_pkg}\n')
print(f'android_build: {len(main_aars)} AARs ({len(test_only)} test-only), {len(extra)} library R packages')

"""Unpacks the AARs that Maven copied to target/aar: each classes.jar into target/classes, and the
res of the AARs named in the first argument (colon-separated artifact ids) into target/aar-res,
where aapt builds them with the app's res. Each AAR's values files are renamed after the AAR so
that two AARs' values.xml don't overwrite each other. Debian's aapt reads no <id> tag (it takes
<item type="id">), and framework-res 29 has no android:lStar (API 31), so those are rewritten."""
import glob
import io
import os
import re
import sys
import zipfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'target'))
with_res = [name for name in sys.argv[1].split(':') if name] if len(sys.argv) > 1 else []
os.makedirs('aar-res', exist_ok=True)
for path in glob.glob('aar/*.aar'):
    aar = zipfile.ZipFile(path)
    names = aar.namelist()
    if 'classes.jar' in names:
        zipfile.ZipFile(io.BytesIO(aar.read('classes.jar'))).extractall('classes')
    artifact = os.path.basename(path).rsplit('-', 1)[0]
    if artifact not in with_res:
        continue
    for name in names:
        if not name.startswith('res/') or name.endswith('/'):
            continue
        folder, file = name.split('/')[1:-1], name.split('/')[-1]
        if folder[0].split('-')[0] == 'values':
            file = artifact + '.xml'
        os.makedirs(os.path.join('aar-res', *folder), exist_ok=True)
        data = aar.read(name)
        if file.endswith('.xml'):
            text = re.sub(r'<id name=("[^"]+")\s*/>', r'<item type="id" name=\1/>', data.decode('utf-8'))
            data = re.sub(r'\s*(<attr name="android:lStar"\s*/>|android:lStar="[^"]*")', '', text).encode('utf-8')
        with open(os.path.join('aar-res', *folder, file), 'wb') as out:
            out.write(data)

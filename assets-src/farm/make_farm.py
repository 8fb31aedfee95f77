#!/usr/bin/env python3
"""Writes src/main/assets/farm/{paramStage12.frm, level_free.dat, level_vip.dat, balans.dat} from
farm.txt, in the formats gameData.loadParam / loadLevel / loadBalans read: little-endian ints,
int arrays as a u16 count and the ints, level blocks as a u16 length and the bytes.
The param[] positions and the goal kinds are taken from paramFarm.java."""
import os, re, struct, sys

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.join(HERE, '..', '..')
JAVA = os.path.join(ROOT, 'src/main/java/com/mg/games/ourfarm/game/farm/paramFarm.java')
OUT = os.path.join(ROOT, 'src/main/assets/farm')

java = open(JAVA).read()
consts = {n: int(v) for n, v in re.findall(r'public static final int (\w+) = (\d+);', java)}
block = java.split('param[] indices (make_farm.py reads this block)')[1].split('end of param[] indices')[0]
index = {n: int(v) for n, v in re.findall(r'public static final int (\w+) = (\d+);', block)}

sections, cur = {}, None
for raw in open(os.path.join(HERE, 'farm.txt')):
    line = raw.split('#')[0].strip()
    if not line:
        continue
    if line.startswith('['):
        cur = sections.setdefault(line.strip('[]'), [])
    else:
        cur.append(line)

def ints(s):
    return [int(x) for x in s.replace(',', ' ').split()]

def i32(v):
    return struct.pack('<i', v)

def arr(a):
    return struct.pack('<H', len(a)) + b''.join(i32(v) for v in a)

def rows(name, width=None):
    r = [ints(l)[1:] if name in ('animal_shape', 'place', 'product', 'animal') else ints(l) for l in sections[name]]
    if width and any(len(x) != width for x in r):
        sys.exit('%s: rows must hold %d numbers' % (name, width))
    return r

def level(line):
    f = [c.strip() for c in line.split('|')]
    lv = dict(money=int(f[1]), panel=ints(f[2]), coins=ints(f[3]), times=ints(f[4]),
              animals=[ints(a.replace('x', ' ')) for a in f[5].split()],
              fabric=[] if f[6] == '-' else [ints(a.replace(':', ' ')) for a in f[6].split()],
              bears=[] if f[8] == '-' else [ints(a.replace(':', ' ')) for a in f[8].split()], goals=[])
    for g in f[7].split():
        if g[0] == 'M':
            lv['goals'].append([consts['MONEY_UNIT'], 0, int(g[1:])])
        else:
            k, n = g[1:].split('x')
            lv['goals'].append([consts['ANIMAL_UNIT' if g[0] == 'A' else 'PRODUCT_UNIT'], int(k), int(n)])
    return f[0], lv

# which animal makes a product, which factory makes it from what
animal_rows = rows('animal', 8)
fab = {int(l.split(':')[0]): [ints(p) for p in l.split(':')[1].split('|')] for l in sections['fabric']}
maker = {r[2]: k for k, r in enumerate(animal_rows) if k in (0, 1, 2, 6)}
factory = {v[2][1]: (t, v[2][0]) for t, v in fab.items()}

def check(name, lv):
    kinds = set(lv['panel']) | {a[0] for a in lv['animals']}
    types = {f[0] for f in lv['fabric']}
    for kind, pid, n in lv['goals']:
        if kind == consts['MONEY_UNIT'] or kind == consts['ANIMAL_UNIT'] and n > 0:
            if kind == consts['ANIMAL_UNIT'] and pid not in kinds:
                sys.exit('level %s: animal %d cannot be had' % (name, pid))
            continue
        if kind == consts['ANIMAL_UNIT']:
            pid = animal_rows[pid][2]
        while pid not in (9, 16) and pid not in maker:
            t, pid = factory[pid]
            if t not in types:
                sys.exit('level %s: factory %d is missing' % (name, t))
        if pid in (9, 16) and not any(b[1] == (pid == 16) for b in lv['bears']):
            sys.exit('level %s: goal %d needs a predator of its kind' % (name, pid))
        if pid in maker and maker[pid] not in kinds and not (maker[pid] == 6 and 9 in kinds):
            sys.exit('level %s: no animal makes product %d' % (name, pid))
    if not lv['goals'] or len(lv['times']) != 3 or not lv['times'][0] >= lv['times'][1] >= lv['times'][2]:
        sys.exit('level %s: needs goals and times pass >= silver >= gold' % name)

def level_file(section, minimum):
    out = []
    for line in sections[section]:
        name, lv = level(line)
        check(name, lv)
        b = i32(lv['money']) + arr(lv['panel']) + b''.join(i32(v) for v in lv['coins'] + lv['times'])
        for key in ('animals', 'fabric', 'goals', 'bears'):
            b += i32(len(lv[key])) + b''.join(arr(x) for x in lv[key])
        b += i32(0) + arr([0, 0, 0, 0])
        out.append(struct.pack('<H', len(b)) + b)
    if len(out) < minimum:
        sys.exit('%s: %d levels, at least %d needed' % (section, len(out), minimum))
    return i32(len(out)) + b''.join(out)

param = [0] * (max(index.values()) + 1)
for line in sections['param']:
    name, value = line.split()
    param[index[name]] = int(value)
missing = set(index) - {l.split()[0] for l in sections['param']}
if missing:
    sys.exit('param: no value for ' + ', '.join(sorted(missing)))

for table, key in (('animal_shape', 'ANIMAL_NUM'), ('place', 'PLACE_NUM'), ('well', 'WELL_LEVEL'), ('store', 'STORE_LEVEL'),
                   ('car', 'CAR_LEVEL'), ('product', 'PRODUCT_NUM'), ('fabric', 'FABRIC_NUM'), ('animal', 'ANIMAL_NUM'), ('cage', 'CAGE_NUM')):
    if len(sections[table]) != param[index[key]]:
        sys.exit('%s: %d rows, %s says %d' % (table, len(sections[table]), key, param[index[key]]))

frm = arr(param) + b''.join(arr(r) for r in rows('animal_shape', 6)) + b''.join(arr(r) for r in rows('place', 7))
bal = b''.join(arr(r) for r in rows('well', 4) + rows('store', 2) + rows('car', 3) + rows('product', 3))
bal += b''.join(arr(fab[t][0]) for t in range(6)) + b''.join(arr(fab[t][1]) for t in range(6)) + b''.join(arr(fab[t][2]) for t in range(6))
bal += b''.join(arr(r) for r in animal_rows) + b''.join(arr(r) for r in rows('cage', 3))

os.makedirs(OUT, exist_ok=True)
for name, data in (('paramStage12.frm', frm), ('level_free.dat', level_file('levels_free', 120)),
                   ('level_vip.dat', level_file('levels_vip', 7)), ('balans.dat', bal)):
    open(os.path.join(OUT, name), 'wb').write(data)
    print('%-18s %6d bytes' % (name, len(data)))

#!/usr/bin/env python3
"""Writes the placeholder bitmap packs into assets/: the index assets/hxxd<P>.png (int count, then per
entry int id, int image file number, byte flag 0, int offset) and the images assets/hxxd<P>.jpg (at
each offset an int length and an encoded PNG), the formats BitmapCache.loadBitmapPack reads.
Each image is one plain shape, sized as the code places it; a strip stacks its frames top to bottom,
a digit strip holds 0-9 side by side. Needs ImageMagick's convert. Run: python3 tools/make_packs.py
"""
import math
import os
import struct
import subprocess

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets')
FONT = 'DejaVu-Sans-Bold'
SEGMENTS = ['abcdef', 'bc', 'abged', 'abgcd', 'fgbc', 'afgcd', 'afgedc', 'abc', 'abcdefg', 'abcdfg']
ARROW = [(-.45, -.15), (.05, -.15), (.05, -.42), (.46, 0), (.05, .42), (.05, .15), (-.45, .15)]


def star(points, inner):
    return [((.5 if i % 2 == 0 else inner) * math.sin(math.pi * i / points),
             -(.5 if i % 2 == 0 else inner) * math.cos(math.pi * i / points)) for i in range(2 * points)]


def poly(pts, x, y, w, h, angle=0):
    a = math.radians(angle)
    return 'polygon ' + ' '.join('%d,%d' % (x + w / 2 + (u * math.cos(a) - v * math.sin(a)) * w,
                                           y + h / 2 + (u * math.sin(a) + v * math.cos(a)) * h) for u, v in pts)


def ink(colour):
    r, g, b = (int(colour[i:i + 2], 16) for i in (1, 3, 5))
    return '#111111' if .3 * r + .59 * g + .11 * b > 150 else '#ffffff'


def shape_ops(shape, x, y, w, h, colour):
    """convert options drawing one shape in the box x, y, w, h."""
    if shape in ('none', 'text'):
        return []
    if shape == 'digits':
        # Seven segments per digit, outlined in black by a pass one pixel larger underneath.
        cw, t, ops = w // 10, max(2, h // 8), []
        for grow, fill in ((1, '#000000'), (0, colour)):
            ops += ['-fill', fill]
            for d in range(10):
                x0, x1, y0, y1 = x + d * cw + cw // 5, x + d * cw + cw - cw // 5 - 1, y + 1, y + h - 2
                ym = (y0 + y1) // 2
                box = {'a': (x0, y0, x1, y0 + t), 'b': (x1 - t, y0, x1, ym), 'c': (x1 - t, ym, x1, y1),
                       'd': (x0, y1 - t, x1, y1), 'e': (x0, ym, x0 + t, y1), 'f': (x0, y0, x0 + t, ym),
                       'g': (x0, ym - t // 2, x1, ym + t - t // 2)}
                ops += sum((['-draw', 'rectangle %d,%d %d,%d' % (box[s][0] - grow, box[s][1] - grow,
                             box[s][2] + grow, box[s][3] + grow)] for s in SEGMENTS[d]), [])
        return ops
    if shape == 'ring':
        r, t = min(w, h) // 2 - 4, max(3, min(w, h) // 10)
        return ['-fill', 'none', '-stroke', colour, '-strokewidth', str(t), '-draw',
                'circle %d,%d %d,%d' % (x + w // 2, y + h // 2, x + w // 2 + r, y + h // 2), '-stroke', 'none']
    if shape == 'full':
        cmd = 'rectangle %d,%d %d,%d' % (x, y, x + w - 1, y + h - 1)
    elif shape == 'rect':
        r = max(2, min(w, h) // 6)
        cmd = 'roundrectangle %d,%d %d,%d %d,%d' % (x + 1, y + 1, x + w - 2, y + h - 2, r, r)
    elif shape == 'ell':
        cmd = 'ellipse %d,%d %d,%d 0,360' % (x + w // 2, y + h // 2, w // 2 - 1, h // 2 - 1)
    elif shape.startswith('arrow'):
        cmd = poly(ARROW, x, y, w, h, int(shape[5:]))
    elif shape == 'star':
        cmd = poly(star(5, .2), x, y + h * .05, w, h)
    elif shape == 'burst':
        cmd = poly(star(8, .22), x, y, w, h)
    elif shape == 'slash':
        cmd = poly([(-.1, .45), (.35, -.45), (.1, -.45), (-.35, .45)], x, y, w, h)
    elif shape == 'gun':
        # A thick barrel from the muzzle (20, 20), where the flash 108 shows, to the bottom right.
        t, (mx, my), (bx, by) = min(w, h) * .09, (x + 20, y + 20), (x + w - 12, y + h - 12)
        n = math.hypot(bx - mx, by - my)
        px, py = -(by - my) / n * t, (bx - mx) / n * t
        cmd = 'polygon %d,%d %d,%d %d,%d %d,%d' % (mx + px, my + py, bx + px, by + py,
                                                   bx - px, by - py, mx - px, my - py)
    else:
        raise ValueError(shape)
    return ['-fill', colour, '-draw', cmd]


def text_ops(label, cx, cy, w, h, colour, W, H):
    """convert options writing label centred on cx, cy, sized to fit w by h."""
    if not label:
        return []
    lines = label.split('\n')
    size = min(40, .72 * h / (1.2 * len(lines)), .9 * w / (.8 * max(len(s) for s in lines)))
    return ['-fill', colour, '-font', FONT, '-pointsize', '%.1f' % size, '-gravity', 'center',
            '-annotate', '%+d%+d' % (cx - W / 2, cy - H / 2), label, '-gravity', 'northwest']


def render(w, h, shape, frames, extras=(), ly=.5):
    """A strip of len(frames) frames of w by h, each one shape in its colour with its label at height
    ly; extras are (shape, centre x, centre y, w, h, colour, label) boxes on the whole image."""
    W, H, ops = w, h * len(frames), []
    for i, (colour, label) in enumerate(frames):
        ops += shape_ops(shape, 0, i * h, w, h, colour)
        ops += text_ops(label, w / 2, i * h + h * ly, w * .9, h * 1.8 * min(ly, 1 - ly),
                        colour if shape in ('none', 'text') else ink(colour), W, H)
    for s, x, y, bw, bh, colour, label in extras:
        ops += shape_ops(s, x - bw // 2, y - bh // 2, bw, bh, colour)
        ops += text_ops(label, x, y, bw * .9, bh * .9, colour if s == 'text' else ink(colour), W, H)
    out = ['+dither', '-colors', '24', '-depth', '8', '-strip', '-define', 'png:compression-level=9', 'png:-']
    return subprocess.run(['convert', '-size', '%dx%d' % (W, H), 'xc:none'] + ops + out,
                          check=True, capture_output=True).stdout


def one(w, h, shape, colour, label='', extras=(), ly=.5):
    return (w, h, shape, ((colour, label),), tuple(extras), ly)


def strip(w, h, shape, frames):
    return (w, h, shape, tuple(frames), (), .5)


def digits(w, h, colour):
    return one(w, h, 'digits', colour)


BACKDROP = one(800, 480, 'full', '#1b2a3a')
PANEL = one(520, 440, 'rect', '#1f3b57')
STAR, COIN = one(24, 24, 'star', '#fcc419'), one(30, 30, 'ell', '#f59f00', '$')
MONEY_DIGITS = digits(180, 24, '#ffffff')
SPARK = one(40, 12, 'ell', '#ffe066')
WORLDS = [('FACTORY', '#e8590c'), ('TOWN', '#2f9e44'), ('CHINATOWN', '#c2255c'), ('LAB', '#1c7ed6')]
SHOP_PAGES = [('PISTOL', '#74c0fc', 4), ('GUN', '#faa2c1', 10), ('SHIELD', '#8ce99a', 2), ('ARMOR', '#ffc078', 4)]
# Muzzle offsets from the weapon's centre (Tables.colorOffsetTable): the weapon image reaches them.
MUZZLES = [[(-107, -116), (-106, -122), (-100, -110), (-100, -110)],
           [(-138, -128), (-168, -86), (-153, -118), (-158, -124), (-153, -124), (-160, -135), (-175, -125),
            (-179, -100), (-207, -119), (-221, -102)]]

# Pack number -> {bitmap id: image}; pack P keeps its images in assets/hxxd<P>.jpg.
PACKS = {
    0: {1: BACKDROP, 2: one(481, 31, 'rect', '#3a3a3a'), 3: one(465, 21, 'full', '#3ccf4e')},  # IntroScene
    1: {0: one(32, 32, 'full', '#808080'), 1: BACKDROP, 9: one(500, 240, 'rect', '#2e4d7a', 'SOUND?'),  # TitleScreen
        7: one(190, 90, 'rect', '#2f9e44', 'SOUND ON'), 8: one(190, 90, 'rect', '#c92a2a', 'SOUND OFF')},
    2: {91 + i: one(800, 480, 'full', c, 'STORY PICTURE %d' % (i + 1))  # SplashScreen
        for i, c in enumerate(['#5c3d2e', '#2e3d5c', '#5c2e3d'])},
    3: {1: BACKDROP, 8: PANEL, 114: SPARK,  # MainMenuScene
        4: one(800, 480, 'full', '#243b55', extras=[('rect', 60, 433, 120, 80, '#495057', 'SETUP'),
                                                     ('rect', 180, 433, 120, 80, '#495057', 'MUSIC')]),
        5: strip(286, 100, 'rect', [('#f08c00', 'PLAY'), ('#1098ad', 'MORE')]),
        6: strip(286, 100, 'rect', [('#ffd43b', 'PLAY'), ('#66d9e8', 'MORE')]),
        7: one(120, 80, 'rect', '#c92a2a', 'MUSIC\nOFF'), 9: one(300, 60, 'rect', '#5c7cfa', 'SETTINGS'),
        10: one(300, 60, 'rect', '#5c7cfa', 'MORE'), 11: one(170, 80, 'rect', '#f08c00', 'BACK'),
        12: one(460, 600, 'full', '#2b4a6b', 'INFO'), 97: one(150, 180, 'rect', '#5f3dc4', 'HERO'),
        98: one(480, 110, 'rect', '#e03131', 'MAIN MENU'), 99: one(800, 110, 'full', '#00000055'),
        100: one(60, 100, 'arrow0', '#fab005'), 101: one(286, 60, 'rect', '#adb5bd'),
        102: one(286, 80, 'rect', '#ced4da'), 106: one(100, 100, 'rect', '#c92a2a', 'EXIT'),
        103: strip(200, 36, 'rect', [(c, 'CHOOSE') for c in ['#495057', '#868e96', '#adb5bd', '#dee2e6', '#f8f9fa']])},
    4: {13: one(800, 480, 'full', '#1c3d2e', extras=[  # WheelScene
            ('rect', 60, 34, 120, 70, '#495057', 'MENU'), ('rect', 740, 34, 120, 70, '#f08c00', 'SHOP'),
            ('arrow180', 282, 53, 58, 70, '#adb5bd', ''), ('arrow0', 516, 53, 58, 70, '#adb5bd', '')]),
        14: strip(170, 56, 'rect', [('#1971c2', 'CAMPAIGN'), ('#c2255c', 'SURVIVAL'), ('#2b8a3e', 'TRAINING')]),
        15: one(40, 40, 'star', '#fcc419'), 16: COIN, 17: MONEY_DIGITS,
        26: one(704, 208, 'rect', '#6c757d', 'TRAINING (LOCKED)'), 27: one(704, 208, 'rect', '#2f9e44', 'TRAINING'),
        28: one(110, 44, 'rect', '#a61e4d', 'LOCKED'), 34: STAR, 66: digits(280, 40, '#ffffff'),
        94: digits(140, 20, '#ffd43b')},
    5: {35: one(800, 480, 'full', '#2d2a3e', extras=[  # BattleScreen (the shop)
            ('rect', 57, 34, 114, 70, '#495057', 'BACK'), ('arrow180', 283, 52, 48, 68, '#adb5bd', ''),
            ('arrow0', 512, 52, 48, 68, '#adb5bd', '')]),
        36: strip(176, 56, 'rect', [('#1971c2', 'PISTOLS'), ('#c2255c', 'GUNS'), ('#2b8a3e', 'SHIELDS'),
                                    ('#e67700', 'ARMOR')]),
        16: COIN, 17: MONEY_DIGITS, 57: one(80, 50, 'rect', '#f08c00', 'BUY'),
        58: one(80, 50, 'rect', '#1c7ed6', 'EQUIP'), 59: one(80, 50, 'rect', '#2f9e44', 'IN USE'),
        60: one(126, 56, 'rect', '#1098ad', 'REFILL'), 61: one(126, 56, 'rect', '#1098ad', 'REPAIR'),
        62: one(160, 66, 'arrow180', '#fab005'), 63: one(110, 36, 'rect', '#495057', 'AMMO'),
        64: one(110, 36, 'rect', '#495057', 'CHARGE'), 65: one(14, 24, 'slash', '#ffffff'),
        66: digits(180, 24, '#ffffff')},
    6: {8: PANEL, 29: one(300, 60, 'rect', '#5c7cfa', 'SELECT STAGE'), 30: one(88, 96, 'rect', '#2f9e44'),
        31: one(88, 96, 'rect', '#495057'), 32: digits(220, 30, '#ffffff'),  # LevelSelectScreen
        33: one(120, 70, 'rect', '#495057', 'BACK'), 34: STAR},
    7: {69: one(366, 68, 'none', '#000000', extras=[  # ResultScene
            ('rect', 61, 34, 118, 64, '#2f9e44', 'CONTINUE'), ('rect', 183, 34, 118, 64, '#f08c00', 'SHOP'),
            ('rect', 305, 34, 118, 64, '#1c7ed6', 'MENU')]),
        70: one(500, 80, 'rect', '#343a40', extras=[('text', 100, 40, 120, 50, '#ffffff', 'STAGE'),
                                                     ('full', 223, 40, 10, 4, '#ffffff', '')]),
        71: one(480, 260, 'rect', '#212529', extras=[('text', 115, y - 130, 150, 30, '#ced4da', s) for y, s in
            [(148, 'LIFE %'), (181, 'REWARD'), (215, 'HITS %'), (248, 'TOTAL'), (281, 'MONEY'), (314, 'STARS')]]),
        72: digits(160, 28, '#ffffff'), 73: digits(160, 24, '#ffd43b'),
        95: one(140, 50, 'rect', '#2f9e44', 'CLEAR'), 96: one(140, 50, 'rect', '#c92a2a', 'FAILED')},
    8: {116: one(800, 480, 'full', '#3b5b3b',  # HelpScene
                 extras=[('text', 400, 30, 300, 40, '#ffffff', 'HOW TO PLAY')]),
        117: one(300, 90, 'rect', '#fff3bf'), 118: one(380, 120, 'rect', '#fff3bf'),
        119: one(60, 60, 'arrow135', '#f03e3e'), 120: one(60, 60, 'arrow90', '#f03e3e'),
        121: one(60, 60, 'arrow90', '#f03e3e'),
        122: one(280, 70, 'none', '#212529', 'HOLD A FINGER DOWN\nTO AIM AND FIRE'),
        123: one(280, 70, 'none', '#212529', 'TAP HERE\nTO RELOAD'),
        124: one(360, 100, 'none', '#212529', 'TAP HERE TO\nSWITCH WEAPON'),
        125: one(360, 100, 'none', '#212529', 'TAP DROPS TO PICK THEM UP\nTAP TO START')},
    9: {17: MONEY_DIGITS, 114: SPARK,  # ModeFirst, the play screen
        89: strip(62, 62, 'ring', [('#ffd43b', ''), ('#ff6b6b', '')]),
        90: one(10, 22, 'full', '#e0a526'),
        105: one(180, 44, 'rect', '#e8590c', 'HEADSHOT'),
        108: strip(48, 48, 'burst', [('#fff3bf', ''), ('#ffd43b', ''), ('#ff922b', '')]),
        110: one(160, 160, 'burst', '#fd7e1488'),
        111: one(150, 44, 'rect', '#1c7ed6', 'RELOAD'),
        112: one(260, 56, 'rect', '#c92a2a', 'NO AMMO'),
        131: strip(80, 160, 'rect', [('#f03e3e', 'TARGET'), ('#868e96', 'HIT')]),
        265: strip(64, 64, 'burst', [('#c92a2a', ''), ('#e03131', ''), ('#f03e3e', ''), ('#ff8787', ''),
                                     ('#ffc9c9', '')])},
}
for i, (name, colour) in enumerate(WORLDS):
    PACKS[4][18 + i] = one(210, 150, 'rect', '#6c757d', name, ly=.8)
    PACKS[4][22 + i] = one(210, 150, 'rect', colour, name, ly=.8)
first = 37
for name, colour, n in SHOP_PAGES:
    for i in range(n):
        PACKS[5][first + i] = one(160, 120, 'rect', colour, '%s %d' % (name, i + 1))
    first += n
for bg, name, colour in [(216, 'FACTORY 1', '#5c4a3d'), (250, 'FACTORY 2', '#4a3d5c'), (234, 'TOWN 1', '#3d5c4a'),
                         (258, 'TOWN 2', '#3d4f5c'), (209, 'CHINATOWN', '#5c3d3d'), (224, 'LAB', '#3d5c5c')]:
    # The reload and switch zones (Layout.iconRects[2] and [1]) are marked on every play background.
    PACKS[9][bg] = one(800, 480, 'full', colour, extras=[('text', 400, 240, 500, 100, '#ffffff40', name),
                                                          ('rect', 116, 398, 60, 60, '#1c7ed6', 'RELOAD'),
                                                          ('rect', 199, 439, 60, 60, '#f08c00', 'SWITCH')])
for kind, (first, name, colour) in enumerate([(157, 'PISTOL', '#74c0fc'), (161, 'GUN', '#faa2c1')]):
    for slot, (ox, oy) in enumerate(MUZZLES[kind]):
        w, h = 2 * -ox + 40, 2 * -oy + 40
        PACKS[9][first + slot] = (w, h, 'gun', ((colour, ''),), (('text', w // 2, h // 2, w // 2, 40, '#111111',
                                                                  '%s %d' % (name, slot + 1)),), .5)
for i, (c, label) in enumerate([('#f59f00', '$'), ('#3bc9db', '+100'), ('#1c7ed6', '+200'), ('#82c91e', 'AMMO'),
                                 ('#9c36b5', 'SHIELD')]):
    PACKS[9][204 + i] = strip(56, 56, 'ell', [(c, label), (c + '80', label)])


def main():
    cache = {}
    for pack, table in sorted(PACKS.items()):
        index, blob = struct.pack('>i', len(table)), b''
        for bid in sorted(table):
            if table[bid] not in cache:
                cache[table[bid]] = render(*table[bid])
            index += struct.pack('>iibi', bid, pack, 0, len(blob))
            blob += struct.pack('>i', len(cache[table[bid]])) + cache[table[bid]]
        with open(os.path.join(ASSETS, 'hxxd%d.png' % pack), 'wb') as f:
            f.write(index)
        with open(os.path.join(ASSETS, 'hxxd%d.jpg' % pack), 'wb') as f:
            f.write(blob)
        print('pack %d: %d bitmaps, %d bytes' % (pack, len(table), len(blob)))


if __name__ == '__main__':
    main()

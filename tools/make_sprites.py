#!/usr/bin/env python3
"""Writes the enemy unit animations SpriteData reads: assets/hxxd10.jpg .. hxxd14.jpg (one per
unit type) and assets/hxxd16.jpg (the bitmaps and their anchors). Box sizes come from
LevelConfig.spawnOffsets (body) and spawnBounds (head). Run from the project root."""
import re
import struct
import zlib

STATES = [  # IDLE, ATTACK, DIE, HURT, HURT_ALT, WALK, ARRIVE, APPEAR: colour and frame offsets
    ((90, 110, 200), [(0, 0), (0, -1), (0, -2), (0, -1)]),
    ((210, 50, 40), [(0, 0), (2, 0), (4, 0), (6, -1), (4, 0), (2, 0)]),
    ((80, 80, 80), [(0, 0), (0, 4), (0, 8), (0, 12), (0, 16)]),
    ((240, 140, 30), [(-3, 0), (-5, 0), (-2, 0)]),
    ((230, 210, 40), [(0, -3), (0, -5), (0, -2)]),
    ((50, 160, 60), [(0, 0), (0, -3), (0, 0), (0, -3)]),
    ((40, 170, 170), [(0, 0), (0, -1), (0, 0)]),
    ((150, 70, 190), [(0, 12), (0, 8), (0, 4), (0, 0)]),
]
TINTS = [(255, 255, 255), (0, 0, 0), (140, 70, 0), (0, 90, 170), (170, 0, 90)]  # per type


def table(src, name):
    body = re.search(name + r"\s*=\s*\{(.*?)\};", src, re.S).group(1)
    return [[int(v) for v in row.split(",")] for row in re.findall(r"\{([^{}]*)\}", body)]


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))


def png(w, h, pixel, palette):
    """Indexed PNG; palette entry 0 is transparent."""
    rows = b"".join(b"\0" + bytes(pixel(x, y) for x in range(w)) for y in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 3, 0, 0, 0))
            + chunk(b"PLTE", b"".join(bytes(c) for c in palette)) + chunk(b"tRNS", b"\0")
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def mix(a, b, t):
    return tuple(int(x * (1 - t) + y * t) for x, y in zip(a, b))


def figure(bodybox, headbox, colour):
    """Body box filled in the colour, head box lighter, centred on the unit's point."""
    bx, by, bw, bh = bodybox
    hx, hy, hw, hh = headbox
    half_w = max(abs(bx) + bw // 2, abs(hx) + hw // 2)
    half_h = max(abs(by) + bh // 2, abs(hy) + hh // 2)

    def inside(x, y, cx, cy, w, h):
        return cx - w // 2 <= x < cx + w // 2 and cy - h // 2 <= y < cy + h // 2

    def pixel(x, y):
        x, y = x - half_w, y - half_h
        if inside(x, y, hx, hy, hw, hh):
            return 2
        return 1 if inside(x, y, bx, by, bw, bh) else 0
    return png(2 * half_w, 2 * half_h, pixel, [(0, 0, 0), colour, mix(colour, (255, 255, 255), 0.5)])


def main():
    src = open("src/main/java/com/welviro/data/LevelConfig.java").read()
    bodies, heads = table(src, "spawnOffsets"), table(src, "spawnBounds")
    bitmaps = []
    for t in range(5):
        out = [struct.pack(">i", len(STATES))]
        used = []
        for colour, offsets in STATES:
            base = len(bitmaps)
            colour = mix(colour, TINTS[t], 0.25)
            for shade in (0, 0.15):  # frames alternate between two shades of the state colour
                bitmaps.append(figure(bodies[t], heads[t], mix(colour, (0, 0, 0), shade)))
            used += [base, base + 1]
            out.append(struct.pack(">i", len(offsets)))
            for f, (dx, dy) in enumerate(offsets):
                out.append(struct.pack(">4i", 3, base + f % 2, dx, dy))
        out.append(struct.pack(">i", len(used)) + struct.pack(">%di" % len(used), *used))
        with open("assets/hxxd1%d.jpg" % t, "wb") as f:
            f.write(b"".join(out))
    with open("assets/hxxd16.jpg", "wb") as f:
        f.write(struct.pack(">i", len(bitmaps)))
        for b in bitmaps:
            f.write(struct.pack(">i", len(b)) + b)
        f.write(struct.pack(">i", len(bitmaps)))
        for i in range(len(bitmaps)):  # pair i: bitmap i, anchor 0 (centred)
            f.write(struct.pack(">2i", i, 0))


if __name__ == "__main__":
    main()

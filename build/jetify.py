#!/usr/bin/env python3
"""Build step: points the class files under the given folders from the old support library names
to their AndroidX names (what Android's jetifier does), for AARs published against the support
library. Only CONSTANT_Utf8 entries of the constant pool change; the rest is copied as it is."""
import os, re, struct, sys

MAP = {
    "android/support/annotation/": "androidx/annotation/",
    "android/support/design/widget/AppBarLayout": "com/google/android/material/appbar/AppBarLayout",
    "android/support/design/widget/CoordinatorLayout": "androidx/coordinatorlayout/widget/CoordinatorLayout",
    "android/support/v4/app/": "androidx/fragment/app/",
    "android/support/v4/content/": "androidx/core/content/",
    "android/support/v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "android/support/v4/view/": "androidx/core/view/",
    "android/support/v4/widget/": "androidx/core/widget/",
    "android/support/v7/widget/RecyclerView": "androidx/recyclerview/widget/RecyclerView",
}
NAME = re.compile(rb"android/support/[\w/$]+")
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rename(match):
    name = match.group(0).decode()
    for old, new in MAP.items():
        if name.startswith(old):
            return (new + name[len(old):]).encode()
    return match.group(0)


def jetify(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = NAME.sub(rename, data[pos + 3:pos + 3 + length])
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


for root in sys.argv[1:]:
    for folder, _, files in os.walk(root):
        for f in files:
            if f.endswith(".class"):
                path = os.path.join(folder, f)
                with open(path, "rb") as fh:
                    data = fh.read()
                if b"android/support/" in data:
                    with open(path, "wb") as fh:
                        fh.write(jetify(data))

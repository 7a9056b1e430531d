#!/usr/bin/env python3
"""Reads ecj's log (target/ecj.log) and .ci/clean, the list of source files that compile with no
error. Prints how many first-commit files compile clean and fails when a listed file has an error.
With --update it also adds every file that now compiles clean to the list (the list only grows)."""
import os, re, subprocess, sys

FIRST = "d6e90b8e4c4f31f9f865b5c17674a1d12f34bde7"
FIRST_COUNT = 1332
ROOTS = ("src/main/java", "stubs")


def sources():
    found = set()
    for root in ROOTS:
        for folder, _, names in os.walk(root):
            found.update(os.path.join(folder, n) for n in names if n.endswith(".java"))
    return found


def first_commit_files():
    try:
        out = subprocess.run(["git", "ls-tree", "-r", "--name-only", FIRST, "src/main/java"],
                             capture_output=True, check=True, text=True).stdout
        return set(out.split())
    except (OSError, subprocess.CalledProcessError):
        return None


def main():
    top = os.getcwd() + os.sep
    failing = {}
    with open("target/ecj.log", encoding="utf-8", errors="replace") as log:
        for line in log:
            m = re.match(r"\d+\. ERROR in (.+?\.java)", line)
            if m:
                path = m.group(1)
                path = path[len(top):] if path.startswith(top) else path
                failing[path] = failing.get(path, 0) + 1
    clean = sorted(sources() - set(failing))
    listed = []
    if os.path.exists(".ci/clean"):
        with open(".ci/clean") as f:
            listed = [l.strip() for l in f if l.strip()]
    first = first_commit_files()
    in_first = [p for p in clean if first is None or p in first]
    print(f"{len(in_first)} of {FIRST_COUNT} first-commit files compile clean "
          f"({sum(failing.values())} errors in {len(failing)} files)")
    if "--update" in sys.argv:
        merged = sorted(set(listed) | set(clean))
        with open(".ci/clean", "w") as f:
            f.write("".join(p + "\n" for p in merged))
        print(f".ci/clean: {len(listed)} -> {len(merged)} files")
        listed = merged
    broken = [p for p in listed if p in failing or not os.path.exists(p)]
    for p in broken:
        print(f"listed in .ci/clean but not clean: {p}" + (f" ({failing[p]} errors)" if p in failing else " (missing)"))
    sys.exit(1 if broken else 0)


if __name__ == "__main__":
    main()

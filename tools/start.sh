#!/usr/bin/env bash
# Starts the app (MainActivity) under Robolectric and plays its Dart side:
#   tools/start.sh [-Dsetting=value ...] [--replies FILE] [--files DIR] [--ads FILE] [--wait MS] [--png FILE] \
#       STEP [STEP ...]
# A STEP is CHANNEL METHOD JSON, one call from Dart (JSON: its arguments, '' for none), run
# until it replies or MS of looper time passed (default 10000); or --tap VIEW, a tap on the view
# (its id name, or the text it shows, with #N the Nth of them from 0) once it is shown; --hold
# VIEW MS, a finger held on it; --type VIEW TEXT, text typed into it; or --idle MS, that time
# passing.
# Each call's reply (or "no reply") is printed at the end.
# --replies: a JSON file of Dart's answers to the native side's calls, {"method": {"success":
# value}, ...}, or a list of replies for successive calls; ${files} in it is the base URL of the
# folder that --files serves over local HTTP. --ads: runs the ad server stand-in on that data file.
# -D settings are passed to the app (e.g. -Drpverify.tokens=stubs/data/rpverify-tokens.json).
set -euo pipefail

props=()
calls=$(mktemp)
trap 'rm -f "$calls"' EXIT
while [ $# -gt 0 ]; do
  case "$1" in
    -D*) props+=("$1"); shift ;;
    --replies) props+=("-Dstart.replies=$(realpath "$2")"); shift 2 ;;
    --ads) props+=("-Dstart.ads=$(realpath "$2")"); shift 2 ;;
    --files) props+=("-Dstart.files=$(realpath "$2")"); shift 2 ;;
    --wait) props+=("-Dstart.wait=$2"); shift 2 ;;
    --tap) printf 'tap\t%s\n' "$2" >> "$calls"; shift 2 ;;
    --hold) printf 'hold\t%s\t%s\n' "$2" "$3" >> "$calls"; shift 3 ;;
    --idle) printf 'idle\t%s\n' "$2" >> "$calls"; shift 2 ;;
    --type) printf 'type\t%s\t%s\n' "$2" "$3" >> "$calls"; shift 3 ;;
    --png) props+=("-Dstart.png=$(realpath -m "$2")"); shift 2 ;;
    *)
      [ $# -ge 3 ] || { echo "usage: $0 [-Dsetting=value ...] [--replies FILE] [--files DIR] [--ads FILE] [--wait MS] [--png FILE] CHANNEL METHOD JSON | --tap VIEW | --hold VIEW MS | --type VIEW TEXT | --idle MS ..." >&2; exit 2; }
      printf 'call\t%s\t%s\t%s\n' "$1" "$2" "$3" >> "$calls"; shift 3 ;;
  esac
done
[ -s "$calls" ] || { echo "$0: no call given" >&2; exit 2; }
cd "$(dirname "$0")/.."

mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.calls="$calls" "${props[@]}" 2>&1 \
  | grep -E '^(call |tap |hold |type |latest toast: |native called Dart: |ad server saw: |amap server saw: |resumed activity: |screenshot: |\[ERROR\]|Exception|Caused by)' || true

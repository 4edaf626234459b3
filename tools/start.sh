#!/usr/bin/env bash
# Starts the app (MainActivity) under Robolectric and plays its Dart side:
#   tools/start.sh [-Dsetting=value ...] [--replies FILE] [--wait MS] [--png FILE] \
#       CHANNEL METHOD JSON [CHANNEL METHOD JSON ...]
# Each CHANNEL METHOD JSON is one call from Dart (JSON: its arguments, "" for none); the reply
# (or "no reply" after MS of looper time, default 10000) is printed. --replies: a JSON file of
# Dart's answers to the native side's calls, {"method": {"success": value}, ...}.
# -D settings are passed to the app (e.g. -Drpverify.tokens=stubs/data/rpverify-tokens.json).
set -euo pipefail
cd "$(dirname "$0")/.."

props=()
calls=$(mktemp)
trap 'rm -f "$calls"' EXIT
while [ $# -gt 0 ]; do
  case "$1" in
    -D*) props+=("$1"); shift ;;
    --replies) props+=("-Dstart.replies=$(realpath "$2")"); shift 2 ;;
    --wait) props+=("-Dstart.wait=$2"); shift 2 ;;
    --png) props+=("-Dstart.png=$(realpath -m "$2")"); shift 2 ;;
    *)
      [ $# -ge 3 ] || { echo "usage: $0 [-Dsetting=value ...] [--replies FILE] [--wait MS] [--png FILE] CHANNEL METHOD JSON ..." >&2; exit 2; }
      printf '%s\t%s\t%s\n' "$1" "$2" "$3" >> "$calls"; shift 3 ;;
  esac
done
[ -s "$calls" ] || { echo "$0: no call given" >&2; exit 2; }

mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.calls="$calls" "${props[@]}" 2>&1 \
  | grep -E '^(call |native called Dart: |resumed activity: |screenshot: |\[ERROR\]|Exception|Caused by)' || true

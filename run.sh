#!/usr/bin/env bash
# ./run.sh test   installs the prerequisites if missing, builds and runs the tests
# ./run.sh start  builds if needed, starts stubs/server and runs the app in Robolectric as a console device
set -euo pipefail
cd "$(dirname "$0")"

prerequisites() {
    if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
        apt-get update -qq && apt-get install -y -qq aapt android-framework-res
    fi
}

case "${1:-test}" in
    test)
        prerequisites
        mvn -B test
        ;;
    *)
        echo "usage: ./run.sh test|start" >&2
        exit 2
        ;;
esac

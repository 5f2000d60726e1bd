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
    start)
        prerequisites
        [ -f target/test-cp.txt ] && [ -z "$(find src stubs build pom.xml -newer target/test-cp.txt -print -quit)" ] \
            || mvn -B -q test-compile >&2
        port="${PORT:-18080}"
        trust="target/stubserver-trust-$port.jks"
        rm -f "$trust"
        java -cp "$(cat target/test-cp.txt)" stubserver.ForumServer "$port" "$trust" > target/server.log 2>&1 &
        server=$!
        trap 'kill $server 2>/dev/null' EXIT
        until [ -f "$trust" ] && (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
        java -Xmx2g -Dyaplakal.server="http://127.0.0.1:$port/" -Djavax.net.ssl.trustStore="$trust" \
            -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "$(cat target/test-cp.txt)" \
            org.junit.runner.JUnitCore device.ConsoleDevice
        ;;
    *)
        echo "usage: ./run.sh test|start" >&2
        exit 2
        ;;
esac

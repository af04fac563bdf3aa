#!/usr/bin/env bash
# Starts the app as Android does, under Robolectric, with the servers' stand-in running beside it
# (the app's host names reach it through stubs/hosts). Builds first when the sources changed.
#   bash stubs/start.sh           the first screen: prints its texts, saves target/screen.png
#   bash stubs/start.sh example   the crash-report library's example
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml src stubs -newer target/classpath.txt -print -quit)" ]; then
	mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
	touch target/classpath.txt
fi
java_app=(java -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/standin.p12
	-Djavax.net.ssl.trustStorePassword=standin -Drobolectric.conscryptMode=OFF -Drobolectric.usePreinstrumentedJars=false
	-Drobolectric.logging=target/logcat.txt -cp "target/test-classes:target/classes:$(cat target/classpath.txt)")
"${java_app[@]}" standin.StandInServers &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; do
	kill -0 $server
	sleep 0.2
done
main=()
[ "$1" = example ] && main=(com.soldeno.trace.example.TraceExample)
PATH="$PWD/stubs/bin:$PATH" LOGCAT_FILE="$PWD/target/logcat.txt" "${java_app[@]}" standin.StartApp "${main[@]}"

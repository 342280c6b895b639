#!/bin/sh
# Stand-in for the bundled database's start script: starts Apache Derby's network server on
# 127.0.0.1, port $PB_PORT (default 9092), with its databases in the install folder's databases/,
# waits until it answers, then makes sure the database "sample" exists. See README "Stand-ins".
home=$(cd "$(dirname "$0")/../.." && pwd)
cp=$(tr ':' '\n' < "$home/../target/classpath.txt" | grep derby | tr '\n' ':')
java=${JAVA_HOME:+$JAVA_HOME/bin/}java
port=${PB_PORT:-9092}
db="$home/databases"
mkdir -p "$db"
control="$java -Dderby.system.home=$db -cp $cp org.apache.derby.drda.NetworkServerControl"
$control ping -h 127.0.0.1 -p "$port" >/dev/null 2>&1 && exit 0
nohup $control start -noSecurityManager -h 127.0.0.1 -p "$port" >"$db/server.log" 2>&1 &
i=0
until $control ping -h 127.0.0.1 -p "$port" >/dev/null 2>&1; do
    i=$((i + 1)); [ $i -gt 30 ] && { echo "Derby did not start, see $db/server.log" >&2; exit 1; }
    sleep 1
done
echo "connect 'jdbc:derby://127.0.0.1:$port/sample;create=true;user=pbpublic;password=pbpublic';" |
    "$java" -cp "$cp" org.apache.derby.tools.ij >/dev/null

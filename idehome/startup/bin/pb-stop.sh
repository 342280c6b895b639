#!/bin/sh
# Stand-in for the bundled database's stop script: shuts down the Apache Derby network server that
# pb-start.sh started on 127.0.0.1, port $PB_PORT (default 9092). See README "Stand-ins".
home=$(cd "$(dirname "$0")/../.." && pwd)
cp=$(tr ':' '\n' < "$home/../target/classpath.txt" | grep derby | tr '\n' ':')
java=${JAVA_HOME:+$JAVA_HOME/bin/}java
exec "$java" -cp "$cp" org.apache.derby.drda.NetworkServerControl shutdown -h 127.0.0.1 -p "${PB_PORT:-9092}"

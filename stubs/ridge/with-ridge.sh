#!/bin/bash
# Starts the RIDGE stand-in (RidgeServer.java) on localhost:8443, runs the given command, then
# stops the stand-in. Run from anywhere; the command runs in the project's root.
cd "$(dirname "$0")/../.." || exit 1
java stubs/ridge/RidgeServer.java 8443 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
    (exec 3<>/dev/tcp/localhost/8443) 2>/dev/null && break
    kill -0 $server || exit 1
    sleep 0.2
done
"$@"

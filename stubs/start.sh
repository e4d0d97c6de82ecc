#!/bin/bash
# The start (see README): builds the app, runs the stub API server on 127.0.0.1 and the app under
# Robolectric (stubs/server/stubserver/StartDevice.java), and passes standard input to it as commands.
cd "$(dirname "$0")/.."
fifo=$(mktemp -u /tmp/b2news-start.XXXXXX)
mkfifo "$fifo"
trap 'rm -f "$fifo"' EXIT
mvn -q -B test -Dtest=StartDevice -Dsurefire.failIfNoSpecifiedTests=false -Dstart.commands="$fifo" "$@" &
cat > "$fifo"
wait

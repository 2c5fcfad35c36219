#!/usr/bin/env bash
# Start/stop the HTTPS stand-in as a background process (JDK source-launcher, no build needed).
# Usage: scripts/stub-server.sh start|stop [port]
set -euo pipefail
cd "$(dirname "$0")/.."
DIR=target/stub
PIDFILE=$DIR/stub.pid
PORT="${2:-443}"
case "${1:-}" in
  start)
    [ -f "$DIR/server.p12" ] || bash scripts/gen-stub-certs.sh "$DIR"
    java stubs/server/com/ixtano/stub/StubHttpsServer.java "$PORT" "$DIR/server.p12" changeit \
      > "$DIR/stub.log" 2>&1 &
    echo $! > "$PIDFILE"
    for _ in $(seq 1 100); do                      # wait up to 20 s for the READY line
      grep -q STUB_READY "$DIR/stub.log" 2>/dev/null && { cat "$DIR/stub.log"; exit 0; }
      kill -0 "$(cat "$PIDFILE")" 2>/dev/null || { cat "$DIR/stub.log"; exit 1; }
      sleep 0.2
    done
    echo "stub did not start"; exit 1 ;;
  stop)
    if [ -f "$PIDFILE" ]; then
      PID=$(cat "$PIDFILE")
      kill "$PID" 2>/dev/null || true
      for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
      rm -f "$PIDFILE"; echo "stopped $PID"
    fi ;;
  *) echo "usage: $0 start|stop [port]"; exit 2 ;;
esac

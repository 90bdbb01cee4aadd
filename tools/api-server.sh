#!/usr/bin/env bash
# Starts the stub backend (stubs/api-server) on 127.0.0.1:${PORT:-8090} in the background; log in target/api-server.log.
set -euo pipefail
cd "$(dirname "$0")/.."
FASTJSON=$(find "${MAVEN_REPO:-$HOME/.m2/repository}/com/alibaba/fastjson/1.2.83" -name 'fastjson-1.2.83.jar' | head -1)
mkdir -p target/api-server
javac -encoding UTF-8 -cp "$FASTJSON" -d target/api-server $(find stubs/api-server -name "*.java")
nohup java -cp "target/api-server:$FASTJSON" apiserver.ApiServer "${PORT:-8090}" > target/api-server.log 2>&1 &
echo $! > target/api-server.pid
for i in $(seq 1 50); do grep -q listening target/api-server.log 2>/dev/null && break; sleep 0.2; done
cat target/api-server.log

#!/usr/bin/env bash
# Starts the program on this machine (README, "Start"):
#   tools/start.sh                        splash -> sign-in (no user)
#   tools/start.sh user@example.com:pass  ... then signs in on the sign-in screen, and starts the app again: splash -> home
# It builds the app, starts the server stand-ins from stubs/ on 127.0.0.1, points the app at them through its settings,
# and has Robolectric (the host) create the manifest's AppController and launch the manifest's launcher; the host
# prints each screen the app opens.
set -euo pipefail
cd "$(dirname "$0")/.."
tools/install-build-deps.sh
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test >/dev/null
cp="target/test-classes:target/classes:$(cat target/start.classpath)"

pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
serve() { # class [java option...]: starts a stand-in on a free port; sets $line to the line it answers with (not in a
  local out  # subshell, so that its pid reaches the EXIT trap)
  out=$(mktemp)
  java -cp "$cp" "${@:2}" "$1" 0 > "$out" 2>&1 &
  pids+=($!)
  for _ in $(seq 100); do [ -s "$out" ] && break; sleep 0.1; done
  line=$(head -1 "$out")
}
serve stubs.servers.insidechat.InsideChatStandIn; chat=$line  # two settings: Inside Chat and its SNS
# shellcheck disable=SC2086  # the app server's stand-in asks SNS for the chat's AWS keys (sts-json)
serve stubs.servers.streann.StreannServerStandIn $chat; api=$(grep -o 'http://[^ ]*' <<<"$line" | head -1)  # and its load balancer
lb=$(grep -o 'http://[^ )]*' <<<"$line" | tail -1)
serve stubs.servers.jumpkit.JumpKitServer; jumpkit=$line
serve stubs.servers.ralrelix.RalrelixServer; ralrelix=$line
serve stubs.servers.youtube.YoutubeStandIn; youtube=$line
serve stubs.servers.instagram.InstagramStandIn; instagram=$line
serve stubs.servers.TritonStandIn; triton=$line
serve stubs.servers.AdServerStandIn "-Dstreann.loadbalancer.url=$lb"; ads=$line  # its media are on the load balancer
serve stubs.servers.SegmentStandIn; segment=$line
serve stubs.servers.insidegame.InsideGameStandIn; insidegame=$line
echo "stand-ins: app server $api, load balancer $lb, $jumpkit, $ralrelix, $youtube, $instagram, $triton, $ads, $chat, $segment, $insidegame"

# shellcheck disable=SC2086  # $chat is two options
java -Dstreannott.api.url="$api" "$jumpkit" "$ralrelix" "$youtube" "$instagram" "$triton" "$ads" $chat "$segment" "$insidegame" \
  -Dhost.user="${1:-}" \
  -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
  -cp "$cp" org.junit.runner.JUnitCore com.garrilin.streannott.host.StartHost 2>&1 | grep '^\[host\]'

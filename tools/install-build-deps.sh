#!/usr/bin/env bash
# Installs what the build needs beside Java 17 and Maven: Debian's aapt and the API 29 framework-res.apk.
set -euo pipefail
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
$sudo apt-get update -qq
$sudo apt-get install -y -qq aapt android-framework-res

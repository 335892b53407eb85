#!/bin/bash
# Debian packages the build needs besides the JDK and Maven: aapt and aapt2, framework-res.apk (API 29), unzip.
set -euo pipefail
if command -v aapt2 >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && command -v unzip >/dev/null; then exit 0; fi
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip

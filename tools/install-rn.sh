#!/usr/bin/env bash
# Puts React Native 0.63.4 (AAR and POM, shipped in the npm package's android/ folder) into the local Maven repo.
set -euo pipefail
repo=$(mvn -q help:evaluate -Dexpression=settings.localRepository -DforceStdout 2>/dev/null || echo "$HOME/.m2/repository")
[ -f "$repo/com/facebook/react/react-native/0.63.4/react-native-0.63.4.aar" ] && exit 0
tmp=$(mktemp -d)
(cd "$tmp" && npm pack --silent react-native@0.63.4 >/dev/null && tar xzf react-native-0.63.4.tgz package/android/com/facebook/react/react-native)
dir="$tmp/package/android/com/facebook/react/react-native/0.63.4"
mvn -q install:install-file -Dfile="$dir/react-native-0.63.4.aar" -DpomFile="$dir/react-native-0.63.4.pom" -Dpackaging=aar
rm -rf "$tmp"

#!/bin/sh
# Stand-in for the client's install script, served with the client package by the gateway stand-in.
# Unpacks the package that lies beside it into the client folder and writes the conf file with VERSION=.
set -e
dir=/opt/sslvpn-plus/naclient
mkdir -p "$dir"
tar -xzf "$(dirname "$0")/naclient.tgz" -C "$dir"
echo "VERSION=1401" > "$dir/naclient_install.conf"

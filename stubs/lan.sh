#!/bin/sh
# LAN recipe: the stand-in panel (UDP 5000) and the program run inside one private network
# namespace that holds loopback only, with a broadcast route on lo, so the search broadcast to
# 255.255.255.255:5000 never leaves this machine. Run as root: sh stubs/lan.sh [data file]
# DISPLAY passes through (e.g. Xvfb :99 and DISPLAY=:99). The program is started from the folder
# that holds its jar: JAR_DIR (default target/ of this tree). The panel keeps running after the
# program closes (so a restart from the settings dialog finds it again): stop it with Ctrl-C.
here=$(cd "$(dirname "$0")" && pwd)
data=${1:-$here/central.properties}
jardir=${JAR_DIR:-$(dirname "$here")/target}
exec unshare -n sh -c '
ip link set lo up
ip route add broadcast 255.255.255.255 dev lo scope link
(cd "$2" && exec java -jar central-config.jar) &
exec java "$0/CentralStandIn.java" udp data "$1"' "$here" "$data" "$jardir"

#!/usr/bin/env bash
# Stand-in for the EBF barcode generator (/usr/local/sbin/ebfscripts/barcodegenerator.sh), which
# cannot be had here: writes a PNG image of the barcode by handing on to Debian's zint, and exits
# non-zero when it cannot.
# Arguments: instance id, environment, barcode type (a zint symbology name), data, target file.
set -eu
if [ "$#" -ne 5 ]; then
    echo "Uso: $0 <instanceId> <entorno> <tipo> <datos> <archivo>" >&2
    exit 2
fi
mkdir -p "$(dirname "$5")"
exec zint --barcode="$3" --data="$4" --output="$5"

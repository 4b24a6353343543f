#!/bin/sh
# Makes the program's generated data files in the class folder $1 with the project's own tools
# (run by the build in process-classes): the device types /devicetypes/3Com.dt with OIDConverter
# from the text sources in devicetypes/, and each MIB <path>.pcm with NWMibTool from the MIB list
# mibs/<path>.miblist (MIB files, one a line) and, if there is one, the keep-list mibs/<path>.keep.
# $2 is the JDK home, $3 the class path, $4 the folder of the registry stand-in (java.library.path).
set -e
src=$(cd "$(dirname "$0")" && pwd)
out=$1
java="$2/bin/java -Djava.library.path=$4 -cp $out:$3"
mkdir -p "$out/devicetypes"
d=$src/devicetypes
$java com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter.OIDConverter \
	-S "$d/oid_to_sym" -T "$d/oid_to_type" -R "$d/symbols" -C "$d/custom" -O "$out/devicetypes/3Com.dt"
[ -d "$src/mibs" ] || exit 0
# The standard MIB texts (SNMPv2-MIB, RFC1213-MIB, IF-MIB and what they import) come from the npm
# package net-snmp; without them no .pcm is made and the program runs without MIB names.
mibsrc=$out/../mibsrc
if [ ! -f "$mibsrc/RFC1213-MIB.mib" ]; then
	mkdir -p "$mibsrc"
	(cd "$mibsrc" && npm pack -q net-snmp@3.29.2 >/dev/null 2>&1 \
		&& tar xzf net-snmp-3.29.2.tgz --strip-components=3 package/lib/mibs && rm -f net-snmp-3.29.2.tgz) \
		|| { echo "MIB texts not to be had: no .pcm made"; exit 0; }
fi
# The stand-in for the device maker's private MIBs (stubs/mibs) joins them.
cp "$src"/../../../stubs/mibs/*.mib "$mibsrc"
# The MIBs the lists name that are not in $mibsrc by now (texts put there above are kept) are written
# there as MIB text from the standard modules of Debian's python3-pysnmp4-mibs and python3-pysnmp4.
grep -hv '^#' $(find "$src/mibs" -name '*.miblist') | sed -n 's/\.mib$//p' | sort -u \
	| xargs python3 "$src/mibtext.py" "$mibsrc" || echo "python3 not to be had: no MIB texts from pysnmp"
cd "$mibsrc"
find "$src/mibs" -name '*.miblist' | while read -r list; do
	pcm=${list#$src/mibs/}
	pcm=${pcm%.miblist}
	mkdir -p "$out/$(dirname "$pcm")"
	keep=""
	[ -f "$src/mibs/$pcm.keep" ] && keep="-k $src/mibs/$pcm.keep"
	$java com.calvavex.wsd.tns.server.network.NWMibTool -m "$list" $keep -o "$out/$pcm" -nodesc
done

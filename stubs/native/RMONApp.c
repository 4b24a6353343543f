/*
 * Stand-in for the maker's RMON programs RMONView and RMONTableManager (this file is built under
 * both names), which com.calvavex.wsd.tns.client.tools.rmon.RMONLauncher starts with the command
 * line of its bundle (IDS_CMDLINE_1/2): address, write community, interface, HC RMON, port of the
 * RMON communications server, RMON group, SNMP retries and timeout. A plain stand-in: it shows the
 * device and the RMON group it was started for, on standard output and, with a display, in a
 * window through xmessage; no more.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

int main(int argc, char **argv)
{
	static const char *groups[] = { "none", "Statistics", "History", "Host", "Matrix" };
	char *name = strrchr(argv[0], '/') != NULL ? strrchr(argv[0], '/') + 1 : argv[0];
	char text[512];
	int group;
	if (argc < 7)
	{
		fprintf(stderr, "usage: %s address community interface hcrmon port group [retries timeout]\n", name);
		return 2;
	}
	group = atoi(argv[6]);
	snprintf(text, sizeof(text), "%s: device %s, interface %s, RMON group %d (%s)", name, argv[1], argv[3],
		group, group >= 0 && group <= 4 ? groups[group] : "unknown");
	printf("%s\n", text);
	fflush(stdout);
	if (getenv("DISPLAY") != NULL)
		execlp("xmessage", "xmessage", "-center", "-title", name, text, (char *)NULL);
	return 0;
}

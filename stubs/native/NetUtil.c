/*
 * Stand-in for the Windows NetUtil helper used by
 * com.calvavex.wsd.tns.server.network.NWUdpHelper, doing the same work on Linux:
 *   type 1  TCP connect probe (int32 port, address text): reply id, int32 error (0 = connected)
 *   type 2  cancel a probe still running
 *   type 3  IP address to MAC, from this machine's interfaces or the kernel's ARP table:
 *           reply id, MAC text ("00-11-22-33-44-55", empty when unknown)
 *   type 4  local interface (int32 most routers): reply id, then NUL-ended texts: subnet mask,
 *           MAC, IP, number of IPs, routers
 */
#include "udphelper.h"
#include <errno.h>
#include <fcntl.h>
#include <ifaddrs.h>
#include <net/if.h>

#define MAX_PROBES 256

static int s_probeIds[MAX_PROBES];
static pid_t s_probePids[MAX_PROBES];

/* MAC of an interface as the Java side reads it, from /sys/class/net/<if>/address. */
static void interfaceMac(const char *ifName, char *mac, size_t size)
{
	char path[300];
	FILE *f;
	mac[0] = 0;
	snprintf(path, sizeof(path), "/sys/class/net/%s/address", ifName);
	f = fopen(path, "r");
	if (f == NULL)
		return;
	if (fgets(mac, size, f) != NULL)
	{
		mac[strcspn(mac, "\n")] = 0;
		for (char *p = mac; *p; p++)
			if (*p == ':')
				*p = '-';
	}
	fclose(f);
}

static void tcpProbe(int reqId, int port, const char *addr)
{
	struct sockaddr_in to;
	unsigned char reply[8];
	int error = 0;
	int slot = -1;
	pid_t pid;
	for (int i = 0; i < MAX_PROBES && slot < 0; i++)
		if (s_probePids[i] == 0 || kill(s_probePids[i], 0) != 0)
			slot = i;
	pid = fork();
	if (pid != 0)
	{
		if (pid > 0 && slot >= 0)
		{
			s_probeIds[slot] = reqId;
			s_probePids[slot] = pid;
		}
		return;
	}
	memset(&to, 0, sizeof(to));
	to.sin_family = AF_INET;
	to.sin_port = htons(port);
	if (inet_pton(AF_INET, addr, &to.sin_addr) != 1)
		error = EINVAL;
	else
	{
		int s = socket(AF_INET, SOCK_STREAM, 0);
		if (connect(s, (struct sockaddr *)&to, sizeof(to)) != 0)
			error = errno;
		close(s);
	}
	putLE32(reply, reqId);
	putLE32(reply + 4, error);
	sendToJava(reply, sizeof(reply));
	_exit(0);
}

static void cancelProbe(int reqId)
{
	for (int i = 0; i < MAX_PROBES; i++)
		if (s_probePids[i] != 0 && s_probeIds[i] == reqId)
		{
			kill(s_probePids[i], SIGKILL);
			s_probePids[i] = 0;
		}
}

static void ipToMac(int reqId, const char *addr)
{
	unsigned char reply[64];
	char mac[64] = "";
	struct ifaddrs *ifs, *i;
	FILE *f;
	/* one of this machine's own addresses */
	if (getifaddrs(&ifs) == 0)
	{
		for (i = ifs; i != NULL && !mac[0]; i = i->ifa_next)
		{
			char ip[INET_ADDRSTRLEN];
			if (i->ifa_addr == NULL || i->ifa_addr->sa_family != AF_INET)
				continue;
			inet_ntop(AF_INET, &((struct sockaddr_in *)i->ifa_addr)->sin_addr, ip, sizeof(ip));
			if (strcmp(ip, addr) == 0)
				interfaceMac(i->ifa_name, mac, sizeof(mac));
		}
		freeifaddrs(ifs);
	}
	/* else a complete entry of the ARP table */
	f = fopen("/proc/net/arp", "r");
	while (f != NULL && !mac[0])
	{
		char line[256], ip[64], hw[64];
		unsigned int type, flags;
		if (fgets(line, sizeof(line), f) == NULL)
			break;
		if (sscanf(line, "%63s 0x%x 0x%x %63s", ip, &type, &flags, hw) == 4
				&& strcmp(ip, addr) == 0 && (flags & 2))
		{
			for (char *p = hw; *p; p++)
				if (*p == ':')
					*p = '-';
			snprintf(mac, sizeof(mac), "%s", hw);
		}
	}
	if (f != NULL)
		fclose(f);
	putLE32(reply, reqId);
	strcpy((char *)reply + 4, mac);
	sendToJava(reply, 5 + strlen(mac));
}

/* Appends a NUL-ended text to the reply. */
static int add(unsigned char *reply, int pos, const char *text)
{
	strcpy((char *)reply + pos, text);
	return pos + strlen(text) + 1;
}

static void localInfo(int reqId, int maxRouters)
{
	unsigned char reply[1024];
	char ifName[64] = "";
	char line[256], ip[INET_ADDRSTRLEN] = "", mask[INET_ADDRSTRLEN] = "", mac[64] = "", num[16];
	char dev[64];
	char routers[16][INET_ADDRSTRLEN];
	int nRouters = 0, nIps = 0, pos;
	struct ifaddrs *ifs, *i;
	FILE *f = fopen("/proc/net/route", "r");
	/* the interface of the default route, and the gateways */
	while (f != NULL && fgets(line, sizeof(line), f) != NULL)
	{

		unsigned int dest, gw, flags;
		if (sscanf(line, "%63s %x %x %x", dev, &dest, &gw, &flags) == 4 && dest == 0 && gw != 0)
		{
			struct in_addr a;
			if (!ifName[0])
				snprintf(ifName, sizeof(ifName), "%s", dev);
			a.s_addr = gw;
			if (nRouters < maxRouters && nRouters < 16)
				inet_ntop(AF_INET, &a, routers[nRouters++], INET_ADDRSTRLEN);
		}
	}
	if (f != NULL)
		fclose(f);
	if (getifaddrs(&ifs) == 0)
	{
		/* else the first interface that is up and not loopback, else loopback */
		for (int pass = 0; pass < 3 && !ip[0]; pass++)
			for (i = ifs; i != NULL && !ip[0]; i = i->ifa_next)
			{
				if (i->ifa_addr == NULL || i->ifa_addr->sa_family != AF_INET)
					continue;
				if ((pass == 0 && strcmp(i->ifa_name, ifName) != 0)
						|| (pass == 1 && ((i->ifa_flags & IFF_LOOPBACK) || !(i->ifa_flags & IFF_UP))))
					continue;
				snprintf(ifName, sizeof(ifName), "%s", i->ifa_name);
				inet_ntop(AF_INET, &((struct sockaddr_in *)i->ifa_addr)->sin_addr, ip, sizeof(ip));
				inet_ntop(AF_INET, &((struct sockaddr_in *)i->ifa_netmask)->sin_addr, mask, sizeof(mask));
			}
		for (i = ifs; i != NULL; i = i->ifa_next)
			if (i->ifa_addr != NULL && i->ifa_addr->sa_family == AF_INET && strcmp(i->ifa_name, ifName) == 0)
				nIps++;
		freeifaddrs(ifs);
	}
	interfaceMac(ifName, mac, sizeof(mac));
	snprintf(num, sizeof(num), "%d", nIps);
	putLE32(reply, reqId);
	pos = add(reply, 4, mask);
	pos = add(reply, pos, mac);
	pos = add(reply, pos, ip);
	pos = add(reply, pos, num);
	for (int r = 0; r < nRouters; r++)
		pos = add(reply, pos, routers[r]);
	sendToJava(reply, pos);
}

static void handle(int type, int reqId, unsigned char *data, int len)
{
	if (type == 1 && len > 12)
		tcpProbe(reqId, getLE32(data + 8), (char *)data + 12);
	else if (type == 2)
		cancelProbe(reqId);
	else if (type == 3 && len > 8)
		ipToMac(reqId, (char *)data + 8);
	else if (type == 4 && len >= 12)
		localInfo(reqId, getLE32(data + 8));
}

int main(int argc, char **argv)
{
	return runHelper(argc, argv, handle);
}

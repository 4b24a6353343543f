/*
 * Stand-in for the Windows EndStationServer helper used by
 * com.calvavex.wsd.tns.util.endstationclient.ESEndStationClient. For each request (type 4, id,
 * int32 timeout ms, int32 NetBIOS-only flag, address text) it sends a NetBIOS node status query
 * (UDP 137) to the address. A host that answers is reported as a Windows end station (type 4)
 * with its NetBIOS machine name and MAC; one that does not is reported as not responding
 * (type 0). The operating system version is not known here and is sent as 0.0.
 * Reply: id, 4 zero bytes, then "\type\major\minor\name\mac\".
 */
#include "udphelper.h"

static void query(int reqId, int timeout, const char *addr)
{
	/* NBSTAT query for the name "*" */
	unsigned char q[50] = { 0x12, 0x34, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0x20, 'C', 'K' };
	unsigned char r[1024], reply[128];
	char name[16] = "", mac[24] = "";
	int type = 0, len = -1;
	struct sockaddr_in to;
	struct pollfd pfd;
	int s = socket(AF_INET, SOCK_DGRAM, 0);
	for (int i = 15; i < 45; i++)
		q[i] = 'A';
	q[45] = 0;
	q[47] = 0x21;
	q[49] = 1;
	memset(&to, 0, sizeof(to));
	to.sin_family = AF_INET;
	to.sin_port = htons(137);
	if (inet_pton(AF_INET, addr, &to.sin_addr) == 1
			&& sendto(s, q, sizeof(q), 0, (struct sockaddr *)&to, sizeof(to)) > 0)
	{
		pfd.fd = s;
		pfd.events = POLLIN;
		if (poll(&pfd, 1, timeout > 0 ? timeout : 1000) > 0)
			len = recv(s, r, sizeof(r), 0);
	}
	close(s);
	/* header 12, name 34, type/class/ttl/length 10, then the count and 18-byte entries */
	if (len > 57 && r[0] == 0x12 && r[1] == 0x34)
	{
		int count = r[56];
		int pos = 57;
		type = 4;
		for (int i = 0; i < count && pos + 18 <= len; i++, pos += 18)
		{
			/* first unique name with suffix 0: the machine name */
			if (!name[0] && r[pos + 15] == 0 && !(r[pos + 16] & 0x80))
			{
				memcpy(name, r + pos, 15);
				for (int k = 14; k >= 0 && name[k] == ' '; k--)
					name[k] = 0;
			}
		}
		if (pos + 6 <= len)
			snprintf(mac, sizeof(mac), "%02x-%02x-%02x-%02x-%02x-%02x",
					r[pos], r[pos + 1], r[pos + 2], r[pos + 3], r[pos + 4], r[pos + 5]);
	}
	putLE32(reply, reqId);
	putLE32(reply + 4, 0);
	snprintf((char *)reply + 8, sizeof(reply) - 8, "\\%d\\0\\0\\%s\\%s\\", type, name, mac);
	sendToJava(reply, 8 + strlen((char *)reply + 8) + 1);
}

static void handle(int type, int reqId, unsigned char *data, int len)
{
	if (type != 4 || len <= 16)
		return;
	if (fork() == 0)
	{
		query(reqId, getLE32(data + 8), (char *)data + 16);
		_exit(0);
	}
}

int main(int argc, char **argv)
{
	return runHelper(argc, argv, handle);
}

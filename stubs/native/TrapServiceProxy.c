/*
 * Stand-in for the Windows TrapServiceProxy helper used by
 * com.calvavex.wsd.tns.server.network.NWTrapServiceProxyClient, which the server starts when it
 * cannot open the SNMP trap port itself. It listens on the trap port (UDP 162), decodes SNMPv1
 * and SNMPv2c traps and hands each on as text:
 * \enterpriseOID\agentIP\generic\specific\community\timeticks\ then oid\type\value\ for each varbind
 * (types 0 integer, 1 counter, 2 gauge, 3 timeticks, 4 octet string in hex, 5 IP address,
 * 6 object id, 7 opaque in hex). A v2c trap is mapped to v1 fields as SNMP proxies do (RFC 3584).
 */
#include "udphelper.h"

typedef struct
{
	const unsigned char *p;
	const unsigned char *end;
} Ber;

/* Reads one tag and length; the content is left in *content. */
static int next(Ber *b, int *tag, Ber *content)
{
	unsigned long len = 0;
	if (b->end - b->p < 2)
		return 0;
	*tag = *b->p++;
	len = *b->p++;
	if (len & 0x80)
	{
		int n = len & 0x7f;
		len = 0;
		if (n > 4 || b->end - b->p < n)
			return 0;
		while (n-- > 0)
			len = (len << 8) | *b->p++;
	}
	if ((unsigned long)(b->end - b->p) < len)
		return 0;
	content->p = b->p;
	content->end = b->p + len;
	b->p += len;
	return 1;
}

static long long integer(Ber *c, int isSigned)
{
	long long v = (isSigned && c->p < c->end && (*c->p & 0x80)) ? -1 : 0;
	for (const unsigned char *q = c->p; q < c->end; q++)
		v = (v << 8) | *q;
	return v;
}

static void oidText(Ber *c, char *out, size_t size)
{
	unsigned long sub = 0;
	int first = 1;
	size_t n = 0;
	out[0] = 0;
	for (const unsigned char *q = c->p; q < c->end && n < size - 24; q++)
	{
		sub = (sub << 7) | (*q & 0x7f);
		if (*q & 0x80)
			continue;
		if (first)
			n += snprintf(out + n, size - n, "%lu.%lu", sub < 80 ? sub / 40 : 2, sub < 80 ? sub % 40 : sub - 80);
		else
			n += snprintf(out + n, size - n, ".%lu", sub);
		first = 0;
		sub = 0;
	}
}

/* Writes a varbind value as the Java side reads it; returns its type code or -1 to skip it. */
static int valueText(int tag, Ber *c, char *out, size_t size)
{
	switch (tag)
	{
	case 0x02:
		snprintf(out, size, "%lld", integer(c, 1));
		return 0;
	case 0x41:
	case 0x42:
	case 0x43:
		snprintf(out, size, "%llu", (unsigned long long)integer(c, 0));
		return tag - 0x40;
	case 0x40:
		if (c->end - c->p != 4)
			return -1;
		snprintf(out, size, "%d.%d.%d.%d", c->p[0], c->p[1], c->p[2], c->p[3]);
		return 5;
	case 0x06:
		oidText(c, out, size);
		return 6;
	case 0x04:
	case 0x44:
	{
		size_t n = 0;
		out[0] = 0;
		for (const unsigned char *q = c->p; q < c->end && n + 4 < size; q++)
			n += snprintf(out + n, size - n, q == c->p ? "%02x" : "-%02x", *q);
		return tag == 0x04 ? 4 : 7;
	}
	}
	return -1;
}

static void readTrap(int fd)
{
	unsigned char pkt[4096];
	char text[8192], enterprise[256] = "", agent[256], community[128] = "", trapOid[256] = "";
	char oid[256], value[256];
	struct sockaddr_in from;
	socklen_t fl = sizeof(from);
	long long generic = 6, specific = 0, ticks = 0;
	int tag, version, pduTag, n, index = 0;
	Ber b, msg, c, pdu, vbl, vb;
	int len = recvfrom(fd, pkt, sizeof(pkt), 0, (struct sockaddr *)&from, &fl);
	if (len <= 0)
		return;
	inet_ntop(AF_INET, &from.sin_addr, agent, sizeof(agent));
	b.p = pkt;
	b.end = pkt + len;
	if (!next(&b, &tag, &msg) || tag != 0x30 || !next(&msg, &tag, &c) || tag != 0x02)
		return;
	version = (int)integer(&c, 1);
	if (!next(&msg, &tag, &c) || tag != 0x04)
		return;
	snprintf(community, sizeof(community), "%.*s", (int)(c.end - c.p), c.p);
	if (!next(&msg, &pduTag, &pdu) || !((version == 0 && pduTag == 0xa4) || (version == 1 && pduTag == 0xa7)))
		return;
	if (pduTag == 0xa4)
	{
		if (!next(&pdu, &tag, &c) || tag != 0x06)
			return;
		oidText(&c, enterprise, sizeof(enterprise));
		if (!next(&pdu, &tag, &c) || valueText(tag, &c, agent, sizeof(agent)) != 5)
			return;
		if (!next(&pdu, &tag, &c))
			return;
		generic = integer(&c, 1);
		if (!next(&pdu, &tag, &c))
			return;
		specific = integer(&c, 1);
		if (!next(&pdu, &tag, &c))
			return;
		ticks = integer(&c, 0);
	}
	else
	{
		for (int i = 0; i < 3; i++)
			if (!next(&pdu, &tag, &c))
				return;
	}
	if (!next(&pdu, &tag, &vbl) || tag != 0x30)
		return;
	/* varbinds; for v2c the first two are sysUpTime.0 and snmpTrapOID.0 */
	n = 0;
	char vbText[6144] = "";
	size_t vbLen = 0;
	while (next(&vbl, &tag, &vb))
	{
		int vt;
		if (!next(&vb, &tag, &c) || tag != 0x06)
			return;
		oidText(&c, oid, sizeof(oid));
		if (!next(&vb, &tag, &c))
			return;
		vt = valueText(tag, &c, value, sizeof(value));
		for (char *q = value; *q; q++)
			if (*q == '\\')
				*q = '/';
		if (pduTag == 0xa7 && index == 0)
			ticks = integer(&c, 0);
		else if (pduTag == 0xa7 && index == 1)
			snprintf(trapOid, sizeof(trapOid), "%s", value);
		else if (pduTag == 0xa7 && strcmp(oid, "1.3.6.1.6.3.18.1.3.0") == 0 && vt == 5)
			snprintf(agent, sizeof(agent), "%s", value);
		else if (pduTag == 0xa7 && strcmp(oid, "1.3.6.1.6.3.1.1.4.3.0") == 0)
			snprintf(enterprise, sizeof(enterprise), "%s", value);
		else if (vt >= 0 && vbLen + strlen(oid) + strlen(value) + 8 < sizeof(vbText))
			vbLen += snprintf(vbText + vbLen, sizeof(vbText) - vbLen, "%s\\%d\\%s\\", oid, vt, value);
		index++;
	}
	if (pduTag == 0xa7)
	{
		char *last = strrchr(trapOid, '.');
		if (last == NULL)
			return;
		if (strncmp(trapOid, "1.3.6.1.6.3.1.1.5.", 18) == 0 && strchr(trapOid + 18, '.') == NULL)
		{
			generic = atoi(last + 1) - 1;
			if (!enterprise[0])
				snprintf(enterprise, sizeof(enterprise), "1.3.6.1.6.3.1.1.5");
		}
		else
		{
			specific = atoll(last + 1);
			*last = 0;
			last = strrchr(trapOid, '.');
			if (last != NULL && strcmp(last, ".0") == 0)
				*last = 0;
			snprintf(enterprise, sizeof(enterprise), "%s", trapOid);
		}
	}
	for (char *q = community; *q; q++)
		if (*q == '\\')
			*q = '/';
	n = snprintf(text, sizeof(text), "\\%s\\%s\\%lld\\%lld\\%s\\%lld\\%s", enterprise, agent,
			generic, specific, community, ticks, vbText);
	/* the Java side reads at most 500 bytes */
	sendToJava(text, n < 500 ? n : 500);
}

static void handle(int type, int reqId, unsigned char *data, int len)
{
}

int main(int argc, char **argv)
{
	struct sockaddr_in local;
	memset(&local, 0, sizeof(local));
	local.sin_family = AF_INET;
	local.sin_port = htons(162);
	s_otherFd = socket(AF_INET, SOCK_DGRAM, 0);
	if (bind(s_otherFd, (struct sockaddr *)&local, sizeof(local)) != 0)
	{
		perror("TrapServiceProxy: trap port");
		close(s_otherFd);
		s_otherFd = -1;
	}
	s_otherReader = readTrap;
	return runHelper(argc, argv, handle);
}

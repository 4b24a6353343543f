/*
 * Shared part of the stand-ins for the Windows helper programs (NetUtil, PingServer,
 * TrapServiceProxy, EndStationServer) that the server starts with "<Name> S|H <udpPort>".
 * They talk to the Java side over loopback UDP: the helper says hello with an 8-byte datagram
 * of request id 0, the Java side acknowledges (type 6), sends requests (int32 type, int32 id,
 * little-endian) and asks for shutdown with type 5, which the helper answers with 4 bytes.
 * The S|H window flag has no meaning here. A helper also ends when the Java process that
 * started it is gone.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <signal.h>
#include <unistd.h>
#include <poll.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static int s_sock = -1;
static struct sockaddr_in s_java;

/* A second socket the helper serves (TrapServiceProxy's trap port), with its reader. */
static int s_otherFd = -1;
static void (*s_otherReader)(int fd);

static int getLE32(const unsigned char *p)
{
	return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned)p[3] << 24);
}

static void putLE32(unsigned char *p, int v)
{
	p[0] = v & 0xff;
	p[1] = (v >> 8) & 0xff;
	p[2] = (v >> 16) & 0xff;
	p[3] = (v >> 24) & 0xff;
}

static void sendToJava(const void *data, size_t len)
{
	sendto(s_sock, data, len, 0, (struct sockaddr *)&s_java, sizeof(s_java));
}

/*
 * Opens the socket, says hello, then hands every request to handle(type, reqId, data, len)
 * until shutdown. Requests that take time are answered from a forked child.
 */
static int runHelper(int argc, char **argv,
		void (*handle)(int type, int reqId, unsigned char *data, int len))
{
	struct sockaddr_in local;
	unsigned char hello[8];
	pid_t parent = getppid();
	if (argc < 3)
	{
		fprintf(stderr, "usage: %s S|H port\n", argv[0]);
		return 1;
	}
	signal(SIGCHLD, SIG_IGN);
	s_sock = socket(AF_INET, SOCK_DGRAM, 0);
	memset(&local, 0, sizeof(local));
	local.sin_family = AF_INET;
	local.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	bind(s_sock, (struct sockaddr *)&local, sizeof(local));
	memset(&s_java, 0, sizeof(s_java));
	s_java.sin_family = AF_INET;
	s_java.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	s_java.sin_port = htons(atoi(argv[2]));
	memset(hello, 0, sizeof(hello));
	sendToJava(hello, sizeof(hello));
	for (;;)
	{
		unsigned char buf[2048];
		struct sockaddr_in from;
		socklen_t fl = sizeof(from);
		struct pollfd pfd[2];
		int len, type, reqId;
		pfd[0].fd = s_sock;
		pfd[0].events = POLLIN;
		pfd[1].fd = s_otherFd;
		pfd[1].events = POLLIN;
		if (poll(pfd, s_otherFd >= 0 ? 2 : 1, 1000) <= 0)
		{
			if (getppid() != parent)
				return 0;
			continue;
		}
		if (s_otherFd >= 0 && (pfd[1].revents & POLLIN))
			s_otherReader(s_otherFd);
		if (!(pfd[0].revents & POLLIN))
			continue;
		len = recvfrom(s_sock, buf, sizeof(buf) - 1, 0, (struct sockaddr *)&from, &fl);
		if (len < 8 || from.sin_addr.s_addr != htonl(INADDR_LOOPBACK)
				|| from.sin_port != s_java.sin_port)
			continue;
		buf[len] = 0;
		type = getLE32(buf);
		reqId = getLE32(buf + 4);
		if (type == 5)
		{
			unsigned char bye[4];
			putLE32(bye, reqId);
			sendToJava(bye, sizeof(bye));
			return 0;
		}
		if (type != 6)
			handle(type, reqId, buf, len);
	}
}

/*
 * Stand-in for the Windows PingServer helper used by
 * com.calvavex.wsd.tns.server.network.NWPingClient: for each request (type 4, id, address text)
 * it sends one ICMP echo through the system's ping and, when the echo is answered, replies with
 * 12 bytes: id, 0, round-trip milliseconds. An unanswered echo gets no reply, so the Java side
 * times out and retries as it does with the Windows helper.
 */
#include "udphelper.h"
#include <sys/wait.h>

static void handle(int type, int reqId, unsigned char *data, int len)
{
	char *addr = (char *)data + 8;
	int fd[2];
	if (type != 4 || len <= 8 || addr[strspn(addr, "0123456789.")] != 0 || pipe(fd) != 0)
		return;
	if (fork() != 0)
	{
		close(fd[0]);
		close(fd[1]);
		return;
	}
	/* child: run ping, read its "time=N ms" */
	signal(SIGCHLD, SIG_DFL);
	pid_t pid = fork();
	if (pid == 0)
	{
		dup2(fd[1], 1);
		close(fd[0]);
		execlp("ping", "ping", "-n", "-c", "1", "-W", "5", addr, (char *)NULL);
		_exit(127);
	}
	close(fd[1]);
	char out[4096];
	int n = 0, r;
	while (n < (int)sizeof(out) - 1 && (r = read(fd[0], out + n, sizeof(out) - 1 - n)) > 0)
		n += r;
	out[n] = 0;
	waitpid(pid, NULL, 0);
	char *t = strstr(out, "time=");
	if (t != NULL)
	{
		unsigned char reply[12];
		putLE32(reply, reqId);
		putLE32(reply + 4, 0);
		putLE32(reply + 8, (int)(atof(t + 5) + 0.5));
		sendToJava(reply, sizeof(reply));
	}
	_exit(0);
}

int main(int argc, char **argv)
{
	return runHelper(argc, argv, handle);
}

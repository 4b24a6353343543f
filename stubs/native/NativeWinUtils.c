/*
 * Stand-in for the Windows "NativeWinUtils" DLL behind
 * com.calvavex.wsd.tns.shelf.winutils.NativeWinUtils, doing each call's work on Linux:
 * ShellExecute starts a program, or opens a file or URL with xdg-open (a URL with the browser in
 * the DefBrowser system property when one is set); getIniFileValue reads an INI file;
 * GetCurrentProcessId and GetFreeDiskSpace ask the system. createWindow has no Linux counterpart
 * and nothing calls it: it does nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/statvfs.h>
#include <sys/wait.h>

static char *jdup(JNIEnv *env, jstring js)
{
	const char *c;
	char *d;
	if (js == NULL)
		return strdup("");
	c = (*env)->GetStringUTFChars(env, js, 0);
	d = strdup(c);
	(*env)->ReleaseStringUTFChars(env, js, c);
	return d;
}

static char *systemProperty(JNIEnv *env, const char *name)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, gp,
			(*env)->NewStringUTF(env, name));
	return v ? jdup(env, v) : NULL;
}

/*
 * Starts argv detached (the launched program is not waited for) and reports whether it could be
 * executed: a close-on-exec pipe stays silent when exec succeeds.
 */
static int launch(char *const argv[])
{
	int fd[2];
	pid_t pid;
	char failed = 0;
	if (pipe(fd) != 0)
		return 0;
	pid = fork();
	if (pid == 0)
	{
		close(fd[0]);
		if (fork() == 0)
		{
			fcntl(fd[1], F_SETFD, FD_CLOEXEC);
			setsid();
			execvp(argv[0], argv);
			failed = 1;
			write(fd[1], &failed, 1);
			_exit(127);
		}
		_exit(0);
	}
	close(fd[1]);
	if (pid > 0)
		waitpid(pid, NULL, 0);
	if (pid < 0 || read(fd[0], &failed, 1) == 1)
		failed = 1;
	close(fd[0]);
	return !failed;
}

JNIEXPORT jboolean JNICALL Java_com_calvavex_wsd_tns_shelf_winutils_NativeWinUtils_ShellExecute
	(JNIEnv *env, jclass cls, jstring filename, jstring arguments)
{
	char *file = jdup(env, filename);
	char *args = jdup(env, arguments);
	char *browser = NULL;
	int ok;
	char *argv[3];
	/* a program (or a file with no handler) runs with its arguments; a document or URL opens */
	argv[0] = file;
	argv[1] = args[0] ? args : NULL;
	argv[2] = NULL;
	if (strstr(file, "://") != NULL || (access(file, X_OK) != 0 && strchr(file, '/') != NULL))
	{
		browser = strstr(file, "://") != NULL ? systemProperty(env, "DefBrowser") : NULL;
		argv[0] = (browser != NULL && browser[0]) ? browser : "xdg-open";
		argv[1] = file;
	}
	ok = launch(argv);
	free(browser);
	free(file);
	free(args);
	return ok ? JNI_TRUE : JNI_FALSE;
}

static char *trim(char *s)
{
	char *e;
	while (isspace((unsigned char)*s))
		s++;
	e = s + strlen(s);
	while (e > s && isspace((unsigned char)e[-1]))
		*--e = 0;
	return s;
}

/* GetPrivateProfileString: section and key compare without case; null when either is missing. */
JNIEXPORT jstring JNICALL Java_com_calvavex_wsd_tns_shelf_winutils_NativeWinUtils_getIniFileValue
	(JNIEnv *env, jclass cls, jstring applicationName, jstring keyName, jstring fileName)
{
	char *section = jdup(env, applicationName);
	char *key = jdup(env, keyName);
	char *file = jdup(env, fileName);
	char line[4096];
	int inSection = 0;
	jstring result = NULL;
	FILE *f = fopen(file, "r");
	while (f != NULL && result == NULL && fgets(line, sizeof(line), f))
	{
		char *l = trim(line);
		char *eq;
		if (*l == '[')
		{
			char *end = strchr(l, ']');
			if (end != NULL)
				*end = 0;
			inSection = strcasecmp(trim(l + 1), section) == 0;
		}
		else if (inSection && *l != ';' && (eq = strchr(l, '=')) != NULL)
		{
			*eq = 0;
			if (strcasecmp(trim(l), key) == 0)
			{
				char *v = trim(eq + 1);
				size_t vl = strlen(v);
				/* surrounding quotes are dropped, as Windows does */
				if (vl >= 2 && (v[0] == '"' || v[0] == '\'') && v[vl - 1] == v[0])
				{
					v[vl - 1] = 0;
					v++;
				}
				result = (*env)->NewStringUTF(env, v);
			}
		}
	}
	if (f != NULL)
		fclose(f);
	free(section);
	free(key);
	free(file);
	return result;
}

JNIEXPORT jint JNICALL Java_com_calvavex_wsd_tns_shelf_winutils_NativeWinUtils_GetCurrentProcessId
	(JNIEnv *env, jclass cls)
{
	return (jint)getpid();
}

/* Bytes free to this user on the file system holding the given path; 0 when it can't be read. */
JNIEXPORT jlong JNICALL Java_com_calvavex_wsd_tns_shelf_winutils_NativeWinUtils_GetFreeDiskSpace
	(JNIEnv *env, jclass cls, jstring driveLetter)
{
	char *path = jdup(env, driveLetter);
	struct statvfs st;
	jlong space = 0;
	if (statvfs(path, &st) == 0)
		space = (jlong)st.f_bavail * (jlong)st.f_frsize;
	free(path);
	return space;
}

JNIEXPORT void JNICALL Java_com_calvavex_wsd_tns_shelf_winutils_NativeWinUtils_createWindow
	(JNIEnv *env, jclass cls, jstring id, jstring exitEvent, jboolean debug)
{
}

/*
 * Stand-in for the Windows "nativeregistry" DLL behind
 * com.calvavex.wsd.tns.shelf.registry.NativeRegistry. It is not the Windows registry: keys and
 * values are kept in a plain text file, <user.home>/.nativeregistry, so they last between runs.
 * A missing file is a new install: the registry holds only what the program's install writes, the
 * installed version (CurrentVersion's Version, see SISystemInfo.getVersion). Key paths and value
 * names compare without regard to case, as in the registry.
 *
 * File format, one record a line, fields separated by tabs (tab, newline and backslash escaped):
 *   K <tab> ROOT\sub\key
 *   V <tab> ROOT\sub\key <tab> valueName <tab> S|L <tab> value
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <fcntl.h>
#include <unistd.h>
#include <pthread.h>
#include <sys/file.h>

typedef struct
{
	char *key;      /* ROOT\sub */
	char *name;     /* value name, NULL for a key record */
	char type;      /* 'S' or 'L' */
	char *value;
} Rec;

static Rec *s_recs;
static int s_count;
static char s_path[4096];
static int s_lockFd = -1;
/* one call at a time in this process; the file lock orders processes */
static pthread_mutex_t s_mutex = PTHREAD_MUTEX_INITIALIZER;

static char *dupstr(const char *s)
{
	char *d = malloc(strlen(s) + 1);
	strcpy(d, s);
	return d;
}

/* Builds ROOT\sub with surrounding backslashes of sub removed. */
static char *makeKey(JNIEnv *env, jstring root, jstring sub)
{
	const char *r = root ? (*env)->GetStringUTFChars(env, root, 0) : "";
	const char *s0 = sub ? (*env)->GetStringUTFChars(env, sub, 0) : "";
	const char *s = s0;
	size_t sl;
	char *k;
	while (*s == '\\')
		s++;
	sl = strlen(s);
	while (sl > 0 && s[sl - 1] == '\\')
		sl--;
	k = malloc(strlen(r) + sl + 2);
	strcpy(k, r);
	if (sl > 0)
	{
		strcat(k, "\\");
		strncat(k, s, sl);
	}
	if (root)
		(*env)->ReleaseStringUTFChars(env, root, r);
	if (sub)
		(*env)->ReleaseStringUTFChars(env, sub, s0);
	return k;
}

static char *jdup(JNIEnv *env, jstring js)
{
	const char *c;
	char *d;
	if (js == NULL)
		return dupstr("");
	c = (*env)->GetStringUTFChars(env, js, 0);
	d = dupstr(c);
	(*env)->ReleaseStringUTFChars(env, js, c);
	return d;
}

/* Finds the file from Java's user.home, so that a test may point it elsewhere. */
static void findPath(JNIEnv *env)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring home = (jstring)(*env)->CallStaticObjectMethod(env, sys, gp,
			(*env)->NewStringUTF(env, "user.home"));
	char *h = home ? jdup(env, home) : dupstr(getenv("HOME") ? getenv("HOME") : ".");
	snprintf(s_path, sizeof(s_path), "%s/.nativeregistry", h);
	free(h);
}

static void unescape(char *s)
{
	char *d = s;
	for (; *s; s++)
	{
		if (*s == '\\' && s[1])
		{
			s++;
			*d++ = (*s == 't') ? '\t' : (*s == 'n') ? '\n' : *s;
		}
		else
			*d++ = *s;
	}
	*d = 0;
}

static void putEscaped(FILE *f, const char *s)
{
	for (; *s; s++)
	{
		if (*s == '\t')
			fputs("\\t", f);
		else if (*s == '\n')
			fputs("\\n", f);
		else if (*s == '\\')
			fputs("\\\\", f);
		else
			fputc(*s, f);
	}
}

static void addRec(const char *key, const char *name, char type, const char *value)
{
	s_recs = realloc(s_recs, (s_count + 1) * sizeof(Rec));
	s_recs[s_count].key = dupstr(key);
	s_recs[s_count].name = name ? dupstr(name) : NULL;
	s_recs[s_count].type = type;
	s_recs[s_count].value = value ? dupstr(value) : NULL;
	s_count++;
}

static void freeRec(Rec *r)
{
	free(r->key);
	free(r->name);
	free(r->value);
}

/* Takes the locks and reads the whole file into s_recs. */
static void load(JNIEnv *env)
{
	FILE *f;
	char line[65536];
	char lockPath[4200];
	pthread_mutex_lock(&s_mutex);
	findPath(env);
	snprintf(lockPath, sizeof(lockPath), "%s.lock", s_path);
	s_lockFd = open(lockPath, O_RDWR | O_CREAT, 0600);
	if (s_lockFd >= 0)
		flock(s_lockFd, LOCK_EX);
	s_recs = NULL;
	s_count = 0;
	f = fopen(s_path, "r");
	if (f == NULL)
	{
		addRec("HKEY_LOCAL_MACHINE\\SOFTWARE", NULL, 0, NULL);
		addRec("HKEY_LOCAL_MACHINE\\SOFTWARE\\Network Director", NULL, 0, NULL);
		addRec("HKEY_LOCAL_MACHINE\\SOFTWARE\\Network Director\\CurrentVersion", NULL, 0, NULL);
		addRec("HKEY_LOCAL_MACHINE\\SOFTWARE\\Network Director\\CurrentVersion", "Version", 'S', "1.0");
		return;
	}
	while (fgets(line, sizeof(line), f))
	{
		char *fld[5];
		int n = 0;
		char *p = line;
		line[strcspn(line, "\n")] = 0;
		fld[n++] = p;
		while (n < 5 && (p = strchr(p, '\t')) != NULL)
		{
			*p++ = 0;
			fld[n++] = p;
		}
		for (int i = 0; i < n; i++)
			unescape(fld[i]);
		if (n >= 2 && fld[0][0] == 'K')
			addRec(fld[1], NULL, 0, NULL);
		else if (n == 5 && fld[0][0] == 'V')
			addRec(fld[1], fld[2], fld[3][0], fld[4]);
	}
	fclose(f);
}

/* Writes s_recs back when changed, frees them and drops the locks. */
static void finish(int save)
{
	if (save)
	{
		char tmp[4200];
		FILE *f;
		snprintf(tmp, sizeof(tmp), "%s.tmp", s_path);
		f = fopen(tmp, "w");
		if (f != NULL)
		{
			for (int i = 0; i < s_count; i++)
			{
				fputs(s_recs[i].name ? "V\t" : "K\t", f);
				putEscaped(f, s_recs[i].key);
				if (s_recs[i].name)
				{
					fputc('\t', f);
					putEscaped(f, s_recs[i].name);
					fprintf(f, "\t%c\t", s_recs[i].type);
					putEscaped(f, s_recs[i].value);
				}
				fputc('\n', f);
			}
			fclose(f);
			rename(tmp, s_path);
		}
	}
	for (int i = 0; i < s_count; i++)
		freeRec(&s_recs[i]);
	free(s_recs);
	s_recs = NULL;
	s_count = 0;
	if (s_lockFd >= 0)
		close(s_lockFd);
	s_lockFd = -1;
	pthread_mutex_unlock(&s_mutex);
}

/* A root key (no backslash) always exists. */
static int keyExists(const char *key)
{
	if (strchr(key, '\\') == NULL)
		return 1;
	for (int i = 0; i < s_count; i++)
		if (s_recs[i].name == NULL && strcasecmp(s_recs[i].key, key) == 0)
			return 1;
	return 0;
}

static int findValue(const char *key, const char *name)
{
	for (int i = 0; i < s_count; i++)
		if (s_recs[i].name && strcasecmp(s_recs[i].key, key) == 0
				&& strcasecmp(s_recs[i].name, name) == 0)
			return i;
	return -1;
}

/* True when key lies at or below parent. */
static int under(const char *key, const char *parent)
{
	size_t pl = strlen(parent);
	return strncasecmp(key, parent, pl) == 0 && (key[pl] == 0 || key[pl] == '\\');
}

static void removeAt(int i)
{
	freeRec(&s_recs[i]);
	memmove(&s_recs[i], &s_recs[i + 1], (s_count - i - 1) * sizeof(Rec));
	s_count--;
}

static int setValue(JNIEnv *env, jstring root, jstring sub, jstring name, char type, const char *value)
{
	char *key = makeKey(env, root, sub);
	char *n = jdup(env, name);
	int ok;
	load(env);
	ok = keyExists(key);
	if (ok)
	{
		int i = findValue(key, n);
		if (i >= 0)
			removeAt(i);
		addRec(key, n, type, value);
	}
	finish(ok);
	free(key);
	free(n);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_createRegistrySubKey
	(JNIEnv *env, jobject self, jstring root, jstring sub)
{
	char *key = makeKey(env, root, sub);
	int changed = 0;
	load(env);
	/* creates every missing level, as RegCreateKeyEx does */
	for (char *p = strchr(key, '\\'); p != NULL; p = strchr(p + 1, '\\'))
	{
		*p = 0;
		if (!keyExists(key))
		{
			addRec(key, NULL, 0, NULL);
			changed = 1;
		}
		*p = '\\';
	}
	if (!keyExists(key))
	{
		addRec(key, NULL, 0, NULL);
		changed = 1;
	}
	finish(changed);
	free(key);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_deleteRegistrySubKey
	(JNIEnv *env, jobject self, jstring root, jstring sub)
{
	char *key = makeKey(env, root, sub);
	int found;
	load(env);
	found = strchr(key, '\\') != NULL && keyExists(key);
	if (found)
	{
		for (int i = s_count - 1; i >= 0; i--)
			if (under(s_recs[i].key, key))
				removeAt(i);
	}
	finish(found);
	free(key);
	return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_deleteRegistryValue
	(JNIEnv *env, jobject self, jstring root, jstring sub, jstring name)
{
	char *key = makeKey(env, root, sub);
	char *n = jdup(env, name);
	int i;
	load(env);
	i = findValue(key, n);
	if (i >= 0)
		removeAt(i);
	finish(i >= 0);
	free(key);
	free(n);
	return i >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_getRegistryValue
	(JNIEnv *env, jobject self, jstring root, jstring sub, jstring name)
{
	char *key = makeKey(env, root, sub);
	char *n = jdup(env, name);
	jstring result = NULL;
	int i;
	load(env);
	i = findValue(key, n);
	if (i >= 0)
		result = (*env)->NewStringUTF(env, s_recs[i].value);
	finish(0);
	free(key);
	free(n);
	return result;
}

JNIEXPORT jboolean JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_setRegistryStringValue
	(JNIEnv *env, jobject self, jstring root, jstring sub, jstring name, jstring value)
{
	char *v = jdup(env, value);
	int ok = setValue(env, root, sub, name, 'S', v);
	free(v);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_setRegistryLongValue
	(JNIEnv *env, jobject self, jstring root, jstring sub, jstring name, jlong value)
{
	char v[32];
	snprintf(v, sizeof(v), "%lld", (long long)value);
	return setValue(env, root, sub, name, 'L', v) ? JNI_TRUE : JNI_FALSE;
}

static int compareNames(const void *a, const void *b)
{
	return strcasecmp(*(char * const *)a, *(char * const *)b);
}

JNIEXPORT jstring JNICALL Java_com_calvavex_wsd_tns_shelf_registry_NativeRegistry_getRegistryEnumKey
	(JNIEnv *env, jobject self, jstring root, jstring sub, jint index)
{
	char *key = makeKey(env, root, sub);
	size_t kl = strlen(key);
	char **names;
	int n = 0;
	jstring result = NULL;
	load(env);
	names = malloc((s_count + 1) * sizeof(char *));
	/* direct children only, in the registry's alphabetical order */
	for (int i = 0; i < s_count; i++)
	{
		const char *k = s_recs[i].key;
		if (s_recs[i].name == NULL && strncasecmp(k, key, kl) == 0 && k[kl] == '\\'
				&& strchr(k + kl + 1, '\\') == NULL)
			names[n++] = (char *)k + kl + 1;
	}
	qsort(names, n, sizeof(char *), compareNames);
	if (index >= 0 && index < n)
		result = (*env)->NewStringUTF(env, names[index]);
	free(names);
	finish(0);
	free(key);
	return result;
}

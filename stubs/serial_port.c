/*
 * Stands for the native library "serial_port" that serialport.SerialPort loads: open() opens a
 * serial device (raw mode at the given baud rate when it is a tty; any other file as it is) and
 * returns it as a java.io.FileDescriptor; close1() closes the descriptor in the port's mFd field.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static speed_t to_speed(jint rate)
{
    switch (rate) {
    case 0: return B0;
    case 50: return B50;
    case 75: return B75;
    case 110: return B110;
    case 134: return B134;
    case 150: return B150;
    case 200: return B200;
    case 300: return B300;
    case 600: return B600;
    case 1200: return B1200;
    case 1800: return B1800;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 921600: return B921600;
    default: return (speed_t) -1;
    }
}

JNIEXPORT jobject JNICALL
Java_serialport_SerialPort_open(JNIEnv *env, jclass cls, jstring path, jint baudrate, jint flags)
{
    const char *p;
    int fd;
    jclass fdClass;
    jmethodID init;
    jfieldID fdField;
    jobject result;

    if (path == NULL)
        return NULL;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    if (p == NULL)
        return NULL;
    fd = open(p, O_RDWR | flags);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd < 0)
        return NULL;

    if (isatty(fd)) {
        struct termios cfg;
        speed_t speed = to_speed(baudrate);
        if (speed == (speed_t) -1 || tcgetattr(fd, &cfg) != 0) {
            close(fd);
            return NULL;
        }
        cfmakeraw(&cfg);
        cfsetispeed(&cfg, speed);
        cfsetospeed(&cfg, speed);
        if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
            close(fd);
            return NULL;
        }
    }

    fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    if (fdClass == NULL) {
        close(fd);
        return NULL;
    }
    init = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    result = (init && fdField) ? (*env)->NewObject(env, fdClass, init) : NULL;
    if (result == NULL) {
        close(fd);
        return NULL;
    }
    (*env)->SetIntField(env, result, fdField, fd);
    return result;
}

JNIEXPORT void JNICALL
Java_serialport_SerialPort_close1(JNIEnv *env, jobject thiz)
{
    jclass portClass = (*env)->GetObjectClass(env, thiz);
    jfieldID mFdField = (*env)->GetFieldID(env, portClass, "mFd", "Ljava/io/FileDescriptor;");
    jobject mFd;
    jclass fdClass;
    jfieldID fdField;
    jint fd;

    if (mFdField == NULL)
        return;
    mFd = (*env)->GetObjectField(env, thiz, mFdField);
    if (mFd == NULL)
        return;
    fdClass = (*env)->GetObjectClass(env, mFd);
    fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    if (fdField == NULL)
        return;
    fd = (*env)->GetIntField(env, mFd, fdField);
    if (fd >= 0) {
        close(fd);
        /* Marks the descriptor closed, so the streams on it fail rather than reach a reused fd. */
        (*env)->SetIntField(env, mFd, fdField, -1);
    }
}

/* Helpers shared by the JNI code of de.tortetro.jpetsc and de.tortetro.jtao. */
#ifndef JPETSC_H
#define JPETSC_H

#include <jni.h>
#include <pthread.h>
#include <petsctao.h>

#define VEC "de/tortetro/jpetsc/Vec"
#define MAT "de/tortetro/jpetsc/Mat"

/* Recursive: a callback into Java re-enters from the thread that holds it. */
extern pthread_mutex_t jpetscLock;

/* Runs a PETSc call while no other thread is in PETSc; a nonzero error code becomes a
   PETScError, unless a Java exception is already pending. Yields the error code. */
#define CHK(e, call) (pthread_mutex_lock(&jpetscLock), check(e, (call)))

PetscErrorCode check(JNIEnv *e, PetscErrorCode ierr);
/* The PETSc object of a Native, NULL for null. */
void *ptr(JNIEnv *e, jobject o);
void setPtr(JNIEnv *e, jobject o, void *p);
/* A new Java object of class cls around the existing PETSc object p, null for NULL. */
jobject wrap(JNIEnv *e, const char *cls, void *p);
/* A TaoVec is a Vec of its own: it is made and sized like one. */
JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_nativeCreate(JNIEnv *e, jobject o);
JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_setSizes(JNIEnv *e, jobject o, jint n);

#endif

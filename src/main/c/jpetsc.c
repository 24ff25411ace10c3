/* JNI code of de.tortetro.jpetsc: Vec and Mat, and the helpers of jpetsc.h. */
#define _GNU_SOURCE
#include "jpetsc.h"

pthread_mutex_t jpetscLock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

PetscErrorCode check(JNIEnv *e, PetscErrorCode ierr) {
	const char *text;
	pthread_mutex_unlock(&jpetscLock);
	fflush(stdout);
	if (ierr && !(*e)->ExceptionCheck(e)) {
		PetscErrorMessage(ierr, &text, NULL);
		(*e)->ThrowNew(e, (*e)->FindClass(e, "de/tortetro/jpetsc/PETScError"), text ? text : "PETSc error");
	}
	return ierr;
}

static jfieldID pointer(JNIEnv *e) {
	static jfieldID f;
	if (!f) f = (*e)->GetFieldID(e, (*e)->FindClass(e, "de/tortetro/jpetsc/Native"), "pointer", "J");
	return f;
}

void *ptr(JNIEnv *e, jobject o) {
	return o ? (void *)(intptr_t)(*e)->GetLongField(e, o, pointer(e)) : NULL;
}

void setPtr(JNIEnv *e, jobject o, void *p) {
	(*e)->SetLongField(e, o, pointer(e), (jlong)(intptr_t)p);
}

jobject wrap(JNIEnv *e, const char *cls, void *p) {
	jobject o = p ? (*e)->AllocObject(e, (*e)->FindClass(e, cls)) : NULL;
	if (o) setPtr(e, o, p);
	return o;
}

static PetscErrorCode setSeqSizes(Vec v, PetscInt n) {
	PetscCall(VecSetSizes(v, n, n));
	PetscCall(VecSetType(v, VECSEQ));
	return 0;
}

/* PETSc's constant for a de.tortetro.jpetsc.InsertMode, by its declaration order there. */
static InsertMode insertMode(JNIEnv *e, jobject mode) {
	static const InsertMode modes[] = {ADD_VALUES, INSERT_VALUES, MAX_VALUES};
	jclass c = (*e)->GetObjectClass(e, mode);
	return modes[(*e)->CallIntMethod(e, mode, (*e)->GetMethodID(e, c, "ordinal", "()I"))];
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_nativeCreate(JNIEnv *e, jobject o) {
	Vec v = NULL;
	CHK(e, VecCreate(PETSC_COMM_SELF, &v));
	setPtr(e, o, v);
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_setSizes(JNIEnv *e, jobject o, jint n) {
	CHK(e, setSeqSizes(ptr(e, o), n));
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_set(JNIEnv *e, jobject o, jdouble value) {
	CHK(e, VecSet(ptr(e, o), value));
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_setValues(JNIEnv *e, jobject o, jint n, jintArray idx, jdoubleArray values, jobject mode) {
	jint *i = (*e)->GetIntArrayElements(e, idx, NULL);
	jdouble *v = (*e)->GetDoubleArrayElements(e, values, NULL);
	CHK(e, VecSetValues(ptr(e, o), n, i, v, insertMode(e, mode)));
	(*e)->ReleaseDoubleArrayElements(e, values, v, JNI_ABORT);
	(*e)->ReleaseIntArrayElements(e, idx, i, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_getValues(JNIEnv *e, jobject o, jint n, jintArray idx, jdoubleArray values) {
	jint *i = (*e)->GetIntArrayElements(e, idx, NULL);
	jdouble *v = (*e)->GetDoubleArrayElements(e, values, NULL);
	CHK(e, VecGetValues(ptr(e, o), n, i, v));
	(*e)->ReleaseDoubleArrayElements(e, values, v, 0);
	(*e)->ReleaseIntArrayElements(e, idx, i, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_assemblyBegin(JNIEnv *e, jobject o) {
	CHK(e, VecAssemblyBegin(ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Vec_assemblyEnd(JNIEnv *e, jobject o) {
	CHK(e, VecAssemblyEnd(ptr(e, o)));
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jpetsc_Mat_createSeqAIJ(JNIEnv *e, jclass c, jint m, jint n, jint nz, jintArray nnz) {
	Mat A = NULL;
	jint *rows = nnz ? (*e)->GetIntArrayElements(e, nnz, NULL) : NULL;
	CHK(e, MatCreateSeqAIJ(PETSC_COMM_SELF, m, n, nz, rows, &A));
	if (rows) (*e)->ReleaseIntArrayElements(e, nnz, rows, JNI_ABORT);
	return wrap(e, MAT, A);
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Mat_setValues(JNIEnv *e, jobject o, jint m, jintArray idxm, jint n, jintArray idxn, jdoubleArray values, jobject mode) {
	jint *im = (*e)->GetIntArrayElements(e, idxm, NULL);
	jint *in = (*e)->GetIntArrayElements(e, idxn, NULL);
	jdouble *v = (*e)->GetDoubleArrayElements(e, values, NULL);
	CHK(e, MatSetValues(ptr(e, o), m, im, n, in, v, insertMode(e, mode)));
	(*e)->ReleaseDoubleArrayElements(e, values, v, JNI_ABORT);
	(*e)->ReleaseIntArrayElements(e, idxn, in, JNI_ABORT);
	(*e)->ReleaseIntArrayElements(e, idxm, im, JNI_ABORT);
}

static PetscErrorCode assemble(Mat A) {
	PetscCall(MatAssemblyBegin(A, MAT_FINAL_ASSEMBLY));
	PetscCall(MatAssemblyEnd(A, MAT_FINAL_ASSEMBLY));
	return 0;
}

JNIEXPORT void JNICALL Java_de_tortetro_jpetsc_Mat_assemble(JNIEnv *e, jobject o) {
	CHK(e, assemble(ptr(e, o)));
}

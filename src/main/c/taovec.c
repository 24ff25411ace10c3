/* JNI code of de.tortetro.jtao.TaoVec: a PETSc sequential vector with TAO's vector operations.
   TaoVec.destroyVecs stays unbound: no array of vectors is ever held in Java. */
#include "jpetsc.h"

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_nativeCreate(JNIEnv *e, jobject o) {
	Java_de_tortetro_jpetsc_Vec_nativeCreate(e, o);
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_createNativeDoubleArray(JNIEnv *e, jobject o, jint n) {
	Java_de_tortetro_jpetsc_Vec_setSizes(e, o, n);
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_TaoVec_jniGetArray(JNIEnv *e, jobject o) {
	Vec v = ptr(e, o);
	PetscInt n = 0;
	PetscScalar *a = NULL;
	if (CHK(e, VecGetLocalSize(v, &n)) || CHK(e, VecGetArray(v, &a))) return NULL;
	return (*e)->NewDirectByteBuffer(e, a, n * (jlong)sizeof(PetscScalar));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_jniRestoreArray(JNIEnv *e, jobject o) {
	CHK(e, VecRestoreArray(ptr(e, o), NULL));
}

JNIEXPORT jdoubleArray JNICALL Java_de_tortetro_jtao_TaoVec_getArray(JNIEnv *e, jobject o) {
	Vec v = ptr(e, o);
	PetscInt n = 0;
	const PetscScalar *a = NULL;
	if (CHK(e, VecGetLocalSize(v, &n)) || CHK(e, VecGetArrayRead(v, &a))) return NULL;
	jdoubleArray r = (*e)->NewDoubleArray(e, n);
	(*e)->SetDoubleArrayRegion(e, r, 0, n, a);
	return r;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_restoreArray(JNIEnv *e, jobject o) {
	CHK(e, VecRestoreArrayRead(ptr(e, o), NULL));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_taoVecDestroy(JNIEnv *e, jclass c, jobject v) {
	Vec p = ptr(e, v);
	if (!CHK(e, VecDestroy(&p))) setPtr(e, v, NULL);
}

/* Made through the private constructor, so that the new TaoVec's fields are initialized. */
JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_TaoVec_duplicate(JNIEnv *e, jobject o) {
	PetscInt n = 0;
	if (CHK(e, VecGetSize(ptr(e, o), &n))) return NULL;
	jclass c = (*e)->FindClass(e, "de/tortetro/jtao/TaoVec");
	jobject d = (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
	if (d) Java_de_tortetro_jpetsc_Vec_setSizes(e, d, n);
	return d;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_setToConstant(JNIEnv *e, jobject o, jdouble c) {
	CHK(e, VecSet(ptr(e, o), c));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_setToZero(JNIEnv *e, jobject o) {
	CHK(e, VecZeroEntries(ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_copyFrom(JNIEnv *e, jobject o, jobject x) {
	CHK(e, VecCopy(ptr(e, x), ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_scaleCopyFrom(JNIEnv *e, jobject o, jdouble alpha, jobject x) {
	CHK(e, VecAXPBY(ptr(e, o), alpha, 0.0, ptr(e, x)));
}

static jdouble norm(JNIEnv *e, jobject o, NormType type) {
	PetscReal r = 0;
	CHK(e, VecNorm(ptr(e, o), type, &r));
	return r;
}

JNIEXPORT jdouble JNICALL Java_de_tortetro_jtao_TaoVec_normInfinity(JNIEnv *e, jobject o) {
	return norm(e, o, NORM_INFINITY);
}

JNIEXPORT jdouble JNICALL Java_de_tortetro_jtao_TaoVec_norm2(JNIEnv *e, jobject o) {
	return norm(e, o, NORM_2);
}

JNIEXPORT jdouble JNICALL Java_de_tortetro_jtao_TaoVec_norm2squared(JNIEnv *e, jobject o) {
	jdouble r = norm(e, o, NORM_2);
	return r * r;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_scale(JNIEnv *e, jobject o, jdouble alpha) {
	CHK(e, VecScale(ptr(e, o), alpha));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_axpy(JNIEnv *e, jobject o, jdouble alpha, jobject x) {
	CHK(e, VecAXPY(ptr(e, o), alpha, ptr(e, x)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_axpby(JNIEnv *e, jobject o, jdouble alpha, jobject x, jdouble beta) {
	CHK(e, VecAXPBY(ptr(e, o), alpha, beta, ptr(e, x)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_aypx(JNIEnv *e, jobject o, jdouble alpha, jobject x) {
	CHK(e, VecAYPX(ptr(e, o), alpha, ptr(e, x)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_addConstant(JNIEnv *e, jobject o, jdouble c) {
	CHK(e, VecShift(ptr(e, o), c));
}

JNIEXPORT jdouble JNICALL Java_de_tortetro_jtao_TaoVec_dot(JNIEnv *e, jobject o, jobject x) {
	PetscScalar r = 0;
	CHK(e, VecDot(ptr(e, o), ptr(e, x), &r));
	return r;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_negate(JNIEnv *e, jobject o) {
	CHK(e, VecScale(ptr(e, o), -1.0));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_reciprocal(JNIEnv *e, jobject o) {
	CHK(e, VecReciprocal(ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_sqrt(JNIEnv *e, jobject o) {
	CHK(e, VecSqrtAbs(ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_pow(JNIEnv *e, jobject o, jdouble exponent) {
	CHK(e, VecPow(ptr(e, o), exponent));
}

JNIEXPORT jint JNICALL Java_de_tortetro_jtao_TaoVec_getDimension(JNIEnv *e, jobject o) {
	PetscInt n = 0;
	CHK(e, VecGetSize(ptr(e, o), &n));
	return n;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_pointwiseMultiply(JNIEnv *e, jobject o, jobject x, jobject y) {
	CHK(e, VecPointwiseMult(ptr(e, o), ptr(e, x), ptr(e, y)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_pointwiseDivide(JNIEnv *e, jobject o, jobject x, jobject y) {
	CHK(e, VecPointwiseDivide(ptr(e, o), ptr(e, x), ptr(e, y)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_median(JNIEnv *e, jobject o, jobject a, jobject b, jobject c) {
	CHK(e, VecMedian(ptr(e, a), ptr(e, b), ptr(e, c), ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_pointwiseMinimum(JNIEnv *e, jobject o, jobject x, jobject y) {
	CHK(e, VecPointwiseMin(ptr(e, o), ptr(e, x), ptr(e, y)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_pointwiseMaximum(JNIEnv *e, jobject o, jobject x, jobject y) {
	CHK(e, VecPointwiseMax(ptr(e, o), ptr(e, x), ptr(e, y)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_waxpby(JNIEnv *e, jobject o, jdouble alpha, jobject x, jdouble beta, jobject y) {
	CHK(e, VecAXPBYPCZ(ptr(e, o), alpha, beta, 0.0, ptr(e, x), ptr(e, y)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_absoluteValue(JNIEnv *e, jobject o) {
	CHK(e, VecAbs(ptr(e, o)));
}

JNIEXPORT jdouble JNICALL Java_de_tortetro_jtao_TaoVec_minElement(JNIEnv *e, jobject o) {
	PetscReal r = 0;
	CHK(e, VecMin(ptr(e, o), NULL, &r));
	return r;
}

static PetscErrorCode sign(Vec v) {
	PetscInt n;
	PetscScalar *a;
	PetscCall(VecGetLocalSize(v, &n));
	PetscCall(VecGetArray(v, &a));
	for (PetscInt i = 0; i < n; i++) a[i] = (a[i] > 0) - (a[i] < 0);
	PetscCall(VecRestoreArray(v, &a));
	return 0;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_sign(JNIEnv *e, jobject o) {
	CHK(e, sign(ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_stepMax(JNIEnv *e, jobject o, jobject x, jdoubleArray max) {
	PetscReal r = 0;
	if (!CHK(e, VecStepMax(ptr(e, o), ptr(e, x), &r))) (*e)->SetDoubleArrayRegion(e, max, 0, 1, &r);
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_TaoVec_stepBoundInfo(JNIEnv *e, jobject o, jobject x, jobject xl, jobject xu) {
	PetscReal boundmin, wolfemin, boundmax;
	if (CHK(e, VecStepBoundInfo(ptr(e, o), ptr(e, x), ptr(e, xl), ptr(e, xu), &boundmin, &wolfemin, &boundmax))) return NULL;
	jclass c = (*e)->FindClass(e, "de/tortetro/jtao/TaoVec$StepBoundInfoResult");
	return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(DDD)V"), boundmin, wolfemin, boundmax);
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_view(JNIEnv *e, jobject o) {
	CHK(e, VecView(ptr(e, o), PETSC_VIEWER_STDOUT_SELF));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_boundGradientProjection(JNIEnv *e, jobject o, jobject x, jobject xl, jobject xu, jobject g) {
	CHK(e, VecBoundGradientProjection(ptr(e, g), ptr(e, x), ptr(e, xl), ptr(e, xu), ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_fischer(JNIEnv *e, jobject o, jobject a, jobject b, jobject c, jobject d) {
	CHK(e, VecFischer(ptr(e, a), ptr(e, b), ptr(e, c), ptr(e, d), ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoVec_sFischer(JNIEnv *e, jobject o, jobject a, jobject b, jobject c, jobject d, jdouble mu) {
	CHK(e, VecSFischer(ptr(e, a), ptr(e, b), ptr(e, c), ptr(e, d), mu, ptr(e, o)));
}

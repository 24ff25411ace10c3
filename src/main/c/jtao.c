/* JNI code of de.tortetro.jtao: Tao and TaoApplication. The native object of a TaoApplication
   is a PETSc Tao whose application context is a global reference to the Java object. */
#include <stdlib.h>
#include <string.h>
#include <petsc/private/taoimpl.h>
#include "jpetsc.h"

static JavaVM *jvm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	jvm = vm;
	return JNI_VERSION_1_8;
}

/* PetscInitialize with argv = programName, the options and -no_signal_handler: PETSc's own
   handler for SIGSEGV would replace the JVM's. */
static PetscErrorCode initialize(JNIEnv *e, jstring programName, jobjectArray options) {
	PetscBool done;
	PetscCall(PetscInitialized(&done));
	if (done) return 0;
	int n = options ? (*e)->GetArrayLength(e, options) : 0, argc = n + 2;
	char **argv = calloc(argc + 1, sizeof(char *));
	const char *s = (*e)->GetStringUTFChars(e, programName, NULL);
	argv[0] = strdup(s);
	(*e)->ReleaseStringUTFChars(e, programName, s);
	for (int i = 0; i < n; i++) {
		jstring o = (*e)->GetObjectArrayElement(e, options, i);
		s = (*e)->GetStringUTFChars(e, o, NULL);
		argv[i + 1] = strdup(s);
		(*e)->ReleaseStringUTFChars(e, o, s);
	}
	argv[n + 1] = "-no_signal_handler";
	PetscCall(PetscInitialize(&argc, &argv, NULL, NULL));
	PetscCall(TaoInitializePackage());
	return 0;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_Tao_Initialize(JNIEnv *e, jclass c, jstring programName, jobjectArray options) {
	CHK(e, initialize(e, programName, options));
}

/* The JNIEnv of a callback's thread, with a local frame that back() drops. */
static JNIEnv *enter(void) {
	JNIEnv *e;
	(*jvm)->GetEnv(jvm, (void **)&e, JNI_VERSION_1_8);
	(*e)->PushLocalFrame(e, 16);
	return e;
}

/* A callback's error code: a Java exception stops the solve and reaches its caller. */
static PetscErrorCode back(JNIEnv *e) {
	(*e)->PopLocalFrame(e, NULL);
	PetscCheck(!(*e)->ExceptionCheck(e), PETSC_COMM_SELF, PETSC_ERR_USER, "a Java callback threw an exception");
	return 0;
}

/* The global reference to the Java object, the context of every callback. */
static void *appRef(Tao t) {
	void *app = NULL;
	TaoGetApplicationContext(t, &app);
	return app;
}

static jmethodID method(JNIEnv *e, jobject o, const char *name, const char *sig) {
	return (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), name, sig);
}

static PetscErrorCode objective(Tao t, Vec x, PetscReal *f, void *app) {
	JNIEnv *e = enter();
	*f = (*e)->CallDoubleMethod(e, app, method(e, app, "evaluateObjective", "(L" VEC ";)D"), wrap(e, VEC, x));
	return back(e);
}

static PetscErrorCode gradient(Tao t, Vec x, Vec g, void *app) {
	JNIEnv *e = enter();
	(*e)->CallVoidMethod(e, app, method(e, app, "evaluateGradient", "(L" VEC ";L" VEC ";)V"), wrap(e, VEC, x), wrap(e, VEC, g));
	return back(e);
}

static PetscErrorCode objectiveAndGradient(Tao t, Vec x, PetscReal *f, Vec g, void *app) {
	JNIEnv *e = enter();
	*f = (*e)->CallDoubleMethod(e, app, method(e, app, "evaluateObjectiveAndGradient", "(L" VEC ";L" VEC ";)D"), wrap(e, VEC, x), wrap(e, VEC, g));
	return back(e);
}

/* PETSc 3.18 takes no MatStructure from here, so the PreconditionerType returned goes nowhere. */
static PetscErrorCode hessian(Tao t, Vec x, Mat H, Mat P, void *app) {
	JNIEnv *e = enter();
	(*e)->CallObjectMethod(e, app, method(e, app, "evaluateHessian", "(L" VEC ";L" MAT ";L" MAT ";)Lde/tortetro/jtao/TaoAppAddHess$PreconditionerType;"), wrap(e, VEC, x), wrap(e, MAT, H), wrap(e, MAT, P));
	return back(e);
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_nativeCreate(JNIEnv *e, jobject o) {
	Tao t = NULL;
	if (CHK(e, TaoCreate(PETSC_COMM_SELF, &t))) return;
	setPtr(e, o, t);
	CHK(e, TaoSetApplicationContext(t, (*e)->NewGlobalRef(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setObjectiveFunction(JNIEnv *e, jobject o) {
	Tao t = ptr(e, o);
	CHK(e, TaoSetObjective(t, objective, appRef(t)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setGradientFunction(JNIEnv *e, jobject o) {
	Tao t = ptr(e, o);
	CHK(e, TaoSetGradient(t, NULL, gradient, appRef(t)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setObjectiveAndGradientFunction(JNIEnv *e, jobject o) {
	Tao t = ptr(e, o);
	CHK(e, TaoSetObjectiveAndGradient(t, NULL, objectiveAndGradient, appRef(t)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setHessianFunction(JNIEnv *e, jobject o) {
	Tao t = ptr(e, o);
	CHK(e, TaoSetHessian(t, NULL, NULL, hessian, appRef(t)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_defaultComputeHessian(JNIEnv *e, jobject o, jobject x, jobject H) {
	CHK(e, TaoDefaultComputeHessian(ptr(e, o), ptr(e, x), ptr(e, H), ptr(e, H), NULL));
}

static PetscErrorCode setRelativeTolerance(Tao t, PetscReal tol) {
	KSP ksp;
	PetscCall(TaoGetKSP(t, &ksp));
	if (ksp) PetscCall(KSPSetTolerances(ksp, tol, PETSC_DEFAULT, PETSC_DEFAULT, PETSC_DEFAULT));
	return 0;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setRelativeTolerance(JNIEnv *e, jobject o, jdouble tol) {
	CHK(e, setRelativeTolerance(ptr(e, o), tol));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_computeGradient(JNIEnv *e, jobject o, jobject X, jobject G) {
	CHK(e, TaoComputeGradient(ptr(e, o), ptr(e, X), ptr(e, G)));
}

/* TaoComputeHessian into the matrices that were set. */
static PetscErrorCode computeHessian(Tao t, Vec x, Mat *H, Mat *P) {
	PetscCall(TaoGetHessian(t, H, P, NULL, NULL));
	PetscCall(TaoComputeHessian(t, x, *H, *P));
	return 0;
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_TaoApplication_computeHessian(JNIEnv *e, jobject o, jobject x) {
	Mat H = NULL, P = NULL;
	if (CHK(e, computeHessian(ptr(e, o), ptr(e, x), &H, &P))) return NULL;
	jclass c = (*e)->FindClass(e, "de/tortetro/jtao/TaoApplication$ComputeHessianResult");
	return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "(L" MAT ";L" MAT ";)V"), wrap(e, MAT, H), wrap(e, MAT, P));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setHessianMat(JNIEnv *e, jobject o, jobject H, jobject PrecH) {
	CHK(e, TaoSetHessian(ptr(e, o), ptr(e, H), ptr(e, PrecH), NULL, NULL));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setVariableBounds(JNIEnv *e, jobject o, jobject XL, jobject XU) {
	CHK(e, TaoSetVariableBounds(ptr(e, o), ptr(e, XL), ptr(e, XU)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setFunctionVec(JNIEnv *e, jobject o, jobject f) {
	CHK(e, TaoSetResidualRoutine(ptr(e, o), ptr(e, f), NULL, NULL));
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_TaoApplication_getFunctionVec(JNIEnv *e, jobject o) {
	Tao t = ptr(e, o);
	return t ? wrap(e, VEC, t->ls_res) : NULL;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setJacobianMat(JNIEnv *e, jobject o, jobject J, jobject Jpre) {
	CHK(e, TaoSetJacobianResidualRoutine(ptr(e, o), ptr(e, J), ptr(e, Jpre), NULL, NULL));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_destroy(JNIEnv *e, jobject o) {
	Tao t = ptr(e, o);
	jobject app = NULL;
	if (!t || CHK(e, TaoGetApplicationContext(t, &app)) || CHK(e, TaoDestroy(&t))) return;
	setPtr(e, o, NULL);
	(*e)->DeleteGlobalRef(e, app);
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setInitialSolutionVec(JNIEnv *e, jobject o, jobject x) {
	CHK(e, TaoSetSolution(ptr(e, o), ptr(e, x)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setDefaultSolutionVec(JNIEnv *e, jobject o, jobject x) {
	Java_de_tortetro_jtao_TaoApplication_setInitialSolutionVec(e, o, x);
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_TaoApplication_getSolutionVec(JNIEnv *e, jobject o) {
	Vec x = NULL;
	CHK(e, TaoGetSolution(ptr(e, o), &x));
	return wrap(e, VEC, x);
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_queryRemoveObject(JNIEnv *e, jobject o, jstring name) {
	const char *s = (*e)->GetStringUTFChars(e, name, NULL);
	CHK(e, PetscObjectCompose(ptr(e, o), s, NULL));
	(*e)->ReleaseStringUTFChars(e, name, s);
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_setFromOptions(JNIEnv *e, jobject o) {
	CHK(e, TaoSetFromOptions(ptr(e, o)));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_TaoApplication_defaultComputeGradient(JNIEnv *e, jobject o, jobject x0, jobject gx) {
	CHK(e, TaoDefaultComputeGradient(ptr(e, o), ptr(e, x0), ptr(e, gx), NULL));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_Tao_setType(JNIEnv *e, jclass c, jobject app, jstring type) {
	const char *s = (*e)->GetStringUTFChars(e, type, NULL);
	CHK(e, TaoSetType(ptr(e, app), s));
	(*e)->ReleaseStringUTFChars(e, type, s);
}

/* PETSc 3.18 has no function tolerances: fatol and frtol go to the gradient tolerances. */
static PetscErrorCode setTolerances(Tao t, PetscReal fatol, PetscReal frtol, PetscReal catol, PetscReal crtol) {
	PetscCall(TaoSetTolerances(t, fatol, frtol, PETSC_DEFAULT));
	PetscCall(TaoSetConstraintTolerances(t, catol, crtol));
	return 0;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_Tao_setTolerances(JNIEnv *e, jclass c, jobject app, jdouble fatol, jdouble frtol, jdouble catol, jdouble crtol) {
	CHK(e, setTolerances(ptr(e, app), fatol, frtol, catol, crtol));
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_Tao_solve(JNIEnv *e, jclass c, jobject app) {
	CHK(e, TaoSolve(ptr(e, app)));
}

JNIEXPORT jobject JNICALL Java_de_tortetro_jtao_Tao_getSolutionStatus(JNIEnv *e, jclass c, jobject app) {
	PetscInt it;
	PetscReal f, gnorm, cnorm, xdiff;
	TaoConvergedReason reason;
	if (CHK(e, TaoGetSolutionStatus(ptr(e, app), &it, &f, &gnorm, &cnorm, &xdiff, &reason))) return NULL;
	jclass r = (*e)->FindClass(e, "de/tortetro/jtao/Tao$GetSolutionStatusResult");
	jmethodID init = (*e)->GetMethodID(e, r, "<init>", "(IDDDDLjava/lang/String;)V");
	return (*e)->NewObject(e, r, init, it, f, gnorm, cnorm, xdiff, (*e)->NewStringUTF(e, TaoConvergedReasons[reason]));
}

/* The check that TaoComputeGradient or TaoComputeHessian runs under -tao_test_gradient or
   -tao_test_hessian, with the matching _view option for display; the options are cleared after. */
static PetscErrorCode test(Tao t, Vec x, jboolean hessian, jboolean display) {
	const char *option = hessian ? "-tao_test_hessian" : "-tao_test_gradient";
	char view[64];
	Vec g;
	Mat H, P;
	snprintf(view, sizeof view, "%s_view", option);
	PetscCall(PetscOptionsSetValue(NULL, option, NULL));
	if (display) PetscCall(PetscOptionsSetValue(NULL, view, NULL));
	if (hessian) {
		PetscCall(computeHessian(t, x, &H, &P));
	} else {
		PetscCall(VecDuplicate(x, &g));
		PetscCall(TaoComputeGradient(t, x, g));
		PetscCall(VecDestroy(&g));
	}
	PetscCall(PetscOptionsClearValue(NULL, option));
	PetscCall(PetscOptionsClearValue(NULL, view));
	return 0;
}

JNIEXPORT void JNICALL Java_de_tortetro_jtao_Tao_test(JNIEnv *e, jclass c, jobject app, jobject x, jboolean hessian, jboolean display) {
	CHK(e, test(ptr(e, app), ptr(e, x), hessian, display));
}

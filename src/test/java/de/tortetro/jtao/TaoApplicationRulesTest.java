/*
 * Checks, with JUnit, the rules that solves rest on. Implementing neither objective interface, or
 * both, fails in the TaoApplication constructor. The gradient and Hessian helpers call back into
 * the application's methods. An exception thrown in a Java callback comes out of solve with its
 * message. A failing PETSc call surfaces as PETScError. PETSc is started once for the class,
 * before any test.
 */
package de.tortetro.jtao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.tortetro.jpetsc.Mat;
import de.tortetro.jpetsc.PETScError;
import de.tortetro.jpetsc.Vec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the solves rest on: the constructor's, the helpers', and how errors reach Java.
 */
public class TaoApplicationRulesTest {
	
	@BeforeClass
	public static void init() {
		// PETSc must be running before any Vec, Mat or solve is made.
		Tao.Initialize();
	}
	
	static class Neither extends TaoApplication {}
	
	static class Both extends TaoApplication implements TaoAppAddObjective, TaoAppAddCombinedObjectiveAndGrad {
		public double evaluateObjective(Vec xv) {
			return 0;
		}
		public double evaluateObjectiveAndGradient(Vec xv, Vec gv) {
			return 0;
		}
	}
	
	@Test
	public void testConstructorRule() {
		assertThrows(Error.class, Neither::new);
		assertThrows(Error.class, Both::new);
	}
	
	@Test
	public void testHelpers() {
		// A one-element array lets the anonymous subclass record the call, since captured locals
		// must be effectively final.
		final boolean[] hessianEvaluated = new boolean[1];
		TaoApplication app = new TaoApplicationTest.App1() {
			@Override
			public PreconditionerType evaluateHessian(Vec x, Mat H, Mat Hpre) {
				hessianEvaluated[0] = true;
				return super.evaluateHessian(x, H, Hpre);
			}
		};
		Vec x = new Vec(1);
		x.set(5);
		Vec g = new Vec(1);
		Vec gfd = new Vec(1);
		app.computeGradient(x, g);
		app.defaultComputeGradient(x, gfd);
		// With x = 5, the expected gradient is 2(5 − π) ≈ 3.717.
		assertEquals(2 * (5 - Math.PI), g.getValue(0), 1e-12);
		// The default helper's value needs to agree only to 1e-5.
		assertEquals(g.getValue(0), gfd.getValue(0), 1e-5);
		
		// -2 lets PETSc choose the nonzeros per row; the same assembled matrix serves as both
		// Hessian and preconditioner.
		Mat m = Mat.createSeqAIJ(1, 1, -2, null);
		m.assemble();
		app.setHessianMat(m, m);
		TaoApplication.ComputeHessianResult h = app.computeHessian(x);
		assertTrue(hessianEvaluated[0]);
		assertNotNull(h.H);
		assertNotNull(h.HP);
	}
	
	@Test
	public void testCallbackExceptionReachesSolve() {
		TaoABCApplication app = new TaoABCApplication(1) {
			@Override
			public double computeObjectiveAndGradient(double[] x, double[] grad) {
				throw new IllegalStateException("from the objective");
			}
		};
		Tao t = new Tao(Tao.Method.CG);
		t.setApplication(app);
		assertEquals("from the objective", assertThrows(IllegalStateException.class, t::solve).getMessage());
		// the solve stopped at its first evaluation
		assertEquals("CONTINUE_ITERATING", t.getSolutionStatus().reason);
	}
	
	@Test
	public void testPETScError() {
		TaoVec v = new TaoVec(1);
		// Adding a vector of length 2 to one of length 1 makes PETSc fail, and that failure
		// arrives as PETScError.
		assertThrows(PETScError.class, () -> v.axpy(1, new TaoVec(2)));
	}
	
}

/*
 * Runs three solves on one-dimensional quadratics. The first is a Newton-type NLS solve with
 * App1's combined and Hessian callbacks, and the second a CG solve with App2's separate objective
 * and gradient callbacks. The third is a finite-difference tester run on App1's gradient and
 * Hessian. The first two must end within 1e-10 of π, while the third only prints.
 */
package de.tortetro.jtao;

import de.tortetro.jpetsc.InsertMode;
import de.tortetro.jpetsc.Mat;
import de.tortetro.jpetsc.Vec;

import junit.framework.Assert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaoApplicationTest {
	
	@BeforeClass
	public static void init() {
		Tao.Initialize("TestApplicationTest", null);
	}
	
	@AfterClass
	public static void end() {}


	@Test
	public void testSolver() {
		// test nls
		Tao t = new Tao(Tao.Method.NLS);
		Vec v = new Vec(1);
		v.assemblyBegin();
		v.assemblyEnd();
		v.set(100);
		
		// The same 1x1 matrix serves as Hessian and preconditioner, matching App1's
		// SAME_PRECONDITIONER answer.
		Mat m = Mat.createSeqAIJ(1, 1, -2, null);
		m.assemble();
		TaoApplication app = new App1();
		app.setInitialSolutionVec(v);
		app.setHessianMat(m, m);
		t.setApplication(app);
		t.solve();
		Tao.GetSolutionStatusResult res = t.getSolutionStatus();
		double x = app.getSolutionVec().getValue(0);
		System.out.println("1: minimum of (x - PI)*(x - PI) + 10 has value " + res.f + " and is at: " + x + " (" + res.iterate + " steps)");
		Assert.assertEquals(Math.PI, x, 0.0000000001);

		// test cg
		t = new Tao(Tao.Method.CG);
		// Resets the start so that CG begins at 100, whatever the NLS run left in v.
		v.set(100);
		app = new App2();
		app.setInitialSolutionVec(v);
		t.setApplication(app);
		t.setTolerances(1e-17, 0, 0, 0);
		t.solve();
		res = t.getSolutionStatus();
		// Reads v itself, so the assertion relies on the solver writing its result into the vector
		// passed to setInitialSolutionVec.
		x = v.getValue(0);
		System.out.println("2: minimum of (x - PI)*(x - PI) + 20 has value " + res.f + " and is at: " + x + " (" + res.iterate + " steps)");
		Assert.assertEquals(Math.PI, x, 0.0000000001);
		
		// test fd_test
		t = Tao.createFiniteDifferenceTester(true, true);
		v.set(200);
		app = new App1();
		app.setInitialSolutionVec(v);
		app.setHessianMat(m, m);
		t.setApplication(app);
		
		System.out.println("******* tao java test methods ********");
		// No assertions follow; these checks and the solve only print output.
		t.testGradient(v, true);
		t.testHessian(v, true);
		System.out.println("******* fd_test test solver ********");
		t.solve();
	}
	
	
	
	public static void main(String[] argv) {
		TaoApplicationTest.init();
		TaoApplicationTest t = new TaoApplicationTest();
		t.testSolver();
		t = null;
		System.gc();
	}
	
	
	/**
	 * Objective (x − π)² + 10 with gradient 2(x − π) and constant Hessian 2. Implementing the
	 * combined and Hessian interfaces makes TaoApplication register just those two callbacks.
	 */
	static class App1 extends TaoApplication implements TaoAppAddCombinedObjectiveAndGrad, TaoAppAddHess {
		
		@Override
		public double evaluateObjectiveAndGradient(Vec xv, Vec gv) {
			double[] xa = new double[1];
			int[] ind = new int[1];
			// ind is {0} as created, so this reads the single element.
			xv.getValues(1, ind, xa);
			double x = xa[0];
			
			gv.setValues(1, ind, new double[]{2 * (x - Math.PI)}, InsertMode.INSERT_VALUES);
			gv.assemble();
			return (x - Math.PI) * (x - Math.PI) + 10;
		}
		
		@Override
		public PreconditionerType evaluateHessian(Vec x, Mat H, Mat Hpre) {
			// Stores the exact second derivative 2 at (0, 0), so one Newton step x − g/H lands
			// exactly on the minimum: from 100, 100 − 2(100 − π)/2 = π.
			H.setValues(1, new int[1], 1, new int[1], new double[]{2}, InsertMode.INSERT_VALUES);
			H.assemble();
			return PreconditionerType.SAME_PRECONDITIONER;
		}
		
	}
	
	
	/**
	 * The same quadratic shifted to +20, split into separate objective and gradient callbacks.
	 */
	static class App2 extends TaoApplication implements TaoAppAddObjective, TaoAppAddGrad {
		
		@Override
		public void evaluateGradient(Vec xv, Vec gv) {
			double[] xa = new double[1];
			int[] ind = new int[1];
			xv.getValues(1, ind, xa);
			double x = xa[0];
			gv.setValues(1, ind, new double[]{2 * (x - Math.PI)}, InsertMode.INSERT_VALUES);
			gv.assemble();
		}

		@Override
		public double evaluateObjective(Vec xv) {
			double[] xa = new double[1];
			int[] ind = new int[1];
			xv.getValues(1, ind, xa);
			double x = xa[0];
			return (x - Math.PI) * (x - Math.PI) + 20;
		}
	}
	
}

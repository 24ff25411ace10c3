/*
 * The test class is itself a one-variable problem with objective (x − π)² + 10 and gradient 2(x −
 * π). A CG solve must return x within 1e-10 of π.
 */
package de.tortetro.jtao;

import junit.framework.Assert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaoABCApplicationTest extends TaoABCApplication {
	
	public TaoABCApplicationTest() {
		super(1);
	}
	
	@BeforeClass
	public static void init() throws Exception {
		Tao.Initialize();
	}
	
	@AfterClass
	public static void end() throws Exception {
	}

	
	@Test
	public void testSolver() throws Exception {
		Tao t = new Tao(Tao.Method.CG);
		t.setApplication(this);
		t.solve();
		
		double x = getSolution()[0];
		System.out.println("minimum of (x - PI)*(x - PI) + 10 is at: " + x);
		Assert.assertEquals(Math.PI, x, 0.0000000001);
	}

	
	/**
	 * At x = 0 the gradient is −2π, which is negative, so descent moves x upward toward π, where
	 * the gradient vanishes.
	 */
	@Override
	public double computeObjectiveAndGradient(double[] xVec, double[] grad) {
		double x = xVec[0];
		// the gradient has to be set
		grad[0] = 2 * (x - Math.PI);
		// ..and the value of the objective is returned
		return (x - Math.PI) * (x - Math.PI) + 10;
	}
	

	/**
	 * Runs the same solve outside JUnit.
	 */
	public static void main(String[] argv) throws Exception {
		TaoABCApplicationTest.init();
		TaoABCApplicationTest t = new TaoABCApplicationTest();
		t.testSolver();
		t = null;
		System.gc();
	}
}

/*
 * Stress test in which 30 threads each solve the 100000-variable TaoHeavyABCApplication problem by
 * CG and check that every coordinate ends at 0. Two further tests check TaoVec arithmetic, norms
 * and buffer access. Worker failures reach the main thread through a shared volatile field.
 */
package de.tortetro.jtao;

import java.nio.DoubleBuffer;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TaoTest implements Runnable {
	
	@BeforeClass
	public static void init() throws Exception {
		Tao.Initialize();
	}
	
	@AfterClass
	public static void end() throws Exception {
	}

	static final Object s = new Object();
	
	/** An error that ended a worker thread; testThreads rethrows it. */
	static volatile Throwable failure;
	
	
	/**
	 * Each thread builds its own application and solver. An assertion failure here ends only that
	 * thread and is recorded by the handler set in testThreads.
	 */
	public void run() {
		{
			TaoABCApplication tapp = new TaoHeavyABCApplication(100000);
			Tao t = new Tao(Tao.Method.CG);
			t.setApplication(tapp);
			t.setTolerances(0, 0, 0, 0);
			t.solve();
			t = null;
			
			for (double a : tapp.getSolution()) {
				Assert.assertEquals(0, a, 0.0000000001);
			}
			
			tapp = null;
		}
	}
	
	
	@Test
	public void testThreads() throws Exception {
		int numberOfThreads = 30;

		Thread[] ts = new Thread[numberOfThreads];
		for (int i = 0; i < ts.length; i++) {
			ts[i] = new Thread(this);
			ts[i].setUncaughtExceptionHandler((thread, e) -> failure = e);
		}
		for (Thread t : ts) {
			t.start();
		}
		
		// Polls every 100 ms, printing how many threads are still running, until all have
		// terminated; failure is checked only afterwards.
		int count = ts.length;
		while (count > 0) {
			count = 0;
			for (Thread t : ts) {
				if (t.getState() != Thread.State.TERMINATED) {
					count++;
				}
			}
			System.out.println(count);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		System.gc();
		// If several workers fail, only the last one stored is reported.
		if (failure != null) {
			throw new AssertionError("a worker thread failed", failure);
		}
	}
	
	@Test
	public void testTaoVec() throws Exception {
		int dim = 100;
		TaoVec x = new TaoVec(dim);
		TaoVec y = new TaoVec(dim);
		
		Assert.assertEquals(x.getDimension(), dim);
		// Zero, then absolute value, plus 0.5 and times 2 leaves every element at 1: norm1 is 100,
		// norm2 is √100 = 10, and the max is 1.
		x.setToZero();

		
		x.absoluteValue();
		x.addConstant(0.5);
		x.scale(2);

		// norm
		Assert.assertEquals(100, x.norm1(), 0.0000000001);
		Assert.assertEquals(10, x.norm2(), 0.0000000001);
		Assert.assertEquals(1, x.normInfinity(), 0.0000000001);
		
		// AYPX
		y.setToConstant(2);
		// The expected norms mean each element becomes 2·1 + 2 = 4, giving norm1 100·4 = 400 and
		// norm2 √(100·16) = 40.
		x.aypx(2, y);
		
		Assert.assertEquals(400, x.norm1(), 0.0000000001);
		Assert.assertEquals(40, x.norm2(), 0.0000000001);

		// setting the array
		DoubleBuffer b = x.getArrayBuffer();
		
		// Writes 10 into element 0 through the buffer. After the restore, both getArrayReadOnly
		// and the max norm see it, since the other elements are 4.
		b.put(0, 10);
		x.restoreArrayBuffer();

		Assert.assertEquals(10, x.getArrayReadOnly()[0], 0.0000000001);
		Assert.assertEquals(10, x.normInfinity(), 0.0000000001);
		
		// toString checks the buffer out again, which works only because it was restored above.
		System.out.println(x);
	}
	
	
	/**
	 * Repeats testTaoVec's vector steps, minus the getArrayReadOnly check.
	 */
	@Test
	public void testTaoMat() throws Exception {
		int dim = 100;
		TaoVec x = new TaoVec(dim);
		TaoVec y = new TaoVec(dim);
		
		Assert.assertEquals(x.getDimension(), dim);
		x.setToZero();

		
		x.absoluteValue();
		x.addConstant(0.5);
		x.scale(2);

		// norm
		Assert.assertEquals(100, x.norm1(), 0.0000000001);
		Assert.assertEquals(10, x.norm2(), 0.0000000001);
		Assert.assertEquals(1, x.normInfinity(), 0.0000000001);
		
		// AYPX
		y.setToConstant(2);
		x.aypx(2, y);
		
		Assert.assertEquals(400, x.norm1(), 0.0000000001);
		Assert.assertEquals(40, x.norm2(), 0.0000000001);

		
		DoubleBuffer b = x.getArrayBuffer();
		
		b.put(0, 10);
		x.restoreArrayBuffer();

		Assert.assertEquals(10, x.normInfinity(), 0.0000000001);

		System.out.println(x);
	}
}

package de.tortetro.jtao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.tortetro.jpetsc.PETScError;

import java.nio.DoubleBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TaoVec operations that TaoTest does not reach, each checked against values worked out by
 * hand.
 */
public class TaoVecOperationsTest {
	
	static final double INF = Double.POSITIVE_INFINITY;
	
	@BeforeClass
	public static void init() {
		Tao.Initialize();
	}
	
	static TaoVec vec(double... values) {
		TaoVec v = new TaoVec(values.length);
		v.getArrayBuffer().put(values);
		v.restoreArrayBuffer();
		return v;
	}
	
	static void assertVec(TaoVec v, double... expected) {
		assertArrayEquals(expected, v.getArrayReadOnly(), 1e-12);
	}
	
	@Test
	public void testElementwise() {
		TaoVec x = vec(1, -2, 3);
		TaoVec y = vec(4, 5, -6);
		TaoVec r = x.duplicate();
		r.pointwiseMultiply(x, y);
		assertVec(r, 4, -10, -18);
		r.pointwiseDivide(x, y);
		assertVec(r, 0.25, -0.4, -0.5);
		r.pointwiseMinimum(x, y);
		assertVec(r, 1, -2, -6);
		r.pointwiseMaximum(x, y);
		assertVec(r, 4, 5, 3);
		r.median(x, y, vec(2, 7, -1));
		assertVec(r, 2, 5, -1);
		r.waxpby(2, x, 3, y);
		assertVec(r, 14, 11, -12);
		r = vec(-3, 0, 2);
		r.sign();
		assertVec(r, -1, 0, 1);
	}
	
	@Test
	public void testBoundOperations() {
		TaoVec x = vec(0.5, 0.5, 1);
		TaoVec xl = vec(0, 0, 0);
		TaoVec xu = vec(1, 1, 1);
		TaoVec dx = vec(1, -2, 1);
		// variable 3 is at its bound already, 2 reaches it at 0.25, 1 at 0.5
		TaoVec.StepBoundInfoResult info = x.stepBoundInfo(dx, xl, xu);
		assertEquals(0, info.boundmin, 1e-12);
		assertEquals(0.25, info.wolfemin, 1e-12);
		assertEquals(0.5, info.boundmax, 1e-12);
		double[] max = new double[1];
		vec(1, 2, 3).stepMax(vec(-1, -4, 1), max);
		assertEquals(0.5, max[0], 1e-12);
		// the gradient is cut where -g points out of the bounds
		TaoVec r = x.duplicate();
		r.boundGradientProjection(vec(0, 0.5, 1), xl, xu, vec(2, 3, -4));
		assertVec(r, 0, 3, 0);
		// sqrt(a^2 + b^2) - a - b with a = x - l and b = f; -f where there are no bounds
		r = vec(0, 0);
		r.fischer(vec(3, 1), vec(4, 5), vec(0, -INF), vec(INF, INF));
		assertVec(r, -2, -5);
		// sqrt(a^2 + b^2 + 2 mu^2) - a - b
		r = vec(0);
		r.sFischer(vec(1), vec(0), vec(0), vec(INF), 2);
		assertVec(r, 2);
	}
	
	@Test
	public void testArrayBufferTwice() {
		TaoVec x = vec(1, 2);
		DoubleBuffer b = x.getArrayBuffer();
		assertThrows(PETScError.class, x::getArrayBuffer);
		assertEquals(2, b.get(1), 0);
	}
	
}

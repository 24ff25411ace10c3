package de.tortetro.jtao;

import static org.junit.Assert.assertEquals;

import de.tortetro.jpetsc.Vec;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A bound-constrained method chosen through the options given to Tao.Initialize; its own class,
 * so that its JVM starts PETSc with them.
 */
public class TaoBoundsTest {
	
	@BeforeClass
	public static void init() {
		Tao.Initialize("TaoBoundsTest", new String[]{"-tao_type", "blmvm"});
	}
	
	@Test
	public void testBoundsFromOptions() {
		TaoABCApplicationTest app = new TaoABCApplicationTest();
		Vec xl = new Vec(1);
		Vec xu = new Vec(1);
		xl.set(0);
		xu.set(1);
		Tao t = new Tao(Tao.Method.CG);
		t.setApplication(app);
		app.setVariableBounds(xl, xu);
		app.setFromOptions();
		t.solve();
		// CG ignores the bounds and would stop at PI
		assertEquals(1, app.getSolution()[0], 1e-10);
	}
	
}

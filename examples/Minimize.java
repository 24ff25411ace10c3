import de.tortetro.jtao.Tao;
import de.tortetro.jtao.TaoABCApplication;

import java.util.Arrays;

/**
 * Minimizes the Rosenbrock function of three variables, whose minimum 0 is at (1, 1, 1),
 * starting from (0, 0, 0). The command-line arguments are PETSc options, for example
 * -tao_monitor or -tao_type lmvm.
 */
public class Minimize extends TaoABCApplication {
	
	Minimize() {
		super(3);
	}
	
	@Override
	public double computeObjectiveAndGradient(double[] x, double[] grad) {
		double f = 0;
		Arrays.fill(grad, 0);
		for (int i = 0; i + 1 < x.length; i++) {
			double a = 1 - x[i];
			double b = x[i + 1] - x[i] * x[i];
			f = f + a * a + 100 * b * b;
			grad[i] = grad[i] - 2 * a - 400 * x[i] * b;
			grad[i + 1] = grad[i + 1] + 200 * b;
		}
		return f;
	}
	
	public static void main(String[] args) {
		Tao.Initialize("Minimize", args);
		Minimize app = new Minimize();
		Tao tao = new Tao(Tao.Method.CG);
		tao.setApplication(app);
		app.setFromOptions();
		tao.solve();
		System.out.println("solution: " + Arrays.toString(app.getSolution()));
		System.out.println(tao.getSolutionStatus());
	}
	
}

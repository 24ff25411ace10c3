package de.tortetro.jtao;

import de.tortetro.jpetsc.Vec;

/**
 * Use instead of TaoAppAddObjective; the TaoApplication constructor rejects a class that
 * implements both.
 */
public interface TaoAppAddCombinedObjectiveAndGrad {

	/**
	 * Compute both function value and gradient at once
	 */
	double evaluateObjectiveAndGradient(Vec xv, Vec gv);
	
}

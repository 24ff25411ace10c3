/*
 * Callback filling the gradient gv at point xv; TaoApplication registers it when a subclass
 * implements it.
 */
package de.tortetro.jtao;

import de.tortetro.jpetsc.Vec;

public interface TaoAppAddGrad {
	
	void evaluateGradient(Vec xv, Vec gv);

}

/*
 * Callback returning the objective at xv; TaoApplication requires either it or the combined
 * objective-and-gradient callback, never both.
 */
package de.tortetro.jtao;

import de.tortetro.jpetsc.Vec;

public interface TaoAppAddObjective {
	
	double evaluateObjective(Vec xv);

}

package de.tortetro.jtao;

import de.tortetro.jpetsc.Mat;
import de.tortetro.jpetsc.Vec;

public interface TaoAppAddHess {

	enum PreconditionerType {
		/**same nonzero pattern*/
		SAME_NONZERO_PATTERN,
		/**different nonzero pattern*/
		DIFFERENT_NONZERO_PATTERN,
		/** same Hessian and preconditioner*/
		SAME_PRECONDITIONER,
		/**subset nonzero pattern*/
		SUBSET_NONZERO_PATTERN,
	};
	
	/**
	 * Fills H and Hpre at xv. The returned value tells how Hpre relates to H.
	 */
	PreconditionerType evaluateHessian(Vec xv, Mat H, Mat Hpre);
	
}

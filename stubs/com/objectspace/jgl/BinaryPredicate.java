// Stand-in for the ObjectSpace JGL interface com.objectspace.jgl.BinaryPredicate (library not served):
// only the member the project calls.
package com.objectspace.jgl;

/**
 * A test on two objects. A sort predicate answers true when the first object orders strictly
 * before the second.
 */
public interface BinaryPredicate {

	/**
	 * Returns the result of the test on the two objects.
	 */
	boolean execute(Object first, Object second);
}

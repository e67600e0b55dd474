/*
 * Declares a single back-press hook that returns a boolean to its caller.
 */
package net.lanbelix.ui.fragment;

public interface IBackable {

	boolean onBackPressed();

}

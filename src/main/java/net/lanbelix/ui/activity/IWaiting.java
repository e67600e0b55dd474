/*
 * Lets screens show and dismiss a waiting indicator around slow work.
 */
package net.lanbelix.ui.activity;

public interface IWaiting {

    public void dismissWaiting();

    public void showWaiting();

}

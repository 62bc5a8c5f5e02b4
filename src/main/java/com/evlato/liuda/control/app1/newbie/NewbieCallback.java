/*
 * Invoked by NewbieStore.checkNewbie when the stored newbie value calls for it.
 */
package com.evlato.liuda.control.app1.newbie;

public interface NewbieCallback {
	void onNewbieRequired();

}

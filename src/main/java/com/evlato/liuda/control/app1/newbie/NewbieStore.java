/*
 * Contract for checking, reading and saving a newbie value string.
 */
package com.evlato.liuda.control.app1.newbie;

public interface NewbieStore {
	void checkNewbie(NewbieCallback callback);

	String getNewbieValue();

	void setNewbieValue(String value);
}

/*
 * Carries an error text as an Event2 by passing it to the superclass.
 */
package com.evlato.liuda.control.app1.message;

import com.evlato.liuda.event.model.Event2;

public class ErrorMessage extends Event2 {

	public ErrorMessage(String error) {
		super(error);
	}

}

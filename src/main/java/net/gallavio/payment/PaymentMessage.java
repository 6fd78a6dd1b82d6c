/*
 * A mutable holder of three values; the tests see type 1 for a buy and 2 for a consume, with
 * status 1 on success and 0 on failure.
 */
package net.gallavio.payment;

// What the Java side hands to the native game; the C++ side reads the fields by name.
public class PaymentMessage {
	public int type;
	public int status;
	public String message;
}

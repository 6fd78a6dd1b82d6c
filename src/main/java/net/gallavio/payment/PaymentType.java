/*
 * Gives each payment request a fixed int, which PaymentHandler compares with Message.what: 1 to
 * buy, 2 to consume.
 */
package net.gallavio.payment;

public enum PaymentType {
	NEO_PAYMENT(1),
	NEO_CONSUME(2);

	private final int value;

	PaymentType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

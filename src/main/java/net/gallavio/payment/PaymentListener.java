/*
 * Actions that drillking's static native entry points forward to: checking and playing ads, and
 * buying or consuming items.
 */
package net.gallavio.payment;

public interface PaymentListener {
	
	public void showVad();
	public void getVad();
	public void buyItem(String itemID,String publicKey,String serverKey);
	public void consumeItem();
}

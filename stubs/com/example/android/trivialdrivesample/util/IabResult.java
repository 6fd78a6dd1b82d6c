/* Stand-in for the in-app billing helper (billing is not rebuilt): the store's answer. */
package com.example.android.trivialdrivesample.util;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// Shows the response number; the real class shows the response's description instead.
		return "IabResult: " + message + " (response " + response + ")";
	}
}

/*
 * Holds a fullName and a result string as public fields; the two-argument constructor copies both
 * as given.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class BEUserAccount {
	public String fullName;
	public String result;

	public BEUserAccount() {
	}

	public BEUserAccount(String sFullName, String sResult) {
		this.fullName = sFullName;
		this.result = sResult;
	}
}

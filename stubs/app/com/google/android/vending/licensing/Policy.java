/*
 * Stand-in for the outside Play licensing library (com.google.android.vending.licensing), written
 * for this project: the policy type and the response code this stand-in gives.
 */
package com.google.android.vending.licensing;

/**
 * Unlike the library's Policy, this declares no methods and no LICENSED or RETRY codes.
 */
public interface Policy {
	/** The server says the application is not licensed to this user. */
	int NOT_LICENSED = 0x0231;
}

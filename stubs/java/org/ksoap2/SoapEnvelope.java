// Stand-in for the ksoap2-android library (org.ksoap2), which Maven Central does not serve.
// Only the members the app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}

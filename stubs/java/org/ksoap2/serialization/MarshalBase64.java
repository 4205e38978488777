// Stand-in for the ksoap2-android library (org.ksoap2), which Maven Central does not serve.
// Only the members the app calls.
package org.ksoap2.serialization;

/** Base64 marshalling for byte[] properties; the firmware request sends only strings, so registering changes nothing. */
public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
	}
}

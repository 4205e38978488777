// Stand-in for the ksoap2-android library (org.ksoap2), which Maven Central does not serve.
// Only the members the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the response object, or null when it has none. */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject) {
			SoapObject o = (SoapObject) bodyIn;
			return o.getPropertyCount() == 0 ? null : o.getProperty(0);
		}
		return bodyIn;
	}
}

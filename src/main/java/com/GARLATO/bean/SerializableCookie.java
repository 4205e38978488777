/*
 * Wraps an Apache HttpClient Cookie so it can go through Java serialization: writeObject streams
 * the wrapped cookie's fields one by one, and readObject rebuilds them into a BasicClientCookie
 * that getCookie then returns.
 */
package com.GARLATO.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;

	/**
	 * Both fields are transient, so only the custom writeObject and readObject decide what is
	 * stored; after deserialization cookie is null and clientCookie holds the rebuilt value.
	 */
	private transient final Cookie cookie;
	private transient BasicClientCookie clientCookie;

	public SerializableCookie(Cookie cookie) {
		this.cookie = cookie;
	}

	/**
	 * Prefers the rebuilt clientCookie when present, so a freshly constructed wrapper returns the
	 * original cookie and a deserialized one returns the copy.
	 */
	public Cookie getCookie() {
		Cookie bestCookie = this.cookie;
		if (clientCookie != null) {
			bestCookie = clientCookie;
		}
		return bestCookie;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(this.cookie.getName());
		out.writeObject(this.cookie.getValue());
		out.writeObject(this.cookie.getComment());
		out.writeObject(this.cookie.getDomain());
		out.writeObject(this.cookie.getExpiryDate());
		out.writeObject(this.cookie.getPath());
		out.writeInt(this.cookie.getVersion());
		out.writeBoolean(this.cookie.isSecure());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Reads in exactly the order writeObject wrote: name, value, comment, domain, expiry date,
		// path, then the int version and the secure flag; any change to one side must be mirrored
		// in the other.
		String name = (String) in.readObject();
		String value = (String) in.readObject();
		clientCookie = new BasicClientCookie(name, value);
		clientCookie.setComment((String) in.readObject());
		clientCookie.setDomain((String) in.readObject());
		clientCookie.setExpiryDate((Date) in.readObject());
		clientCookie.setPath((String) in.readObject());
		clientCookie.setVersion(in.readInt());
		clientCookie.setSecure(in.readBoolean());
	}
}

/*
 * Stand-in for the XML-RPC client library that the app was built with, which is not served here.
 * It keeps the calls the app makes (a client for one URL, call with any parameters) and hands
 * them on to aXMLRPC (fr.turri:aXMLRPC), which does the protocol.
 */
package org.xmlrpc.android;

import java.net.URL;

public class XMLRPCClient {

	private final de.timroes.axmlrpc.XMLRPCClient client;

	public XMLRPCClient(URL url) {
		client = new de.timroes.axmlrpc.XMLRPCClient(url);
	}

	public Object call(String method, Object... params) throws XMLRPCException {
		try {
			return client.call(method, params);
		} catch (de.timroes.axmlrpc.XMLRPCException | de.timroes.axmlrpc.XMLRPCRuntimeException e) {
			throw new XMLRPCException(e);
		}
	}
}

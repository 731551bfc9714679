/*
 * Stand-in for the XML-RPC client library's exception (see XMLRPCClient): any failed call, by the
 * network, the protocol or a fault of the server.
 */
package org.xmlrpc.android;

public class XMLRPCException extends Exception {

	public XMLRPCException(Throwable cause) {
		super(cause);
	}
}

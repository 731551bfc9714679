/*
 * Wraps the OpenERP object endpoint for XML-RPC. Every public call goes through execute, which
 * puts the database, user id and password ahead of the model, the method and that call's own
 * arguments. Calls that take a context append it only when it is non-null. Results come back cast
 * to the type each method returns; the lists of records are copied into HashMaps. A failed call is
 * logged and gives null instead of throwing, so callers must check for null.
 */
package org.alvato.android.notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.alvato.android.ObscuredSharedPreferences;
import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;

/**
 * Client of the OpenERP server's /xmlrpc/object endpoint: every call is
 * execute(database, uid, password, model, method, args...). A failed call returns null.
 */
public class OpenErpConnect {

	/**
	 * Name of the preferences file that get_settings opens.
	 */
	private static final String ACCESS_INFO = "OpenERP_Access";

	/**
	 * Together with uid and password, sent as the first three parameters of every call made by
	 * execute.
	 */
	private final String database;
	private final String password;
	private final Integer uid;
	private XMLRPCClient client;

	/**
	 * The user argument is not stored: calls identify the user by uid alone. The URL is built from
	 * the protocol, host and port given here, with the path fixed to /xmlrpc/object.
	 */
	public OpenErpConnect(String connectionType, String address, int port, String database, String user, String password, Integer uid) {
		this.database = database;
		this.password = password;
		this.uid = uid;
		try {
			client = new XMLRPCClient(new URL(connectionType, address, port, "/xmlrpc/object"));
		} catch (MalformedURLException e) {
			// The client stays unset when the URL cannot be built; the error is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * The main app's login settings, opened as the list's refresh button opens them.
	 */
	@SuppressWarnings("deprecation")
	public static SharedPreferences get_settings(Context context) {
		// The file opened in the given mode is wrapped in ObscuredSharedPreferences, and callers
		// read and write it through that wrapper.
		return new ObscuredSharedPreferences(context, context.getSharedPreferences(ACCESS_INFO, Context.MODE_WORLD_READABLE));
	}

	/**
	 * Builds the "execute" parameter array. For example, search("res.users", domain) sends
	 * [database, uid, password, "res.users", "search", domain], six items. An XMLRPCException is
	 * logged under the tag "OpenErpConnect" with "model.method" as the message, and null is
	 * returned.
	 */
	private Object execute(String model, String method, Object... args) {
		Object[] params = new Object[5 + args.length];
		params[0] = database;
		params[1] = uid;
		params[2] = password;
		params[3] = model;
		params[4] = method;
		System.arraycopy(args, 0, params, 5, args.length);
		try {
			return client.call("execute", params);
		} catch (XMLRPCException e) {
			Log.e("OpenErpConnect", model + "." + method, e);
			return null;
		}
	}

	/**
	 * The context goes last, and only when there is one: XML-RPC has no null.
	 */
	private static Object[] withContext(HashMap<String, Object> context, Object... args) {
		// With a null context the arguments pass through unchanged. Otherwise a copy one item
		// longer is made, so write(ids, values, ctx) sends [ids, values, ctx].
		if (context == null)
			return args;
		Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
		all[args.length] = context;
		return all;
	}

	public Integer[] search(String model) {
		// Searches with an empty domain array.
		return search(model, new Object[0]);
	}

	public Integer[] search(String model, Object[] domain) {
		// The cast to Object keeps the domain as a single varargs item; without it, its entries
		// would be spread into separate parameters.
		Object[] found = (Object[]) execute(model, "search", (Object) domain);
		if (found == null)
			return null;
		// The server's Object[] is turned into Integer[] by casting each item, so a non-Integer id
		// would throw ClassCastException.
		Integer[] ids = new Integer[found.length];
		for (int i = 0; i < found.length; i++)
			ids[i] = (Integer) found[i];
		return ids;
	}

	public List<HashMap<String, Object>> read(String model, Integer[] ids, String[] fields, HashMap<String, Object> context) {
		// A null fields array is sent as an empty String[], because XML-RPC has no null value.
		return records(execute(model, "read", withContext(context, ids, fields == null ? new String[0] : fields)));
	}

	public List<HashMap<String, Object>> perm_read(String model, Integer[] ids, String[] fields, HashMap<String, Object> context) {
		// Only the ids and the optional context are sent; the fields argument is not passed on.
		// The cast keeps the Integer[] from being spread by the varargs of withContext.
		return records(execute(model, "perm_read", withContext(context, (Object) ids)));
	}

	public Integer create(String model, HashMap<String, Object> values, HashMap<String, Object> context) {
		// Returns the id the server gives to the new record, or null if the call failed.
		return (Integer) execute(model, "create", withContext(context, values));
	}

	public Boolean write(String model, Integer[] ids, HashMap<String, Object> values, HashMap<String, Object> context) {
		return (Boolean) execute(model, "write", withContext(context, ids, values));
	}

	public Boolean unlink(String model, Integer[] ids) {
		// As in search, the cast sends the id array as one parameter.
		return (Boolean) execute(model, "unlink", (Object) ids);
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getContextLang() {
		// context_get takes no arguments of its own, so the call carries only the five fixed
		// parameters.
		Object context = execute("res.users", "context_get");
		return context == null ? null : new HashMap<String, Object>((java.util.Map<String, Object>) context);
	}

	@SuppressWarnings("unchecked")
	private static List<HashMap<String, Object>> records(Object result) {
		// A null result from a failed call stays null. An empty result gives an empty list.
		if (result == null)
			return null;
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Object record : (Object[]) result)
			list.add(new HashMap<String, Object>((java.util.Map<String, Object>) record));
		return list;
	}
}

/*
 * Plain stand-in for the class of the maker's main app (org.alvato.android) that wraps its
 * "OpenERP_Access" preferences. That app is not here: this one reads the preferences it is given
 * as they are stored, and decodes nothing.
 */
package org.alvato.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class ObscuredSharedPreferences implements SharedPreferences {

	private final SharedPreferences delegate;

	public ObscuredSharedPreferences(Context context, SharedPreferences delegate) {
		this.delegate = delegate;
	}

	@Override public Map<String, ?> getAll() { return delegate.getAll(); }
	@Override public String getString(String key, String defValue) { return delegate.getString(key, defValue); }
	@Override public Set<String> getStringSet(String key, Set<String> defValues) { return delegate.getStringSet(key, defValues); }
	@Override public int getInt(String key, int defValue) { return delegate.getInt(key, defValue); }
	@Override public long getLong(String key, long defValue) { return delegate.getLong(key, defValue); }
	@Override public float getFloat(String key, float defValue) { return delegate.getFloat(key, defValue); }
	@Override public boolean getBoolean(String key, boolean defValue) { return delegate.getBoolean(key, defValue); }
	@Override public boolean contains(String key) { return delegate.contains(key); }
	@Override public Editor edit() { return delegate.edit(); }
	@Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { delegate.registerOnSharedPreferenceChangeListener(l); }
	@Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { delegate.unregisterOnSharedPreferenceChangeListener(l); }
}

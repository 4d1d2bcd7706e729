/*
 * Hash set of uuids that rejects nulls, returning false for them.
 */
package com.ralrelix.sdk.geofence;

import java.util.HashSet;

public class GeofenceUuidSet extends HashSet<String> {
	public GeofenceUuidSet(GeofenceStore manager) {
	}

	@Override
	public boolean add(String object) {
		if (object != null) {
			return super.add(object);
		}
		return false;
	}
}

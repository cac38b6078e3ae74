package com.ironsource.adqualitysdk.sdk.core;

import java.util.List;

public final class RequestKey {
	public Slot wrappedKey;
	public Class dataClass;
	public Class transcodeClass;
	public List entries;
	public Class resourceClass;
	public int width;
	public int height = -1;
	public int overrideWidth = -1;
	public int overrideHeight = -1;
	public int priority = -1;
	public int depth = Integer.MAX_VALUE;
	public int maxAge = Integer.MAX_VALUE;
	public int timeout = Integer.MAX_VALUE;
	public boolean cacheable = true;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (RequestKey.class != o.getClass())) {
			return false;
		}
		RequestKey r_key = (RequestKey) o;
		if (width != r_key.width) {
			return false;
		}
		if (height != r_key.height) {
			return false;
		}
		if (overrideWidth != r_key.overrideWidth) {
			return false;
		}
		if (overrideHeight != r_key.overrideHeight) {
			return false;
		}
		if (priority != r_key.priority) {
			return false;
		}
		if (depth != r_key.depth) {
			return false;
		}
		if (maxAge != r_key.maxAge) {
			return false;
		}
		if (timeout != r_key.timeout) {
			return false;
		}
		if (cacheable != r_key.cacheable) {
			return false;
		}
		if ((dataClass != null) ? (!dataClass.equals(r_key.dataClass)) : (r_key.
				dataClass != null)) {
			return false;
		}
		if ((transcodeClass != null) ? (!transcodeClass.equals(r_key.
				transcodeClass)) : (r_key.transcodeClass != null)) {
			return false;
		}
		if ((resourceClass != null) ? (!resourceClass.equals(r_key.
				resourceClass)) : (r_key.resourceClass != null)) {
			return false;
		}
		if ((entries != null) ? (!entries.equals(r_key.entries)) : (r_key.
				entries != null)) {
			return false;
		}
		return (wrappedKey != null) ? (wrappedKey.equals((Object) r_key.
				wrappedKey)) : (r_key.wrappedKey == null);
	}

	@Override
	public int hashCode() {
		int result = (dataClass != null) ? dataClass.hashCode() : 0;
		result = 31 * result + ((transcodeClass != null) ?
				transcodeClass.hashCode() : 0);
		result = 31 * result + ((resourceClass != null) ?
				resourceClass.hashCode() : 0);
		result = 31 * result + ((entries != null) ? entries.
				hashCode() : 0);
		result = 31 * result + width;
		result = 31 * result + height;
		result = 31 * result + overrideWidth;
		result = 31 * result + overrideHeight;
		result = 31 * result + priority;
		result = 31 * result + depth;
		result = 31 * result + maxAge;
		result = 31 * result + timeout;
		result = 31 * result + (cacheable ? 1 : 0);
		result = 31 * result + ((wrappedKey != null) ? wrappedKey.
				hashCode() : 0);
		return result;
	}
}

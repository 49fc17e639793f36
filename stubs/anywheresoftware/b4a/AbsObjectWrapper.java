// Stand-in for the B4A host's AbsObjectWrapper: a wrapper around one object, plus extra tags kept per
// wrapped object.
package anywheresoftware.b4a;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class AbsObjectWrapper<T> {
	private static final Map<Object, Map<String, Object>> extraTags = Collections.synchronizedMap(new WeakHashMap<>());
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	@SuppressWarnings("unchecked")
	public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object object) {
		((AbsObjectWrapper<Object>) wrapper).setObject(object);
		return wrapper;
	}

	public static Map<String, Object> getExtraTags(Object object) {
		return extraTags.computeIfAbsent(object, o -> new HashMap<>());
	}
}

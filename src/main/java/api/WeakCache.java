/*
 * Abstract integer handler; its static WeakHashMap drops entries once their keys become otherwise
 * unreachable.
 */
package api;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakCache {	
		
	private static final Map<Object, WeakCache> instances = new WeakHashMap<>();
	private static final Object lock = new Object();
	
	public abstract void handle(int i);
}

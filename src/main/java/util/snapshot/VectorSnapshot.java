package util.snapshot;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public final class VectorSnapshot implements Serializable {
	private Vector items = new Vector();
	
	// enumerates a copy, so later changes to the vector do not affect the caller
	public synchronized Enumeration elementsSnapshot(){
		// The clone is shallow: membership and order are frozen, but the element objects
		// themselves are still shared.
		return ((Vector)items.clone()).elements();
	}
	public int size(){
		return items.size();
	}
}

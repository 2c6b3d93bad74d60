/*
 * An ArrayList used as a template array node. Its add method sets the same expressions flag as
 * TemplateObject, and entrySet exposes the elements as a set.
 */
package com.lorrezo.android.mist.flex.template;

import com.lorrezo.android.mist.core.expression.ExpressionNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TemplateObjectArray extends ArrayList implements TemplateElement<Integer>{

	private static final long serialVersionUID = 5976994776446086910L;

	boolean containsExpressions = false;

	Set entrySet;

	public TemplateObjectArray() {
		super();
	}

	public TemplateObjectArray(int length) {
		super(length);
	}

	/**
	 * The set is created on first use and cached, and each call only adds the current elements to
	 * it. Duplicates collapse into one entry, and list order is not kept.
	 */
	public Set entrySet() {
		if( entrySet == null ) {
			entrySet = new HashSet();
		}
		entrySet.addAll(this);
		return entrySet;
	}

	@Override
	public boolean add(Object e) {
		// Uses the same rule as TemplateObject.put: the flag only goes from false to true, and a
		// nested element's flag is read just once, at insertion.
		if( !containsExpressions ) {
			if( e instanceof ExpressionNode ) {
				containsExpressions = true;
			}else if( e instanceof TemplateElement ) {
				containsExpressions = ((TemplateElement)e).containsExpressions();
			}
		}
		return super.add(e);
	}

    @Override
    public Object getValue() {
        throw new RuntimeException("method getValue(void) not supported by " + this.getClass().getName());
    }

    @Override
    public Object getValueAt(Integer index) {
        // Unboxes the index and reads through ArrayList.get, so an index out of range throws
        // IndexOutOfBoundsException.
        return this.get(index);
    }

    @Override
    public boolean containsExpressions() {
        return containsExpressions;
    }


}

/*
 * Keeps a list of BasicObject items that takes an item out by itself once that item is deleted.
 * add, add at an index, addDistinct and addAllDistinct register the list as the item's state
 * listener, so BasicObject.delete calls objectDeleted, which removes the first equal element.
 * addExpress, addAll, set and addSub insert without registering, so items added that way stay in
 * the list after they are deleted.
 */
package torronex;

import java.util.ArrayList;
import java.util.Collection;

public class BasicObjectList <E extends BasicObject> extends ArrayList <E> implements IFStateListener {

	private static final long serialVersionUID = 8773297994348599669L;

	public boolean testFlag = false;

	private String name = null;

	public void setName (String name) {this.name = name;}
	public String getName () {return name;}

	public BasicObjectList () {
		super ();
	}

	public BasicObjectList (int initialCapacity) {
		super (initialCapacity);
	}

	public BasicObjectList (Collection <? extends E> list) {
		super (list);
	}

	public BasicObjectList (BasicObjectList <? extends E> list) {
		super (list);
	}


	@Override
	public void add(int index, E obj) {
		// Inserts only when no equal element is present, yet the listener is registered even when
		// the insert is skipped.
		if (!super.contains(obj))	
			super.add(index,obj);
		obj.addStateListener(this);
	}

	public boolean addExpress(E element) {
		return super.add(element);
	}


	/**
	 * Unlike the indexed add, duplicates are allowed here; the listener is registered only when
	 * ArrayList reports the element as added.
	 */
	public boolean add (E obj) {
		boolean isAdded = false;
		isAdded = super.add(obj);
		if (isAdded) 
			obj.addStateListener(this);
		return isAdded;
	}

	
	/**
	 * add a Obj only if no equals object is in the list
	 * @param obj the object to add
	 * @return true if the object was added
	 */
	public boolean addDistinct(E obj) {
		boolean isAdded = false;
		if (!super.contains(obj)) {
			isAdded = super.add(obj);
		}
		if (isAdded) 
			obj.addStateListener(this);
		return isAdded;
	}

	public E remove (int index) {
		E element = super.remove(index);
		return element;
	}

	public boolean remove (Object element) {
		boolean isRemoved = false;
		// Only the first element equal to the argument is removed; with duplicates, later copies
		// stay in the list.
		int index = super.indexOf(element);
		if (index != -1) {
			this.remove(index); //do not remove E element;
			isRemoved = true;
		}
		return isRemoved;
	}

	public E set(int index, E obj) {
		E replacedObj = super.set (index, obj);
		return replacedObj;				
	}

	public boolean  addAll (Collection<? extends E> list){
		boolean isAdded = false;
		isAdded = super.addAll (list);
		return isAdded;
	}

	
	public void addAllDistinct (BasicObjectList <? extends E> list) {
		for (E o : list) {
			if (!this.contains(o))
				this.add (o);
		}
	}
	
	public void removeAll () {
		super.clear();
	}

	public void objectDeleted(Object object) {
		remove (object);
	}

	public void addSub(Collection<? extends E> list) {
		if (list != null) {
			super.addAll(list);	
		}
	}

			public void addSub(E obj) {
		if (obj != null) {
			super.add(obj);
		}
	}



}

/*
 * Acts as an ArrayList capped at MAX_SIZE elements, 5000 unless set by the capacity constructor,
 * and drops its oldest entries from the front after each add or addAll. For example, with a cap of
 * 3, adding d to [a, b, c] leaves [b, c, d]. The copying constructors keep the default cap and do
 * not trim.
 */
package torronex.Tools;

import java.util.ArrayList;
import java.util.Collection;

public class LimetedList<E> extends ArrayList<E> {
	int MAX_SIZE = 5000;
	private static final long serialVersionUID = 6927382407842247702L;
	public boolean testFlag = false;
	private String name = null;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	
	public LimetedList() {
		super();
	}

	public LimetedList(int initialCapacity) {
		super(initialCapacity);
		MAX_SIZE = initialCapacity;
	}

	/**
	 * @param list
	 */
	public LimetedList(Collection<? extends E> list) {
		super(list);
	}

	/**
	 * @param list
	 */
	public LimetedList(LimetedList<? extends E> list) {
		super(list);
	}

	@Override
	public void add(int index, E obj) {

		// Only this indexed add skips an element already present, compared by equals; add(E) and
		// addAll accept duplicates.
		if (!contains(obj)) {
			super.add(index, obj);
		}
		checkSize();
	}

	/**
	 * Removes the element at index 0 once per pass until the size fits, so a large addAll costs
	 * one shift per dropped element.
	 */
	public void checkSize() {
		while (size() > MAX_SIZE) {
			remove(0);
		}
	}

	@Override
	public boolean add(E obj) {
		boolean isAdded = super.add(obj);
		checkSize();
		return isAdded;
	}

	@Override
	public E remove(int index) {
		E element = super.remove(index);
		return element;
	}

	@Override
	public boolean remove(Object element) {
		boolean isRemoved = false;
		int index = super.indexOf(element);
		if (index != -1) {
			remove(index);
			isRemoved = true;
		}
		return isRemoved;
	}

	@Override
	public E set(int index, E obj) {
		E replacedObj = super.set(index, obj);
		return replacedObj;
	}

	@Override
	public boolean addAll(Collection<? extends E> list) {
		boolean isAdded = false;

		isAdded = super.addAll(list);
		checkSize();
		return isAdded;
	}

}

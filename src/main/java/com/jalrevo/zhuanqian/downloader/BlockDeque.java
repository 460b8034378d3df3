/*
 * Bounded deque over LinkedBlockingDeque that never rejects an insert. When it is full, it evicts
 * an element from the opposite end and returns the evicted element.
 */
package com.jalrevo.zhuanqian.downloader;

import java.util.concurrent.LinkedBlockingDeque;

public class BlockDeque<E> implements Deque<E> {
	
	private LinkedBlockingDeque<E> linkedBlockingDeque;
	
	public BlockDeque(int size){
		linkedBlockingDeque = new LinkedBlockingDeque<E>(size);
	}

	@Override
	public E offerFirst(E e) {
		// When the deque is full, the last element is removed and the insert is retried. For
		// example, with capacity 2 holding a,b, offerFirst(c) polls b, leaves c,a and returns b.
		// The method returns null when there was room.
		if(!linkedBlockingDeque.offerFirst(e)){
			E removeE = linkedBlockingDeque.pollLast();
			offerFirst(e);
			return removeE;
		}else{
			return null;
		}
	}

	/**
	 * Mirror of offerFirst: evicts from the front when full.
	 */
	@Override
	public E offerLast(E e) {
		if(!linkedBlockingDeque.offerLast(e)){
			E removeE = linkedBlockingDeque.pollFirst();
			offerLast(e);
			return removeE;
		}else{
			return null;
		}
	}

	@Override
	public E pollFirst() {
		return linkedBlockingDeque.pollFirst();
	}

	@Override
	public E pollLast() {
		return linkedBlockingDeque.pollLast();
	}

	@Override
	public E peekFirst() {
		return linkedBlockingDeque.peekFirst();
	}

	@Override
	public E peekLast() {
		return linkedBlockingDeque.peekLast();
	}

	@Override
	public boolean isEmpty() {
		return linkedBlockingDeque.isEmpty();
	}
	
}

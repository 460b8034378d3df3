/*
 * Minimal double-ended queue whose offer methods return an element rather than a boolean.
 */
package com.jalrevo.zhuanqian.downloader;

public interface Deque<E> {

	E offerFirst(E e);
	
	E offerLast(E e);
	
	E pollFirst();
	
	E pollLast();
	
	E peekFirst();
	
	E peekLast();
	
	boolean isEmpty();
}

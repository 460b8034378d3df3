package com.jalrevo.zhuanqian.downloader;

/**
 * In BlockDeque the offer methods return the element dropped to make room, or null.
 */
public interface Deque<E> {

	E offerFrist(E e);
	
	E offerLast(E e);
	
	E pollFrist();
	
	E pollLast();
	
	E peekFrist();
	
	E peekLast();
	
	boolean isEmpty();
}

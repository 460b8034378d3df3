/*
 * Subclasses turn a whole input stream into a value of type T.
 */
package com.jalrevo.zhuanqian.downloader;

import java.io.InputStream;

/**
 * 数据的转换接口
 */
public abstract class Converter<T>{
	
	public abstract T parse(InputStream inputStream);
	
}

/*
 * Generic reply wrapper holding an int code, a payload of type T, a message and paging fields.
 */
package com.pelrora.bean;

import java.io.Serializable;

public class PackageModel<T> implements Serializable{
	public int code;
	/**
	 * 返回的内容
	 */
	public T data; 
	
	/**
	 * 返回的信息
	 */
	public String msg;
	/**
	 * dataTotalRows 每页分页条数 
	 */
	public String dataTotalRows="100";
	/**
	 *是否为空记录 
	 */
	public boolean isNullRecord = true;
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	} 

}

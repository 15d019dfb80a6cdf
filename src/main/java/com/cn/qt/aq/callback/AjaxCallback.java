package com.cn.qt.aq.callback;

/**
 * AjaxCallback is a callback class used for loading raw data or string data from a given url.
 * 
 * @param <T> Type of the result
 */
public class AjaxCallback<T> extends AbstractAjaxCallback<T, AjaxCallback<T>> {
	
}

package com.cn.qt.aq.callback;

/**
 * An interface for customice transforming logic. Implement this to be able to transform incoming data into any object.
 */
public interface Transformer{
   
   /**
	 * Transform raw data into another type.
	 * 
	 * @param url the request url
	 * @param type the type that should be used to produce the final returned object.
	 * @param encoding the encoding to be used.
	 * @param data the payload data.
	 * @param status the AjaxStatus object.
	 * 
	 * @return The transformed object of type T
	 * 
	 */
   public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status);
   
}

package com.cn.qt.aq.util;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream whose size is chosen up front, so that when the known length is filled
 * exactly the buffer can be handed back without a copy.
 */
public class PredefinedBAOS extends ByteArrayOutputStream{

	public PredefinedBAOS(int size){
		super(size);
	}
	
	//reduce copying if the buffer is perfectly filled
	@Override
    public byte[] toByteArray(){
		// When the buffer is exactly full, the internal array itself is returned, so callers share
		// it with this stream and must not write to the stream afterwards.
		if(count == buf.length){
			return buf;
		}else{
			return super.toByteArray();
		}
	}	
	
}

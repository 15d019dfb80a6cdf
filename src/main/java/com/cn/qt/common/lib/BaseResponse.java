/*
 * Serializable result holder; code starts at 200, message and data as empty strings.
 */
package com.cn.qt.common.lib;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 6871543834981122865L;

    public int resultCode = 200;

    public String resultMsg = "";
	
	public String resultData = "";

}

package com.cn.qt.aq.callback;

import android.graphics.Bitmap;

/**
 * Option bag for one image load. The constructor turns on both the memory and file caches, and
 * every int and float field not set there starts at zero.
 */
public class ImageOptions{
	/**
	 * If true, then the image is stored in memory cache for faster reloading.
	 */
	public boolean memCache;
	/**
	 * If true, then the image is stored in file cache for faster reloading.
	 */
	public boolean fileCache;	
	/**
	 * An image resource from local to use if the bitmap load fails
	 */		
	public int fallback;	
	
	/**
	 * An in memory bitmap object to use if no other image was loaded
	 */			
	public Bitmap preset;
	/**
	 * Animation resource to use for on image loaded. 0 for no animation.
	 */			
	public int animation;
	/**
	 * The target pixel size of the image to be loaded, 0 for original size.
	 */			
	public int targetWidth;
	/**
	 * Describe how the image bitmap will be loaded.
	 */				
	public int policy;	
	/**
	 * Ratio of the image (width / height). Use 0 for original image ratio.
	 */			
	public float ratio;	
	/**
	 * Output style of the image, can run filters like rounded coners once the bitmap is loaded.
	 */			
	public int round;	
	/**
	 * The anchor used to do image crop of the source image.
	 */			
	public float anchor;			
	
	public ImageOptions(){
		memCache = true;
		fileCache = true;
		// Float.MAX_VALUE is the starting anchor, so a crop anchor counts as set only when a
		// caller assigns a real value.
		anchor = Float.MAX_VALUE;
	}
	
}

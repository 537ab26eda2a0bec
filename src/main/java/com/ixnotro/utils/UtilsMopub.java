/*
 * Treats a device as a tablet when its screen size class is large or xlarge.
 */
package com.ixnotro.utils;

import android.content.Context;
import android.content.res.Configuration;

public class UtilsMopub {
	  public static boolean isTablet(Context context) { 
		  // Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits, so small and normal
		  // screens return false.
		  boolean xlarge = ((context.getResources().getConfiguration().screenLayout & 
		  Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE); 
		  boolean large = ((context.getResources().getConfiguration().screenLayout & 
		  Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE); 
		  return (xlarge || large); 
		  }

}

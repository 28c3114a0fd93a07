/*
 * Builds a FinalBitmap with no loading image and R.drawable.icon as the failure image.
 */
package data;

import android.content.Context;

import com.yg.ggcar.R;

import net.tsz.afinal.FinalBitmap;

public class MyConfig {
	public static FinalBitmap initFinalBitmap(Context context) {
		FinalBitmap fb = FinalBitmap.create(context);
		fb.configLoadingImage(null);
		fb.configLoadfailImage(R.drawable.icon);
		return fb;
	}
}

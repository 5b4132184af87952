/*
 * A RelativeLayout that carries a public URL string alongside the view.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	public String url;
	public MyRelativeLayout(Context context){
		super(context);
	}
}

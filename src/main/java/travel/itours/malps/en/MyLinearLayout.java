/*
 * A LinearLayout that carries a public URL string alongside the view.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
	public String url;
	public MyLinearLayout(Context context){
		super(context);
	}
}

/*
 * An ImageButton that carries a public URL string and a number.
 */
package travel.itours.malps.en;

import android.content.Context;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {
	public String url;
	public int no;
	public MyImageButton(Context context){
		super(context);
	}
}

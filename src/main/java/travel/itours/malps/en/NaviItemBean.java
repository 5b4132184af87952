/*
 * One course row: its name, id, description, scale factor and blank-row marker.
 */
package travel.itours.malps.en;

public class NaviItemBean  {
		public String cource_name="";
		public String id="";
		public String description="";
		public double per=0;
		public int blankData=0;
	
}
